/*
 * Tests the help web page screen and the app's crash handler without the server base. open() sets
 * a session id, then launches OTAHelpWebView with the helpurl and title extras. The first test
 * checks the title, the loaded URL and the session cookie for http and https hosts. It also checks
 * that an in-page link is followed and that a refresh reloads the help URL. Back steps through the
 * page history before the screen closes. The second test hands an exception to the default
 * uncaught-exception handler. It expects one log file with a device header and the cause chain,
 * every open screen finishing, and the process killed.
 */
package com.evlero.acchargingpile.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.web.OTAHelpWebView;
import com.evlero.acchargingpile.frame.app.AppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Uses the plain Robolectric runner; ShadowWebView records the URLs it is asked to load without
 * fetching them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndCrashLogTest {
    private static final String HELP = "http://localhost:8090/help/";

    private static OTAHelpWebView open() {
        return open(HELP + "index.html");
    }

    private static OTAHelpWebView open(String url) {
        // The session id must be set before launch, because the screen sets it as a cookie for the
        // help URL's host when it opens.
        AppGlobal.getInstance().setJSESSIONID("JSESSIONID=abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTAHelpWebView.class);
        intent.putExtra("helpurl", url);
        intent.putExtra("title", "使用帮助");
        return Robolectric.buildActivity(OTAHelpWebView.class, intent).setup().get();
    }

    @Test
    public void helpPageLoadsWithSessionRefreshesAndBacksThroughHistory() throws Exception {
        OTAHelpWebView act = open();
        assertEquals("使用帮助", ((TextView) act.findViewById(R.id.title_txt)).getText().toString());
        WebView web = (WebView) act.findViewById(R.id.web_help);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(HELP + "index.html", shadow.getLastLoadedUrl());
        assertEquals("JSESSIONID=abc123", CookieManager.getInstance().getCookie("http://localhost:8090"));
        // A second screen on an https URL must get the same cookie for that origin.
        open("https://localhost:8443/help/index.html");
        assertEquals("JSESSIONID=abc123", CookieManager.getInstance().getCookie("https://localhost:8443"));

        // 点页内链接（引擎记下历史），再下拉刷新：重新加载帮助页
        shadow.pushEntryToHistory(HELP + "index.html");
        // The page's client loads the clicked link itself. The shadow keeps no history of its own,
        // so entries are pushed by hand around the click.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, HELP + "faq.html");
        shadow.pushEntryToHistory(HELP + "faq.html");
        assertEquals(HELP + "faq.html", shadow.getLastLoadedUrl());
        // The refresh listener is private to SwipeRefreshLayout, so it is fetched by reflection
        // and fired without a drag gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(act.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // Refresh reloads the helpurl extra, not the page currently shown.
        assertEquals(HELP + "index.html", shadow.getLastLoadedUrl());

        // 返回键先在网页历史里后退，退到头才关闭
        back(act);
        // The first back press moves back one page in the history and leaves the screen open; the
        // second, with no history left, finishes it.
        assertEquals(HELP + "index.html", web.getUrl());
        assertFalse(act.isFinishing());
        back(act);
        assertTrue(act.isFinishing());
    }

    private static void back(Activity act) {
        // Dispatches both halves of a back press, down then up.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void crashWritesLogAndClosesEverything() throws Exception {
        Activity first = open();
        Activity second = open();
        // Calls the installed default handler directly on the test thread, with a nested cause to
        // check that the log records the cause chain.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new RuntimeException("外层", new IllegalStateException("内层")));

        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log").listFiles();
        // Exactly one log file is written under the app's files/log directory, named as digits
        // followed by .txt.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("\\d+\\.txt"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.startsWith("[AppVersion:1.6],[PhoneName:" + Build.MANUFACTURER + "],[PhoneType:"
                + Build.MODEL + "],[OSType:" + Build.VERSION.RELEASE + "]"));
        assertTrue(log, log.contains("java.lang.RuntimeException: 外层")
                && log.contains("Caused by: java.lang.IllegalStateException: 内层"));
        // The handler finishes every screen still open, not only the last, and then kills the
        // process.
        assertTrue(first.isFinishing() && second.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
