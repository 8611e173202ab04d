/*
 * An immutable pair of a slot index and its latest time, built directly or through the chained
 * Builder.
 */
package unnamed;

/** The latest time of a slot, in seconds. */
public final class LatestTime extends LiteMessage {
    public final int index;
    public final long time;

    public LatestTime(int index, long time) {
        this.index = index;
        this.time = time;
    }

    /**
     * A new builder starts with index 0 and time 0, so a field never set is built as zero.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public int index;
        public long time;

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        /**
         * Builds a new message from the builder's current values each time; building twice gives
         * two equal messages.
         */
        public LatestTime build() {
            return new LatestTime(index, time);
        }
    }
}
