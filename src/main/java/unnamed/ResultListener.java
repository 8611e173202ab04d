package unnamed;

/** Receives what a background task loaded. */
public interface ResultListener {
    /**
     * Receivers cast the result to the type their task produces.
     */
    void onResult(Object result);
}
