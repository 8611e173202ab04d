package unnamed;

/** A change to one audience slot: each field left null is not changed. */
public class SlotEvent {
    public final int index;
    /**
     * Boxed types, so that null means the field is left unchanged.
     */
    public Boolean flagged;
    public Boolean enabled;
    /** Times in milliseconds; the slot keeps them in seconds. */
    public Long latestTime;
    public Long historyTime;
    /**
     * Plain booleans: false means nothing is reset.
     */
    public boolean resetsHistory;
    public boolean resetsDedupedHistory;

    public SlotEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean resetsHistory() {
        return resetsHistory;
    }

    public boolean resetsDedupedHistory() {
        return resetsDedupedHistory;
    }
}
