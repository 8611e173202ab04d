package unnamed;

/** A task's failure, thrown when its result is asked for. */
public class ContinuationException extends RuntimeException {
    /**
     * Unchecked, so a task's failure can be rethrown without being declared; the cause keeps the
     * original.
     */
    public ContinuationException(Throwable cause) {
        super(cause);
    }
}
