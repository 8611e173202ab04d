/*
 * Holds, in final fields, the values a measured app reports about itself, so no field can be
 * reassigned after construction. It has no behaviour. The constructor copies its twenty-three
 * arguments one for one in declaration order, so callers must pass them in that order. Swapping
 * two of the same type, such as sdkVersion and certificateHash, still compiles.
 */
package unnamed;

import java.util.ArrayList;

/** What a measured app says of itself: read from a parcel by RecordCreator. */
public final class AppRecord {
    public final String packageName;
    public final String appId;
    public final String appVersion;
    public final String installerName;
    public final long sdkVersion;
    public final long certificateHash;
    public final String healthMonitor;
    public final boolean measurementEnabled;
    public final boolean firstOpen;
    public final long appVersionCode;
    public final String instanceId;
    public final long androidIdHash;
    public final long installTime;
    public final int appType;
    public final boolean adIdReportingEnabled;
    public final boolean ssaidCollectionEnabled;
    public final boolean deferredAnalytics;
    public final String adminAppId;
    /**
     * A boxed Boolean, unlike the other flags, so it can be null as well as true or false.
     */
    public final Boolean allowAdPersonalization;
    public final long dynamiteVersion;
    /**
     * The list is stored as passed, not copied, so changes the caller makes to it show through
     * this record.
     */
    public final ArrayList<String> safelistedEvents;
    public final String gaAppId;
    public final String consent;

    public AppRecord(String packageName, String appId,
            String appVersion, String installerName, long sdkVersion, long certificateHash, String healthMonitor,
            boolean measurementEnabled, boolean firstOpen, long appVersionCode, String instanceId,
            long androidIdHash, long installTime, int appType, boolean adIdReportingEnabled, boolean ssaidCollectionEnabled,
            boolean deferredAnalytics, String adminAppId, Boolean allowAdPersonalization, long dynamiteVersion,
            ArrayList<String> safelistedEvents, String gaAppId, String consent) {
        this.packageName = packageName;
        this.appId = appId;
        this.appVersion = appVersion;
        this.installerName = installerName;
        this.sdkVersion = sdkVersion;
        this.certificateHash = certificateHash;
        this.healthMonitor = healthMonitor;
        this.measurementEnabled = measurementEnabled;
        this.firstOpen = firstOpen;
        this.appVersionCode = appVersionCode;
        this.instanceId = instanceId;
        this.androidIdHash = androidIdHash;
        this.installTime = installTime;
        this.appType = appType;
        this.adIdReportingEnabled = adIdReportingEnabled;
        this.ssaidCollectionEnabled = ssaidCollectionEnabled;
        this.deferredAnalytics = deferredAnalytics;
        this.adminAppId = adminAppId;
        this.allowAdPersonalization = allowAdPersonalization;
        this.dynamiteVersion = dynamiteVersion;
        this.safelistedEvents = safelistedEvents;
        this.gaAppId = gaAppId;
        this.consent = consent;
    }
}
