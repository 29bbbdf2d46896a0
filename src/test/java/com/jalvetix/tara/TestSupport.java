/*
 * Helpers shared by the tests and the start. startApp makes sure a stub server is listening and
 * writes a signed-in user into the app's shared preferences. waitFor pumps the main looper, with a
 * deadline, until a condition holds, and row, next and the start checks build on it. The server
 * process is kept in a static field, so stopServer can end it and a later startApp launches a new
 * one.
 */
package com.jalvetix.tara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetix.tara.Common.SharedPrefManager;
import com.jalvetix.tara.Utils.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the stub server (stubs/server.py), the signed-in user that
 * sign-in would leave (a stand-in for sign-in), and waiting for the server's answers.
 */
public final class TestSupport {
    /**
     * Passed to the server script and probed by stubAnswers.
     */
    private static final int PORT = 8090;
    /**
     * Set only when startApp launched the process in this JVM; stopServer relies on it.
     */
    private static Process stub;

    private TestSupport() {
    }

    /** Starts the stub server unless it already answers, and signs the stub's user in. */
    public static void startApp() throws Exception {
        // A server that already listens on the port is reused rather than started a second time.
        if (!stubAnswers()) {
            stub = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(PORT))
                    .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
            // Ends the server when the JVM exits, even if no test stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            // Polls every 50 ms for up to 10 s; if the process exits, it fails at once instead of
            // waiting out the deadline.
            long end = System.currentTimeMillis() + 10_000;
            while (!stubAnswers()) {
                if (!stub.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("stub server did not start; see target/stub.log");
                }
                Thread.sleep(50);
            }
        }
        // The user is written on every call, even when the server was reused; commit() writes
        // synchronously, so the values are present before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPrefManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefManager.KEY_ID, "1")
                .putString(SharedPrefManager.KEY_NAME, "Asha Patel")
                .putString(SharedPrefManager.KEY_EMAIL, "asha@example.org")
                .putString(SharedPrefManager.KEY_NUMBER, "07700 900123")
                .commit();
    }

    /** Stops the stub server that startApp started, as when the server is down; startApp restarts it. */
    public static void stopServer() throws InterruptedException {
        stub.destroy();
        // Blocks until the process has ended, so the port is closed before the caller goes on.
        stub.waitFor();
    }

    private static boolean stubAnswers() {
        // Any successful connection counts as answering; any exception, such as a refused
        // connection, counts as not.
        try (Socket ignored = new Socket("localhost", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, where Volley delivers answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every task queued on the main looper, where responses are delivered, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition met on the last
            // pass still succeeds; fail throws and ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the server's answer");
            }
            SystemClock.sleep(20);
        }
    }

    /** Waits until the list holds the given number of rows, and returns the row at index. */
    public static View row(RecyclerView list, int count, int index) {
        // Needs an exact item count, so a list holding more than count items never passes and
        // times out; row(list, 3, 2) waits for three items and at least three laid-out children.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() > index);
        // Indexes laid-out children, which match adapter positions only while the first item is
        // the first child.
        return list.getChildAt(index);
    }

    public static String text(View parent, int id) {
        // Throws if the id is absent or does not name a TextView; buttons are TextViews, so their
        // labels read the same way.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** What the stub server answers to a GET of path, read past the app. */
    public static String get(String path) {
        // Reads the whole body as UTF-8 and wraps IOException, so callers need not declare it.
        try (InputStream in = new URL(AppConfig.DOMAIN + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A tap on a view of the list: down and up at its centre. */
    public static void tap(RecyclerView list, View child) {
        // getLeft and getTop are relative to the list, which gives the point in the list's own
        // coordinates for dispatchTouchEvent.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time, and the up comes 10 ms later, as in one short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Starts the activity that from started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the queue, so each start can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the same intent, so its getIntent returns the extras that
        // were sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
