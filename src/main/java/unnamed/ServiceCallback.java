package unnamed;

/** Goes on after the user confirmed a service message. */
public interface ServiceCallback {
    /**
     * Runs the step that was waiting on the user's confirmation.
     */
    void proceed();
}
