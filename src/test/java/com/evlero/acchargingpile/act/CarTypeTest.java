/*
 * Drives the car-brand picker ACTSelectCarMode against the server that ServerTestBase runs. The
 * first test waits for the brands to load, checks their letter groups and the pinned header, and
 * drives the letter bar by touch. It then clicks a brand and relaunches the started ACTCarSub from
 * the intent the picker sent. After picking a row there, it hands that result back to the picker
 * and checks the carType and key extras the picker returns. The second test stops the server
 * before launch and expects a network toast and the picker to close.
 */
package com.evlero.acchargingpile.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.ServerTestBase;
import com.evlero.acchargingpile.act.charge.carmode.ACTCarSub;
import com.evlero.acchargingpile.act.charge.carmode.ACTSelectCarMode;
import com.evlero.acchargingpile.act.charge.model.MCarType;
import com.evlero.acchargingpile.act.charge.model.MCarTypeGroupPinyinSortable;
import com.evlero.acchargingpile.frame.view.expandlistview.PinnedExpandableListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Fixes the screen size so that the number of laid-out rows and the letter bar's height, which
 * touch() divides into 27 slots, are the same on every run.
 */
@Config(qualifiers = "w320dp-h320dp")
public class CarTypeTest extends ServerTestBase {

    @Test
    public void brandsGroupedByLetterAndPickPassedBack() throws Exception {
        final ACTSelectCarMode act = launch(ACTSelectCarMode.class, new Intent());
        final PinnedExpandableListView list = (PinnedExpandableListView) act.findViewById(R.id.act_select_car_mode_expand_id);
        // The brand list arrives from an asynchronous request, so the test polls until the adapter
        // reports at least one group before reading it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder groups = new StringBuilder();
        // Builds one string of every group key followed by that group's brand names, each followed
        // by a space; a group B with two brands adds "B宝马 比亚迪 ".
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Every group must already be expanded when the data arrives; the loop checks this
            // before any user action.
            assertTrue(list.isGroupExpanded(g));
            groups.append(((MCarTypeGroupPinyinSortable) adapter.getGroup(g)).getKeyName());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                groups.append(((MCarType) adapter.getChild(g, c)).getValue().getDataDictValue()).append(' ');
            }
        }
        assertEquals("B宝马 比亚迪 J江淮 R荣威 T特斯拉 Z众泰 ", groups.toString());
        // Lets 100 ms of posted main-looper work run so the pinned header reflects the first
        // visible group before it is read.
        settle();
        assertEquals("B", pinned(list));

        // 按住字母 J：列表移到 J 组，固定头跟着变，弹出字母提示；松开后提示消失
        View assort = act.findViewById(R.id.act_select_car_mode_assortview_id);
        // Letter index 9 counts from A=0, so it lands on J; the touch y is height × 9.5 / 27.
        touch(assort, MotionEvent.ACTION_DOWN, 9);
        settle();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        assertEquals("J", ((TextView) bubble.getContentView().findViewById(R.id.contact_alert_dialog_menu_content_tv)).getText().toString());
        // Group 1 is J, because B is group 0 in the order asserted above.
        assertEquals(1, firstGroup(list));
        assertEquals("J", pinned(list));
        touch(assort, MotionEvent.ACTION_UP, 9);
        assertFalse(bubble.isShowing());

        // 点荣威，子车型页第 2 项（0 是列表头）交回
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i);
            if (tv.getText().toString().equals("荣威")) {
                tv.performClick();
            }
        }
        // The intent the picker started carries the chosen brand, so ACTCarSub is launched with
        // that same intent.
        Intent started = waitForStarted(ACTCarSub.class);
        ACTCarSub sub = launch(ACTCarSub.class, started);
        ListView subList = (ListView) sub.findViewById(R.id.notice_info_list);
        // The view, position and id passed to performItemClick are all row 2.
        subList.performItemClick(subList.getChildAt(2), 2, 2);
        assertTrue(sub.isFinishing());
        Intent picked = shadowOf(sub).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        // Delivers the sub-screen's result to the picker as if ACTCarSub had returned to it; the
        // picker must then finish with its own result.
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, picked);
        assertTrue(act.isFinishing());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // Joins the two extras with "/" so that one assertion checks both the display name and the
        // key.
        assertEquals("荣威 ei6/ROEWE_EI6", result.getStringExtra("carType") + "/" + result.getStringExtra("key"));
    }

    @Test
    public void failedRequestToastsAndCloses() throws Exception {
        // Stopping the server before launch makes the picker's first request fail.
        server.stop();
        final ACTSelectCarMode act = launch(ACTSelectCarMode.class, new Intent());
        waitForToast("网络连接有问题!");
        assertTrue(act.isFinishing());
    }

    /**
     * Converts the first visible flat position to a packed expandable position and takes its group
     * index.
     */
    private static int firstGroup(PinnedExpandableListView list) {
        return PinnedExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition()));
    }

    /**
     * Runs main-looper tasks due within the next 100 ms of Robolectric's clock.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The pinned header is a private field of PinnedExpandableListView, so it is read by
     * reflection; renaming mHeaderView breaks this helper.
     */
    private static String pinned(PinnedExpandableListView list) throws Exception {
        Field f = PinnedExpandableListView.class.getDeclaredField("mHeaderView");
        f.setAccessible(true);
        return ((TextView) f.get(list)).getText().toString();
    }

    /** 手指落在字母条第 letter 个字母（A=0）的中间 */
    private static void touch(View assort, int action, int letter) {
        // The same uptime serves as the down time and the event time; x stays 5 px in from the
        // bar's left edge.
        long t = SystemClock.uptimeMillis();
        assort.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, assort.getHeight() * (letter + 0.5f) / 27, 0));
    }
}
