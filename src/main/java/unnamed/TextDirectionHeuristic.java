package unnamed;

/** Tells whether a run of text is right-to-left. */
public interface TextDirectionHeuristic {
    /**
     * Checks the count characters of text that begin at start.
     */
    boolean isRtl(CharSequence text, int start, int count);
}
