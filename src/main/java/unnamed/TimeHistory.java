/*
 * Pairs a slot index with its list of times, made through a chaining Builder whose build passes
 * both fields to the constructor.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/** The times a slot was met, in seconds. */
public final class TimeHistory extends LiteMessage {
    public final int index;
    public final List<Long> times;

    public TimeHistory(int index, List<Long> times) {
        this.index = index;
        this.times = times;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public int index;
        /**
         * Starts as an empty list, so a builder whose times were never set builds an empty history
         * rather than a null one. The index likewise defaults to 0.
         */
        public List<Long> times = Collections.emptyList();

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setTimes(List<Long> times) {
            this.times = times;
            return this;
        }

        public TimeHistory build() {
            return new TimeHistory(index, times);
        }
    }
}
