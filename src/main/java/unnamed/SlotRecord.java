package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Per-name slot state: enabled and flagged bits per index, the latest time and a time history per
 * index.
 */
public final class SlotRecord {
    public final FilterService context;
    public String name;
    public boolean newlyCreated;
    public BitSet enabledSlots;
    public BitSet flaggedSlots;
    public Map<Integer, Long> latestTimes;
    public Map<Integer, List<Long>> timeHistory;
    public SlotState config;

    /**
     * A fresh record starts with empty sets and maps and is marked newly created.
     */
    public SlotRecord(FilterService context, String str) {
        this.context = context;
        this.name = str;
        this.newlyCreated = true;
        this.enabledSlots = new BitSet();
        this.flaggedSlots = new BitSet();
        this.latestTimes = new SmallMap<>();
        this.timeHistory = new SmallMap<>();
    }

    /**
     * Restored record: each entry of map2 seeds a one-element history list, and a null map2 leaves
     * the history empty.
     */
    public SlotRecord(FilterService context, String str, SlotState config, BitSet bitSet, BitSet bitSet2, Map<Integer, Long> map, Map<Integer, Long> map2) {
        this.context = context;
        this.name = str;
        this.enabledSlots = bitSet;
        this.flaggedSlots = bitSet2;
        this.latestTimes = map;
        this.timeHistory = new SmallMap<>();
        if (map2 != null) {
            for (Integer next : map2.keySet()) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(map2.get(next));
                this.timeHistory.put(next, arrayList);
            }
        }
        this.newlyCreated = false;
        this.config = config;
    }

    public static BitSet getEnabledSlots(SlotRecord slotRecord) {
        return slotRecord.enabledSlots;
    }

    /**
     * Builds the proto snapshot; i becomes the proto index, and config is only set when present.
     */
    public final SlotProto toProto(int i) {
        List<TimeHistory> emptyList;
        SlotProto.Builder builder = SlotProto.newBuilder();
        builder.setIndex(i);
        builder.setNewlyCreated(this.newlyCreated);
        if (this.config != null) {
            builder.setConfig(this.config);
        }
        SlotState.Builder stateBuilder = SlotState.newBuilder().setEnabledBits(BitSets.toLongList(this.enabledSlots)).setFlaggedBits(BitSets.toLongList(this.flaggedSlots));
        ArrayList arrayList = null;
        if (this.latestTimes != null) {
            arrayList = new ArrayList(this.latestTimes.size());
            for (Integer intValue : this.latestTimes.keySet()) {
                int intValue2 = intValue.intValue();
                arrayList.add((LatestTime) ((LiteMessage) LatestTime.newBuilder().setIndex(intValue2).setTime(this.latestTimes.get(Integer.valueOf(intValue2)).longValue()).build()));
            }
        }
        // Stays null when latestTimes is null, so the builder receives null rather than an empty
        // list.
        stateBuilder.setLatestTimes(arrayList);
        if (this.timeHistory == null) {
            emptyList = Collections.emptyList();
        } else {
            emptyList = new ArrayList<>(this.timeHistory.size());
            for (Integer intValue3 : this.timeHistory.keySet()) {
                TimeHistory.Builder historyBuilder = TimeHistory.newBuilder().setIndex(intValue3.intValue());
                List list = this.timeHistory.get(intValue3);
                if (list != null) {
                    // Sorts the stored history list in place, so the record itself keeps the
                    // sorted order afterwards.
                    Collections.sort(list);
                    historyBuilder.setTimes(list);
                }
                emptyList.add((TimeHistory) ((LiteMessage) historyBuilder.build()));
            }
        }
        stateBuilder.setTimeHistories(emptyList);
        builder.setState(stateBuilder);
        return (SlotProto) ((LiteMessage) builder.build());
    }

    /**
     * Applies only the fields the event carries; absent (null) fields leave existing state
     * unchanged.
     */
    public final void applyUpdate(SlotEvent event) {
        int index = event.getIndex();
        if (event.flagged != null) {
            this.flaggedSlots.set(index, event.flagged.booleanValue());
        }
        if (event.enabled != null) {
            this.enabledSlots.set(index, event.enabled.booleanValue());
        }
        if (event.latestTime != null) {
            Long l = this.latestTimes.get(index);
            // Times are divided by 1000 and truncated, e.g. 1234567 becomes 1234.
            long longValue = event.latestTime / 1000;
            // Only a strictly newer time replaces the stored one, so older or equal events are
            // ignored.
            if (l == null || longValue > l.longValue()) {
                this.latestTimes.put(index, Long.valueOf(longValue));
            }
        }
        if (event.historyTime != null) {
            List list = this.timeHistory.get(index);
            if (list == null) {
                list = new ArrayList();
                this.timeHistory.put(index, list);
            }
            // The reset happens before the new time is added, so after a reset the list holds just
            // that time.
            if (event.resetsHistory()) {
                list.clear();
            }
            if (RolloutFlag.isOn() && this.context.getConfig().isEnabled(this.name, FeatureFlags.DEDUPE_TIME_HISTORY) && event.resetsDedupedHistory()) {
                list.clear();
            }
            // With dedupe off, every time is appended, duplicates included, and the method ends
            // here.
            if (!RolloutFlag.isOn() || !this.context.getConfig().isEnabled(this.name, FeatureFlags.DEDUPE_TIME_HISTORY)) {
                list.add(Long.valueOf(event.historyTime.longValue() / 1000));
                return;
            }
            // with the flag on, each time is kept only once
            long longValue2 = event.historyTime.longValue() / 1000;
            if (!list.contains(Long.valueOf(longValue2))) {
                list.add(Long.valueOf(longValue2));
            }
        }
    }
}
