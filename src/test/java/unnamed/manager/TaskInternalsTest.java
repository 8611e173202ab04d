/*
 * Checks low-level pieces without the app rule: how a Task tells its listeners and continuations
 * that it ended, a TimeoutScheduler that clears an active flag on the main looper, how SlotRecord
 * merges slot events into a proto, database functions on an in-memory SQLite database, and the
 * instant app check. The tests share no fields. The static RolloutFlag.on is switched on and back
 * off within one test so it does not reach the others.
 */
package unnamed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ContinuationRunnable;
import unnamed.CursorMapper;
import unnamed.DatabaseCallback;
import unnamed.DatabaseOps;
import unnamed.DefaultClock;
import unnamed.EventContext;
import unnamed.FeatureFlags;
import unnamed.FilterService;
import unnamed.InstantAppDetector;
import unnamed.NamedDbFunction;
import unnamed.RolloutFlag;
import unnamed.ServiceHost;
import unnamed.SlotEvent;
import unnamed.SlotProto;
import unnamed.SlotRecord;
import unnamed.Task;
import unnamed.TaskCompletionSource2;
import unnamed.TaskDispatcher;
import unnamed.TaskExecutors;
import unnamed.TimeoutScheduler;

/** Tasks and their listeners, the session timeout, audience slots and the event store. */
@RunWith(RobolectricTestRunner.class)
public class TaskInternalsTest {

    @Test
    public void listenersHearEachWayATaskEnds() {
        final List<String> heard = new ArrayList<>();
        Task<String> done = new Task<>();
        // With the immediate executor, listeners run on the calling thread as each task ends, so
        // heard fills in the order of the setResult, setException and cancel calls.
        done.addCallback(new TaskDispatcher<String>(TaskExecutors.IMMEDIATE, task -> heard.add("complete " + task.getResult())));
        // A failure listener on a task that succeeds is never called.
        done.addOnFailureListener(TaskExecutors.IMMEDIATE, e -> heard.add("failed"));
        done.setResult("paid");

        Task<String> failed = new Task<>();
        failed.addOnFailureListener(TaskExecutors.IMMEDIATE, e -> heard.add("failed " + e.getMessage()));
        failed.addOnCanceledListener(TaskExecutors.IMMEDIATE, () -> heard.add("cancelled"));
        // A failure calls only the failure listener, not the cancel listener.
        failed.setException(new IllegalStateException("offline"));

        Task<String> cancelled = new Task<>();
        cancelled.addOnFailureListener(TaskExecutors.IMMEDIATE, e -> heard.add("failed"));
        cancelled.addOnCanceledListener(TaskExecutors.IMMEDIATE, () -> heard.add("cancelled"));
        cancelled.cancel();
        assertEquals(Arrays.asList("complete paid", "failed offline", "cancelled"), heard);

        final Task<Object> receipt = new Task<>();
        // The continuation gets the previous task's result and returns a task, and next.task then
        // carries that task's result, here "receipt for paid".
        TaskCompletionSource2 next = new TaskCompletionSource2(result -> {
            receipt.setResult("receipt for " + result);
            return receipt;
        });
        new ContinuationRunnable(next, done).run();
        assertEquals("receipt for paid", next.task.getResult());

        // When the previous task failed or was cancelled, next.task takes that exception or that
        // cancellation instead of a result.
        TaskCompletionSource2 afterFailure = new TaskCompletionSource2(result -> receipt);
        new ContinuationRunnable(afterFailure, failed).run();
        assertEquals("offline", afterFailure.task.exception.getMessage());
        TaskCompletionSource2 afterCancel = new TaskCompletionSource2(result -> receipt);
        new ContinuationRunnable(afterCancel, cancelled).run();
        assertTrue(afterCancel.task.isCanceled());
    }

