package unnamed;

/** The format of a track: here the offset its subsample times are shifted by. */
public class Callbacks {
    /** The subsample offset in microseconds, or Long.MAX_VALUE for none. */
    public final long subsampleOffsetUs;

    public Callbacks(long subsampleOffsetUs) {
        this.subsampleOffsetUs = subsampleOffsetUs;
    }

    /** A builder starting from this format. */
    public Builder buildUpon() {
        // The builder starts with this offset, so building it unchanged gives an equal format.
        return new Builder(subsampleOffsetUs);
    }

    public static class Builder {
        public long subsampleOffsetUs;

        public Builder(long subsampleOffsetUs) {
            this.subsampleOffsetUs = subsampleOffsetUs;
        }

        /** Sets the subsample offset. */
        public Builder setSubsampleOffsetUs(long subsampleOffsetUs) {
            this.subsampleOffsetUs = subsampleOffsetUs;
            return this;
        }

        /** Builds the format. */
        public Callbacks build() {
            // Each build makes a new instance, so the builder can be changed and built again.
            return new Callbacks(subsampleOffsetUs);
        }
    }
}
