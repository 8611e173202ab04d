package unnamed;

/** The windows of media that a player plays, in order. */
public abstract class Timeline {

    /** Whether the timeline has no windows. */
    public boolean isEmpty() {
        // Depends only on getWindowCount, so a subclass needs only to count its windows.
        return getWindowCount() == 0;
    }

    /** The number of windows. */
    public abstract int getWindowCount();

    /** Fills the window with the one at the index and returns it. */
    public abstract Window getWindow(int windowIndex, Window window);

    /** One window of the timeline. */
    public static class Window {
        /** The manifest of the window's media, if any. */
        public Object manifest;
        /** Whether it can be seeked. */
        public boolean isSeekable;
        /** Whether it may change, such as a live stream's. */
        public boolean isDynamic;
        /** Whether it is live. */
        public boolean isLive;
    }
}
