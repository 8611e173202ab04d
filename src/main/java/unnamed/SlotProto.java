/*
 * Immutable record of one slot as it is sent, made through Builder: its setters fill fields and
 * build copies them into a new SlotProto. setConfig takes a finished SlotState, while setState
 * takes a SlotState builder and builds it at once.
 */
package unnamed;

/** One slot record as sent: its index, whether it is new, its configuration and its state. */
public final class SlotProto extends LiteMessage {
    public final int index;
    public final boolean newlyCreated;
    public final SlotState config;
    public final SlotState state;

    public SlotProto(int index, boolean newlyCreated, SlotState config, SlotState state) {
        this.index = index;
        this.newlyCreated = newlyCreated;
        this.config = config;
        this.state = state;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public int index;
        public boolean newlyCreated;
        public SlotState config;
        public SlotState state;

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setNewlyCreated(boolean newlyCreated) {
            this.newlyCreated = newlyCreated;
            return this;
        }

        public Builder setConfig(SlotState config) {
            this.config = config;
            return this;
        }

        /**
         * The passed builder is built at the moment of this call, so the state must be complete
         * before it is handed in.
         */
        public Builder setState(SlotState.Builder state) {
            this.state = state.build();
            return this;
        }

        /**
         * Fields never set keep their defaults: index 0, newlyCreated false, and null config and
         * state.
         */
        public SlotProto build() {
            return new SlotProto(index, newlyCreated, config, state);
        }
    }
}
