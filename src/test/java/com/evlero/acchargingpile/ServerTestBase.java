/*
 * Base for app tests under Robolectric. Before each test a new StandInServer starts, the device id
 * is set on AppGlobal and activities left in ActManager are cleared; after each test the server
 * stops. Tests poll with waitFor, which idles the main looper until a condition holds. The other
 * helpers start activities, click views, and read toasts and started intents.
 */
package com.evlero.acchargingpile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.ota.ActManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Runs each test against a fresh stand-in server; Ion answers on its own threads, so tests wait for them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String IMEI = "861234567890123";
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start(8090, 80);
        AppGlobal.getInstance().setImei(IMEI);
        // ActManager.Instance() is shared across tests, so it is emptied before each one.
        ActManager.Instance().popAllActivityNoExit();
    }

    @After
    public void stopServer() {
        // Stopping after every test lets the next test's start open the server again.
        server.stop();
    }

    /** Idles the main looper, its clock moving on, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20 second deadline in real time; when it passes, fail throws AssertionError, which
        // ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass moves the looper's clock 100 ms, which runs posted work and timers, then
            // sleeps 10 ms of real time so background threads can post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast already replaced by a
                // newer one never matches; a null latest toast simply does not match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent waitForStarted(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so intents for other
                // classes are consumed and lost to later checks.
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, post-create and resume, and makes it
        // visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick runs the view's click listener synchronously.
        view.performClick();
    }
}
