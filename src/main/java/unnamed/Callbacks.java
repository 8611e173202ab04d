package unnamed;

/** The format of a track: here the offset its subsample times are shifted by. */
public class Callbacks {
    /** The subsample offset in microseconds, or Long.MAX_VALUE for none. */
    public final long p;

    public Callbacks(long subsampleOffsetUs) {
        p = subsampleOffsetUs;
    }

    /** A builder starting from this format. */
    public Builder a() {
        return new Builder(p);
    }

    public static class Builder {
        public long subsampleOffsetUs;

        public Builder(long subsampleOffsetUs) {
            this.subsampleOffsetUs = subsampleOffsetUs;
        }

        /** Sets the subsample offset. */
        public Builder i0(long subsampleOffsetUs) {
            this.subsampleOffsetUs = subsampleOffsetUs;
            return this;
        }

        /** Builds the format. */
        public Callbacks E() {
            return new Callbacks(subsampleOffsetUs);
        }
    }
}
