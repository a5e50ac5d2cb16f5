/*
 * Tests ACTMain's three tabs, its back-key behaviour and what each tab shows. Every test first
 * installs the app's ActManager, then launches ACTMain. The tests click tab radio buttons and read
 * the fragment in ll_tab_root. They also advance Robolectric's main-looper clock with idle() and
 * pop queued activity starts with started(). The home tab's weather comes from the server
 * asynchronously. The settings tab reads the j_username and j_password preferences, which its
 * logout dialog clears only on confirm.
 */
package com.evlero.acchargingpile.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.ServerTestBase;
import com.evlero.acchargingpile.act.help.FMHelp;
import com.evlero.acchargingpile.act.home.FMHome;
import com.evlero.acchargingpile.act.home.castinfo.ACTCastInfo;
import com.evlero.acchargingpile.act.home.noticeinfo.ACTNoticeInfo;
import com.evlero.acchargingpile.act.home.searchoften.ACTSearchOften;
import com.evlero.acchargingpile.act.home.searchserve.ACTSearchServe;
import com.evlero.acchargingpile.act.login.ACTLogin;
import com.evlero.acchargingpile.act.main.ACTMain;
import com.evlero.acchargingpile.act.map.ACTMap;
import com.evlero.acchargingpile.act.setting.FMSetting;
import com.evlero.acchargingpile.act.setting.modify.ACTModifyPassword;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.frame.view.pulllist.XScrollView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/**
 * The main screen's tabs: home, help and settings. ACTMain is instrumented so that its clock
 * (System.currentTimeMillis, for the back key) is Robolectric's, which the test moves on.
 */
@Config(instrumentedPackages = "com.evlero.acchargingpile.act.main")
public class MainScreenTest extends ServerTestBase {
    /**
     * Saved as the j_username preference before launch; the settings tab must show it unchanged.
     */
    private static final String PHONE = "13800000000";

    @Test
    public void tabsSwitchAndBackGoesHomeThenLeaves() throws Exception {
        ACTMain main = startMain();
        assertTrue(tab(main) instanceof FMHome);
        // buttons and tabs are parallel arrays, so clicking buttons[i] must show tabs[i]; the
        // order help, home, settings makes every click change the tab.
        int[] buttons = {R.id.RadioButton2, R.id.RadioButton0, R.id.RadioButton3};
        Class<?>[] tabs = {FMHelp.class, FMHome.class, FMSetting.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            // Idling with a zero duration runs the queued fragment transaction without moving the
            // clock.
            idle(Duration.ZERO);
            assertEquals(tabs[i], tab(main).getClass());
        }

        // Back from settings switches to home and checks its radio button; it must not finish or
        // show a toast.
        back(main);
        idle(Duration.ZERO);
        assertTrue(tab(main) instanceof FMHome);
        assertTrue(((RadioButton) main.findViewById(R.id.RadioButton0)).isChecked());
        assertNull(ShadowToast.getLatestToast());

        // Moving the clock 2 s on keeps the first exit press from being taken as following an
        // earlier press at time 0.
        idle(Duration.ofSeconds(2)); // that clock starts near 0
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A second press 1600 ms after the first is too late, so it shows another toast instead of
        // exiting.
        idle(Duration.ofMillis(1600));
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A press 1400 ms after the previous one is close enough to finish and kill the process,
        // so the exit window lies between 1400 and 1600 ms.
        idle(Duration.ofMillis(1400));
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void homeShowsDateWeatherAndOpensTiles() throws Exception {
        final ACTMain main = startMain();
        Calendar now = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(now.getTime()), text(main, R.id.tv_weather_date));
        // DAY_OF_WEEK runs from 1 for Sunday, so Sunday maps to 日; Wednesday, 4, gives index 3,
        // which is 三.
        assertEquals("星期" + "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1), text(main, R.id.tv_weather_week));
        // The weather text appears only after the server's response, so the test polls for it; the
        // temperature is read once it has arrived.
        waitFor(() -> "多云".equals(text(main, R.id.tv_weather_weather)));
        assertEquals("8-15℃", text(main, R.id.tv_weather_temperature));

        int[] tiles = {R.id.rl_home_search_often, R.id.rl_home_search_serve, R.id.rl_home_map,
                R.id.rl_home_cast_info, R.id.rl_home_notice_info};
        Class<?>[] screens = {ACTSearchOften.class, ACTSearchServe.class, ACTMap.class,
                ACTCastInfo.class, ACTNoticeInfo.class};
        // tiles and screens are parallel arrays. started() pops one intent per click, so each
        // click must start exactly one activity.
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
        click(main, R.id.rl_home_call);
        Intent dial = started(main);
        // The call tile opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-55501234", dial.getDataString());
    }

    @Test
    public void helpShowsItsContentInScrollView() throws Exception {
        ACTMain main = startMain();
        click(main, R.id.RadioButton2);
        idle(Duration.ZERO);
        XScrollView scroll = (XScrollView) main.findViewById(R.id.help_scrollview);
        // The help scroll view hides both its header and its footer layouts.
        assertEquals(View.GONE, scroll.findViewById(R.id.header_layout).getVisibility());
        assertEquals(View.GONE, scroll.findViewById(R.id.footer_layout).getVisibility());
        assertTrue(shows(scroll, "扫码"));
    }

    @Test
    public void settingsShowsPhoneOpensPasswordAndLogsOut() throws Exception {
        // The credentials must be saved before launch, because the settings tab reads them when it
        // is created.
        PreferenceMGR.Instance().setString("j_username", PHONE);
        PreferenceMGR.Instance().setString("j_password", "123456");
        ACTMain main = startMain();
        click(main, R.id.RadioButton3);
        idle(Duration.ZERO);
        assertEquals(PHONE, text(main, R.id.tv_phone_num));
        click(main, R.id.ll_modify_password);
        assertEquals(ACTModifyPassword.class.getName(), started(main).getComponent().getClassName());

        click(main, R.id.btn_destory);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确认注销账户吗？", ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
        // button2 cancels the logout: the username stays saved and no activity is started.
        dialog.findViewById(R.id.button2).performClick();
        assertEquals(PHONE, PreferenceMGR.Instance().getString("j_username"));
        assertNull(started(main));

        click(main, R.id.btn_destory);
        // button1 confirms the logout. It clears both saved credentials, starts ACTLogin and
        // finishes ACTMain without killing the process.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertNull(PreferenceMGR.Instance().getString("j_username"));
        assertNull(PreferenceMGR.Instance().getString("j_password"));
        assertEquals(ACTLogin.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** ACTMain is reached from screens that have set the app's ActManager; it relies on that. */
    private static ACTMain startMain() {
        AppGlobal.getInstance().setActManager(ActManager.Instance());
        return launch(ACTMain.class, null);
    }

    private static Fragment tab(ACTMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.ll_tab_root);
    }

    private static void back(Activity activity) {
        // Only ACTION_DOWN is dispatched, so ACTMain has to act on the key-down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static Intent started(Activity activity) {
        // Pops the oldest activity start not yet read; it returns null when none is queued, as the
        // logout-cancel check relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first for visible text containing the string. A view that is
     * not VISIBLE returns false before its children are looked at, so hidden subtrees never match.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
