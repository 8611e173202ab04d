package unnamed;

/** The windows of media that a player plays, in order. */
public abstract class Timeline {

    /** Whether the timeline has no windows. */
    public boolean q() {
        return p() == 0;
    }

    /** The number of windows. */
    public abstract int p();

    /** Fills the window with the one at the index and returns it. */
    public abstract Window n(int windowIndex, Window window);

    /** One window of the timeline. */
    public static class Window {
        /** The manifest of the window's media, if any. */
        public Object f;
        /** Whether it can be seeked. */
        public boolean j;
        /** Whether it may change, such as a live stream's. */
        public boolean k;
        /** Whether it is live. */
        public boolean l;
    }
}
