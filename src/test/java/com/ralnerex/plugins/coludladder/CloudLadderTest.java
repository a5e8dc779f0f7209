package com.ralnerex.plugins.coludladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ralnerex.plugins.coludladder.config.Config;
import com.ralnerex.plugins.coludladder.proxy.CloudLeaderProxy;
import com.ralnerex.plugins.coludladder.timertask.RepeatThread;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;
import support.Harness;

@RunWith(RobolectricTestRunner.class)
public class CloudLadderTest {
    private CloudLadder ladder;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        ladder = new CloudLadder(RuntimeEnvironment.getApplication(), "http://127.0.0.1:40080/ladder/");
    }

    @After
    public void tearDown() throws Exception {
        // The interval is a static on the server that outlives each test, so a short interval set
        // by one test would otherwise keep replying to the heartbeats of the next.
        StandInServer.interval = "60000";
        // shutdownNow interrupts the upload threads, and waiting up to ten seconds keeps them off
        // the database once it is closed on the next line.
        ExecutorService executor = ladder.getExecutorService();
        executor.shutdownNow();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        ladder.getDatabase().close();
    }

    /**
     * Counts the rows that queryTrack returns, and try-with-resources closes the cursor even when
     * getCount throws.
     */
    private int rows() {
        try (Cursor cursor = ladder.getDatabase().queryTrack()) {
            return cursor.getCount();
        }
    }

    /** Threads running a RepeatThread that have the given method on their stack. */
    private static long uploaders(String method) {
        // Takes a snapshot of every live thread's stack and keeps the stacks that have a
        // RepeatThread frame and also a frame with this method name. "run" counts running
        // uploaders, and "waitForConnection" counts those blocked on the database. Because it is
        // only a snapshot, callers poll it through Harness.await.
        return Thread.getAllStackTraces().values().stream().map(Arrays::asList)
                .filter(stack -> stack.stream().anyMatch(f -> f.getClassName().equals(RepeatThread.class.getName())))
                .filter(stack -> stack.stream().anyMatch(f -> f.getMethodName().equals(method)))
                .count();
    }

    @Test
    public void recordIsStoredWithTheIntervalAsTimestampAndTextThatIsNotJsonIsRefused() {
        // The timestamp column is asserted below to hold this saved interval ("5000"), not a clock
        // time.
        ladder.getSharedPreferencesUtils().save(Config.INTERVAL_TIME, "5000");
        CloudLeaderProxy proxy = ladder.getCloudLeaderProxy();
        long id = proxy.addRecordToDbase("{\"e\":1}", 2);
        assertTrue(id > 0);
        try (Cursor cursor = ladder.getDatabase().getReadableDatabase().rawQuery(
                "SELECT content, priority, timestamp FROM track WHERE _id = ?", new String[] {String.valueOf(id)})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("{\"e\":1}", new String(cursor.getBlob(0)));
            assertEquals(2, cursor.getInt(1));
            assertEquals("5000", cursor.getString(2));
        }
        // All three refusals return -1, and the row count staying at 1 shows that none of them
        // stored anything.
        assertEquals(-1, proxy.addRecordToDbase("not json", 1));
        assertEquals(-1, proxy.addRecordToDbase("{} {}", 1));
        assertEquals(-1, proxy.addRecordToDbase("\"text\"", 1));
        assertEquals(1, rows());
    }

    @Test
    public void intervalMessageStoresItRestartsTheUploadsAndStartsTheHeartbeat() throws Exception {
        // The server keeps requests from earlier tests, so these counts serve as baselines and
        // later indexes are taken relative to them.
        StandInServer.interval = "200";
        int tracks = StandInServer.received("/ladder/track").size();
        int beats = StandInServer.received("/ladder/heartbeat").size();
        CloudLeaderProxy proxy = ladder.getCloudLeaderProxy();
        proxy.addRecordToDbase("{\"e\":1}", 1);
        ExecutorService old = ladder.getExecutorService();

        // After the looper runs this message, the asserts expect the interval stored, the old
        // executor shut down, and then uploads and heartbeats at the new interval.
        proxy.getHandler().obtainMessage(CloudLeaderProxy.SAVE_INTERVALTIME_TO_LOCAL, "200").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200", ladder.getSharedPreferencesUtils().read(Config.INTERVAL_TIME));
        assertTrue(old.isShutdown());
        Harness.await("upload", () -> rows() == 0 && StandInServer.received("/ladder/heartbeat").size() > beats);
        // The first new upload wraps the stored object in a "records" array, and the table is left
        // empty.
        assertEquals("{\"records\":[{\"e\":1}]}", StandInServer.received("/ladder/track").get(tracks));

        proxy.addRecordToDbase("[2]", 1);
        Harness.await("next upload", () -> rows() == 0);
        assertEquals("{\"records\":[[2]]}", StandInServer.received("/ladder/track").get(tracks + 1));

        StandInServer.interval = "250";
        // The wait requires exactly three heartbeats since the baseline, and the stored interval
        // must follow the server's new 250.
        ladder.startHeartbeat();
        Harness.await("changed interval", () -> "250".equals(ladder.getSharedPreferencesUtils().read(Config.INTERVAL_TIME))
                && StandInServer.received("/ladder/heartbeat").size() == beats + 3);

        // A restart that interrupts the uploader while it waits for the database still stops it.
        Harness.await("one uploader", () -> uploaders("run") == 1);
        // Holding a write transaction open keeps the uploader blocked on the new record inside
        // waitForConnection, so the restart message reaches it mid-wait.
        SQLiteDatabase db = ladder.getDatabase().getWritableDatabase();
        db.beginTransaction();
        proxy.addRecordToDbase("[3]", 1);
        Harness.await("uploader waiting", () -> uploaders("waitForConnection") == 1);
        proxy.getHandler().sendEmptyMessage(CloudLeaderProxy.START_THREADEXECUTOR);
        shadowOf(Looper.getMainLooper()).idle();
        // Ending the transaction releases the blocked uploader. The old thread must then exit,
        // leaving one "run" uploader.
        db.setTransactionSuccessful();
        db.endTransaction();
        Harness.await("old uploader stopped", () -> rows() == 0 && uploaders("run") == 1);
        List<String> received = StandInServer.received("/ladder/track");
        // Exactly one copy of the record reached the server, so the interrupted uploader did not
        // send it too.
        assertEquals(1, Collections.frequency(received, "{\"records\":[[3]]}"));
    }
}
