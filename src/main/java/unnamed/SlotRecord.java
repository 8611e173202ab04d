/*
 * Keeps per-slot state for one named record: a bit set of enabled slots, a bit set of flagged
 * slots, the latest time seen per slot and a list of times per slot. applyUpdate folds one
 * SlotEvent into this state, and toProto turns the state into a SlotProto snapshot. A record built
 * with only a name starts empty, with newlyCreated set and no config. The full constructor
 * restores saved state and clears newlyCreated.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SlotRecord {
    public final FilterService context;
    public String name;
    public boolean newlyCreated;
    /**
     * Bit i set means slot i is enabled; applyUpdate writes it through BitSet.set(index, value).
     */
    public BitSet enabledSlots;
    public BitSet flaggedSlots;
    /**
     * Maps a slot index to the greatest time seen so far, stored after dividing by 1000.
     */
    public Map<Integer, Long> latestTimes;
    /**
     * Maps a slot index to its recorded times; toProto sorts each list in place.
     */
    public Map<Integer, List<Long>> timeHistory;
    public SlotState config;

    public SlotRecord(FilterService context, String name) {
        this.context = context;
        this.name = name;
        this.newlyCreated = true;
        this.enabledSlots = new BitSet();
        this.flaggedSlots = new BitSet();
        this.latestTimes = new SmallMap<>();
        this.timeHistory = new SmallMap<>();
    }

    /**
     * Restored record: each entry of historyTimes seeds a one-element history list, and a null
     * historyTimes leaves the history empty.
     */
    public SlotRecord(FilterService context, String name, SlotState config, BitSet enabledSlots, BitSet flaggedSlots, Map<Integer, Long> latestTimes, Map<Integer, Long> historyTimes) {
        this.context = context;
        this.name = name;
        this.enabledSlots = enabledSlots;
        this.flaggedSlots = flaggedSlots;
        this.latestTimes = latestTimes;
        this.timeHistory = new SmallMap<>();
        if (historyTimes != null) {
            for (Integer index : historyTimes.keySet()) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(historyTimes.get(index));
                this.timeHistory.put(index, arrayList);
            }
        }
        this.newlyCreated = false;
        this.config = config;
    }

    public static BitSet getEnabledSlots(SlotRecord slotRecord) {
        return slotRecord.enabledSlots;
    }

    /**
     * Builds the proto snapshot with the given index; config is only set when present.
     */
    public final SlotProto toProto(int index) {
        List<TimeHistory> histories;
        SlotProto.Builder builder = SlotProto.newBuilder();
        builder.setIndex(index);
        builder.setNewlyCreated(this.newlyCreated);
        if (this.config != null) {
            builder.setConfig(this.config);
        }
        // Both bit sets are written out as lists of longs through BitSets.toLongList.
        SlotState.Builder stateBuilder = SlotState.newBuilder().setEnabledBits(BitSets.toLongList(this.enabledSlots)).setFlaggedBits(BitSets.toLongList(this.flaggedSlots));
        ArrayList arrayList = null;
        if (this.latestTimes != null) {
            arrayList = new ArrayList(this.latestTimes.size());
            for (Integer slot : this.latestTimes.keySet()) {
                arrayList.add(LatestTime.newBuilder().setIndex(slot).setTime(this.latestTimes.get(slot)).build());
            }
        }
        stateBuilder.setLatestTimes(arrayList);
        if (this.timeHistory == null) {
            histories = Collections.emptyList();
        } else {
            histories = new ArrayList<>(this.timeHistory.size());
            for (Integer slot : this.timeHistory.keySet()) {
                TimeHistory.Builder historyBuilder = TimeHistory.newBuilder().setIndex(slot);
                List list = this.timeHistory.get(slot);
                if (list != null) {
                    // Sorting changes the stored list itself, so after a snapshot the record keeps
                    // that history in ascending order.
                    Collections.sort(list);
                    historyBuilder.setTimes(list);
                }
                histories.add(historyBuilder.build());
            }
        }
        stateBuilder.setTimeHistories(histories);
        builder.setState(stateBuilder);
        return builder.build();
    }

    public final void applyUpdate(SlotEvent event) {
        int index = event.getIndex();
        // Every field of the event is optional, and a null field leaves that part of the state
        // untouched.
        if (event.flagged != null) {
            this.flaggedSlots.set(index, event.flagged);
        }
        if (event.enabled != null) {
            this.enabledSlots.set(index, event.enabled);
        }
        if (event.latestTime != null) {
            Long stored = this.latestTimes.get(index);
            // Integer division truncates, so 1700999 becomes 1700. Only a larger value replaces
            // the stored one, so a later event carrying an older time changes nothing.
            long time = event.latestTime / 1000;
            if (stored == null || time > stored) {
                this.latestTimes.put(index, time);
            }
        }
        if (event.historyTime != null) {
            List list = this.timeHistory.get(index);
            if (list == null) {
                list = new ArrayList();
                this.timeHistory.put(index, list);
            }
            // A reset clears the list before the new time is added, leaving only that time.
            if (event.resetsHistory()) {
                list.clear();
            }
            if (RolloutFlag.isOn() && this.context.getConfig().isEnabled(this.name, FeatureFlags.DEDUPE_TIME_HISTORY) && event.resetsDedupedHistory()) {
                list.clear();
            }
            // Unless both the rollout flag and this name's feature are on, every time is appended
            // and repeats stay. For example, [5] plus 5400 gives [5, 5], while the dedupe path
            // below keeps [5].
            if (!RolloutFlag.isOn() || !this.context.getConfig().isEnabled(this.name, FeatureFlags.DEDUPE_TIME_HISTORY)) {
                list.add(event.historyTime / 1000);
                return;
            }
            // with the flag on, each time is kept only once
            long time = event.historyTime / 1000;
            if (!list.contains(time)) {
                list.add(time);
            }
        }
    }
}
