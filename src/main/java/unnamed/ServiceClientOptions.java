package unnamed;

/** The options of a service client: whether it asks for offline access. */
public final class ServiceClientOptions {
    /**
     * The fields are final, so this one shared instance serves every caller that wants no offline
     * access.
     */
    public static final ServiceClientOptions DEFAULT = new ServiceClientOptions(false);

    public final boolean offlineAccess;

    public ServiceClientOptions(boolean offlineAccess) {
        this.offlineAccess = offlineAccess;
    }
}
