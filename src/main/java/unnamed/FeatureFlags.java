package unnamed;

/** Features of the measurement service that its configuration turns on. */
public enum FeatureFlags {
    /** A time already in a slot's history is not added again. */
    DEDUPE_TIME_HISTORY,
    /** The session times out 2 s after it is scheduled to. */
    DELAYED_TIMEOUT,
    /** Cancelling the timeout clears the active flag. */
    RESET_ON_CANCEL
}