    @Test
    public void sessionTimesOutOnTheLooperUnlessCancelled() {
        // The host uses the main looper and the default clock, and DELAYED_TIMEOUT is enabled for
        // the scheduled timeout.
        ServiceHost host = new ServiceHost(Looper.getMainLooper(), DefaultClock.getInstance());
        host.getConfig().enabled.add(FeatureFlags.DELAYED_TIMEOUT);
        TimeoutScheduler scheduler = new TimeoutScheduler(host);
        host.getPreferences().activeFlag.set(true);
        // With a timeout of 0 the flag is still set after one second and cleared after two, so a
        // delay between 1 and 2 seconds applies.
        scheduler.scheduleTimeout(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(host.getPreferences().activeFlag.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(host.getPreferences().activeFlag.get());

        host.getPreferences().activeFlag.set(true);
        scheduler.scheduleTimeout(0);
        // Cancelling before the timeout runs keeps the flag set even after 3 seconds. With
        // RESET_ON_CANCEL on, the cancel itself clears the flag.
        scheduler.cancelTimeout();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(host.getPreferences().activeFlag.get());
        host.getConfig().enabled.add(FeatureFlags.RESET_ON_CANCEL);
        scheduler.cancelTimeout();
        assertFalse(host.getPreferences().activeFlag.get());
    }

    /**
     * Builds a slot event in which null leaves a field unset, so an update can carry only part of
     * the state.
     */
    static SlotEvent event(int index, Boolean enabled, Long latestTime, Long historyTime) {
        SlotEvent event = new SlotEvent(index);
        event.enabled = enabled;
        event.latestTime = latestTime;
        event.historyTime = historyTime;
        return event;
    }

    @Test
    public void slotUpdatesKeepTheLatestTimeAndOneHistoryEntryEachWhenDeduped() {
        FilterService service = new FilterService();
        SlotRecord slots = new SlotRecord(service, "shop");
        // Without dedupe every update adds its history time divided by 1000, so two updates at
        // 7000 ms give 7 and 7.
        slots.applyUpdate(event(3, true, 5_000L, 7_000L));
        slots.applyUpdate(event(3, null, 2_000L, 7_000L));
        assertEquals(Arrays.asList(7L, 7L), slots.timeHistory.get(3));

        // Dedupe needs both the static RolloutFlag.on and the DEDUPE_TIME_HISTORY flag, and the
        // static is turned off again after the updates.
        RolloutFlag.on = true;
        service.getConfig().enabled.add(FeatureFlags.DEDUPE_TIME_HISTORY);
        SlotRecord deduped = new SlotRecord(service, "shop");
        deduped.applyUpdate(event(65, true, 5_000L, 9_000L));
        deduped.applyUpdate(event(65, null, 6_000L, 9_000L));
        deduped.applyUpdate(event(65, null, null, 8_000L));
        RolloutFlag.on = false;

        // Slot 65 is bit 1 of the second 64-bit word, so enabledBits is 0 and 2. The latest time 6
        // comes from the 6000 ms update, because the null in the third update leaves it unchanged.
        // The history holds 9 once and 8, listed as 8 and 9.
        SlotProto proto = deduped.toProto(2);
        assertEquals(2, proto.index);
        assertTrue(proto.newlyCreated);
        assertEquals(Arrays.asList(0L, 2L), proto.state.enabledBits);
        assertEquals(6L, proto.state.latestTimes.get(0).time);
        assertEquals(Arrays.asList(8L, 9L), proto.state.timeHistories.get(0).times);
    }

    @Test
    public void eventStoreFunctionsRunOnTheDatabase() {
        // create(null) opens an in-memory database that is gone once it is closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DatabaseOps ops = new DatabaseOps(DefaultClock.getInstance());
        // The same context yields an equal result twice, while a different second argument yields
        // a new one, which leaves two rows in transport_contexts.
        Object first = DatabaseCallback.create(ops, new EventContext("cct", 1)).apply(db);
        assertEquals(first, DatabaseCallback.create(ops, new EventContext("cct", 1)).apply(db));
        assertTrue(!first.equals(DatabaseCallback.create(ops, new EventContext("cct", 2)).apply(db)));
        assertEquals(2L, CursorMapper.getInstance().apply(db.rawQuery("SELECT COUNT(*) FROM transport_contexts", null)));
        // NamedDbFunction.of("cct") gives 2 on this database, the same as the two rows counted
        // above.
        assertEquals(2, NamedDbFunction.of("cct").apply(db));
        assertNull(CursorMapper.getInstance().apply(db.rawQuery("SELECT _id FROM transport_contexts", null)));
        db.close();
    }

    @Test
    public void anInstalledAppIsNoInstantApp() {
        // Under Robolectric the app counts as installed, so it is not an instant app, and the
        // check keeps the context it was given in a static field.
        assertFalse(InstantAppDetector.isInstantApp2(RuntimeEnvironment.getApplication()));
        assertSame(RuntimeEnvironment.getApplication(), InstantAppDetector.appContext);
    }
}
