/*
 * Checks frame helpers under Robolectric: NoticeTrigger_MGR delivery, AES round trips, StringUtils
 * parsing, links and @-reminders, TimeTools formats and DialogTools defaults. Each test calls the
 * helpers directly and compares their output, except the notice test, which notifies from a worker
 * thread and runs the main looper to deliver.
 */
package com.evlero.acchargingpile.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.tools.AES;
import com.evlero.acchargingpile.frame.tools.TimeTools;
import com.evlero.acchargingpile.frame.trigger.NoticeTrigger;
import com.evlero.acchargingpile.frame.trigger.NoticeTriggerListener;
import com.evlero.acchargingpile.frame.trigger.NoticeTrigger_MGR;
import com.evlero.acchargingpile.frame.utils.string.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Registers L1, L2, L0, then L1 again, and removes L2; one notify from a worker thread must
     * reach L1 then L0 once each, on the main thread, and only when the main looper runs.
     */
    @Test
    public void noticeReachesEachListenerOnceOnMainThreadInOrder() throws Exception {
        final List<String> heard = new ArrayList<String>();
        final NoticeTrigger sent = new NoticeTrigger();
        // One-slot array so the anonymous listeners can store the trigger they got.
        final NoticeTrigger[] got = new NoticeTrigger[1];
        NoticeTriggerListener[] ls = new NoticeTriggerListener[3];
        for (int i = 0; i < 3; i++) {
            final String name = "L" + i;
            ls[i] = new NoticeTriggerListener() {
                public void onTopicTrigger(NoticeTrigger trigger) {
                    heard.add(name + (Looper.myLooper() == Looper.getMainLooper()));
                    got[0] = trigger;
                }
            };
        }
        final NoticeTrigger_MGR mgr = NoticeTrigger_MGR.Instance();
        mgr.registerTopicObserver(ls[1]);
        mgr.registerTopicObserver(ls[2]);
        mgr.registerTopicObserver(ls[0]);
        mgr.registerTopicObserver(ls[1]);
        mgr.removeTopicObserver(ls[2]);
        Thread t = new Thread(new Runnable() {
            public void run() {
                mgr.notifyTopicObserver(sent);
            }
        });
        t.start();
        t.join();
        // Delivery is posted to the main looper, so nothing arrives before it is idled.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The manager is a singleton; removing all three keeps these listeners out of later tests.
        for (NoticeTriggerListener l : ls) {
            mgr.removeTopicObserver(l);
        }
        // The second registration of L1 adds no second call, and the order follows the first
        // registrations.
        assertEquals("[L1true, L0true]", heard.toString());
        assertSame(sent, got[0]);
    }

    @Test
    public void aesRoundTripsAndRejectsOtherText() throws Exception {
        // An ASCII text and a mixed Chinese text must both encrypt to something else and decrypt
        // back.
        for (String s : new String[] {"13800000000", "交流充电桩 AC-01"}) {
            String c = AES.Encrypt(s);
            assertNotEquals(s, c);
            assertEquals(s, AES.Decrypt(c));
        }
        // Text that isn't Base64, and Base64 that doesn't decrypt, both give null instead of
        // throwing.
        assertNull(AES.Decrypt("不是密文"));
        assertNull(AES.Decrypt("QUJDRA=="));
    }

    @Test
    public void firstCharUrlAndValues() {
        // Latin first letters come back upper-case and Chinese gives its pinyin initial; the
        // digit-led and empty inputs together add only "#".
        assertEquals("ZATB#", StringUtils.getFirstChar("中国") + StringUtils.getFirstChar("abc")
                + StringUtils.getFirstChar("Tesla") + StringUtils.getFirstChar("宝马")
                + StringUtils.getFirstChar("3系") + StringUtils.getFirstChar(""));
        assertTrue(StringUtils.isUrl("http://localhost:8090/help/index.html"));
        assertFalse(StringUtils.isUrl("使用帮助"));
        assertFalse(StringUtils.isUrl(null));
        // null and empty give 0 or false, and upper-case "TRUE" counts as true.
        assertEquals(0L, (long) StringUtils.getLongValue(null));
        assertEquals(12L, (long) StringUtils.getLongValue("12"));
        assertEquals(0, (int) StringUtils.getIntValue(""));
        assertEquals(7, (int) StringUtils.getIntValue("7"));
        assertFalse(StringUtils.getBooleanValue(null));
        assertTrue(StringUtils.getBooleanValue("TRUE"));
    }

    @Test
    public void htmlLinksAndReminders() {
        // The anchor becomes a URLSpan over its text 这里 (1-3), and the bare 13-char URL after
        // "看这里或 " is linked at 5-18.
        SpannableStringBuilder b = StringUtils.fromHtml("看<a href=\"http://a.cn/x\">这里</a>或 http://b.cn/y");
        assertEquals("看这里或 http://b.cn/y", b.toString());
        URLSpan[] links = b.getSpans(0, b.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("http://a.cn/x 1-3,http://b.cn/y 5-18", span(b, links[0], links[0].getURL())
                + "," + span(b, links[1], links[1].getURL()));
        // the same link twice, and a bare URL that also stands inside a longer one
        b = StringUtils.fromHtml("<a href=\"http://a.cn\">甲</a><a href=\"http://a.cn\">甲</a> http://b.cn/yz http://b.cn/y http://b.cn/y");
        assertEquals("甲甲 http://b.cn/yz http://b.cn/y http://b.cn/y", b.toString());
        StringBuilder spans = new StringBuilder();
        for (URLSpan link : b.getSpans(0, b.length(), URLSpan.class)) {
            spans.append(span(b, link, link.getURL())).append(',');
        }
        // Each anchor and each bare URL gets its own span at its own place: the 14-char one at
        // 3-17 and the 13-char one at 18-31 and 32-45, never inside the longer URL.
        assertEquals("http://a.cn 0-1,http://a.cn 1-2,http://b.cn/yz 3-17,http://b.cn/y 18-31,http://b.cn/y 32-45,", spans.toString());

        SpannableStringBuilder r = new SpannableStringBuilder("@张三 你好 a@b @李四");
        // @张三 (0-3) and @李四 (11-14) are colored up to the next space or the end, while the @
        // inside a@b is left alone.
        StringUtils.replaceReminder(r);
        ForegroundColorSpan[] at = r.getSpans(0, r.length(), ForegroundColorSpan.class);
        assertEquals(2, at.length);
        assertEquals(" 0-3, 11-14", span(r, at[0], "") + "," + span(r, at[1], ""));
    }

    private static String span(Spanned s, Object o, String name) {
        return name + " " + s.getSpanStart(o) + "-" + s.getSpanEnd(o);
    }

    @Test
    public void timeFormats() {
        // The fixed time falls on 星期二, so two days before is 星期日.
        long t = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7).getTimeInMillis();
        assertEquals("2024-03-05 14:07", TimeTools.transferLongToDate("yyyy-MM-dd HH:mm", t));
        assertEquals("星期二", TimeTools.getWeekString(t));
        assertEquals("星期日", TimeTools.getWeekString(t - 2 * 86400000L));

        long now = System.currentTimeMillis();
        // Seconds back from now: under a minute is 刚刚, 90 minutes floors to 1小时前, and 30 hours is
        // 昨天.
        long[] ago = {0, 60, 30 * 60, 90 * 60, 5 * 3600, 30 * 3600};
        String[] want = {"刚刚", "1分钟前", "30分钟前", "1小时前", "5小时前", "昨天"};
        for (int i = 0; i < ago.length; i++) {
            assertEquals(want[i], TimeTools.formatReleaseTime(now - ago[i] * 1000));
        }
        // 两天以上：同年同月按天，同年按月，否则按年；今天的日期决定落在哪一支
        Calendar today = Calendar.getInstance();
        released(today, Calendar.DAY_OF_MONTH, -3, "3天前", "1月前");
        released(today, Calendar.MONTH, -2, null, "2月前");
        released(today, Calendar.YEAR, -2, null, null);
    }

    private static void released(Calendar today, int field, int n, String sameMonth, String sameYear) {
        // Builds the expected text from calendar fields: any year change gives N年前, else a month
        // change gives the sameYear text, else sameMonth. E.g. on the 2nd, three days back is last
        // month, so 1月前; on the 2nd of January it is last year, so 1年前. Null marks a branch the
        // shift can't reach.
        Calendar c = (Calendar) today.clone();
        c.add(field, n);
        int years = today.get(Calendar.YEAR) - c.get(Calendar.YEAR);
        assertEquals(years > 0 ? years + "年前" : c.get(Calendar.MONTH) != today.get(Calendar.MONTH) ? sameYear : sameMonth,
                TimeTools.formatReleaseTime(c.getTimeInMillis()));
    }

    @Test
    public void dialogDefaultsAndBackKey() {
        // A plain Activity is enough to host the dialogs.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A null title gives 温馨提示; with one button, 确定 sits on button2 and button1 is empty.
        check(DialogTools.getDialogForSingleButton(a, null, "内容", null, null), "温馨提示", "", "确定");
        // -1 as a string id counts as none, so the defaults 温馨提示, 确定 and 取消 fill in.
        check(DialogTools.getDialogForTwoButtons(a, -1, R.string.STR_COMMON_11, -1, null, -1, null),
                "温馨提示", "确定", "取消");
        check(DialogTools.getDialogForTwoButtons(a, null, "内容", null, null, null, null), "温馨提示", "确定", "取消");
    }

    private static void check(CustomDialog d, String title, String ok, String cancel) {
        d.show();
        assertArrayEquals(new String[] {title, ok, cancel}, new String[] {text(d, R.id.title_view),
                text(d, R.id.button1), text(d, R.id.button2)});
        // The back key must close each dialog.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
    }

    private static String text(CustomDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
