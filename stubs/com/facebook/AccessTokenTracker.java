/* Stand-in for Facebook's token tracker (see FacebookSdk): told when the signed-in token changes. */
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        startTracking();
    }

    public void startTracking() {
        if (!AccessToken.trackers.contains(this)) {
            AccessToken.trackers.add(this);
        }
    }

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }

    /**
     * Called at once from setCurrentAccessToken here, not later by broadcast as in Facebook's SDK.
     */
    public abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
