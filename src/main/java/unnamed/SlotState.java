/*
 * Holds four lists that describe audience slots and is assembled through the nested Builder.
 * newBuilder gives an empty builder, and each setter stores one list and returns the builder so
 * calls can chain. build then hands the builder to the constructor, which takes over its fields.
 */
package unnamed;

import java.util.List;

/** The state of an app's audience slots: enabled and flagged bits, latest times and histories. */
public final class SlotState extends LiteMessage {
    public final List<Long> enabledBits;
    public final List<Long> flaggedBits;
    public final List<LatestTime> latestTimes;
    public final List<TimeHistory> timeHistories;

    /**
     * Takes the builder's list references as they are, without copying, so later changes to a list
     * passed to a setter show here. A list whose setter was never called stays null.
     */
    public SlotState(Builder builder) {
        enabledBits = builder.enabledBits;
        flaggedBits = builder.flaggedBits;
        latestTimes = builder.latestTimes;
        timeHistories = builder.timeHistories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public List<Long> enabledBits;
        public List<Long> flaggedBits;
        public List<LatestTime> latestTimes;
        public List<TimeHistory> timeHistories;

        public Builder setEnabledBits(List<Long> bits) {
            enabledBits = bits;
            return this;
        }

        public Builder setFlaggedBits(List<Long> bits) {
            flaggedBits = bits;
            return this;
        }

        public Builder setLatestTimes(List<LatestTime> times) {
            latestTimes = times;
            return this;
        }

        public Builder setTimeHistories(List<TimeHistory> histories) {
            timeHistories = histories;
            return this;
        }

        public SlotState build() {
            return new SlotState(this);
        }
    }
}
