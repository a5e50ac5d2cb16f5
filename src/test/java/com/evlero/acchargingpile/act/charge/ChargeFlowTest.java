/*
 * Drives the charging screens under Robolectric against the server kept by ServerTestBase: each
 * step clicks a view, waits for the request's progress dialog to close, then checks texts,
 * visibility, toasts and the intents started. A charge is begun by saving a pile id under "plieId"
 * in PreferenceMGR and clicking an ACTCharge's start view, and the server clock is advanced to
 * make charging time pass. Every ACTCharge goes through charge(), so its polling executor can be
 * shut down after each test, and AppGlobal's static charging flag is cleared before each one.
 * Figures are matched by regex because real seconds also pass between requests.
 */
package com.evlero.acchargingpile.act.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.ServerTestBase;
import com.evlero.acchargingpile.act.charge.carmode.ACTSelectCarMode;
import com.evlero.acchargingpile.act.charge.model.MChargeObject;
import com.evlero.acchargingpile.act.charge.pay.ACTPay;
import com.evlero.acchargingpile.act.charge.qrcode.ACTQrCodeScanCapture;
import com.evlero.acchargingpile.act.charge.qrcode.mode.MScanRespone;
import com.evlero.acchargingpile.act.home.castinfo.ACTCastInfo;
import com.evlero.acchargingpile.act.main.ACTMain;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The charge flow (main screen's charge button, scan, control, charging, pay, FMCharge, consumption records) against the stand-in server. */
public class ChargeFlowTest extends ServerTestBase {
    /**
     * Half an hour in milliseconds, the step the server clock is moved by; at pile P001 it yields
     * 00:30, 3.5 kWh and ¥4.2x, that is 7 kW and 1.20 per kWh.
     */
    private static final long MINUTES_30 = 30 * 60000L;

    /**
     * Filled only by charge(), so every ACTCharge a test opens, directly or through start(), is
     * reached by stopPolling.
     */
    private final List<ACTCharge> charges = new ArrayList<ACTCharge>();

    @Before
    public void notCharging() {
        AppGlobal.setIsCharging(false); // static: survives earlier tests
    }

    /** Robolectric never destroys them: stop their 60 s polling so no tick reaches a later test. */
    @After
    public void stopPolling() throws Exception {
        // The executor is read from the private field "schedule"; shutdownNow also drops the
        // queued tick instead of letting it run later.
        for (ACTCharge a : charges) {
            ((ScheduledThreadPoolExecutor) field(a, "schedule")).shutdownNow();
        }
    }

    /**
     * The main screen's charge button: without a network it only toasts, with no charge on the
     * server it opens the scanner, with a running charge it opens ACTCharge on its charging view,
     * and once stopped it opens ACTPay.
     */
    @Test
    public void chargeButtonFollowsServerState() throws Exception {
        AppGlobal.getInstance().setActManager(ActManager.Instance()); // as ACTSplash does
        ACTMain main = launch(ACTMain.class, null);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Clearing the active network makes the click toast instead of sending; the saved
        // NetworkInfo is put back afterwards so the later clicks reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        click(main, R.id.btn_charge);
        assertEquals("请检查网络状态", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog()); // no progress dialog: nothing sent
        shadowOf(cm).setActiveNetworkInfo(net);

        // Nothing is charging for this phone yet, so the button leads to the scanner.
        request(main, R.id.btn_charge);
        waitForStarted(ACTQrCodeScanCapture.class);

        ACTCharge charging = startCharging("P001");
        // The local flag is cleared so the button has to learn from the server that a charge is
        // running.
        AppGlobal.setIsCharging(false);
        request(main, R.id.btn_charge);
        ACTCharge shown = charge(waitForStarted(ACTCharge.class));
        assertTrue(shown(shown, R.id.act_charge_charging));
        assertFalse(shown(shown, R.id.act_charge_before_view_id));

        // Stopping pauses the charge and opens payment; from then on the main button opens ACTPay
        // with the charge passed as charge_info.
        request(charging, R.id.act_charge_charging_stop_iv_id);
        waitForStarted(ACTPay.class);
        request(main, R.id.btn_charge);
        assertNotNull(waitForStarted(ACTPay.class).getSerializableExtra("charge_info"));
    }

    /**
     * The scanner passes on the first code it decodes, starts nothing for later frames and
     * releases the camera on pause; its back button closes it.
     */
    @Test
    public void scannerOpensControlWithFirstCodeAndReleasesCamera() throws Exception {
        ActivityController<ACTQrCodeScanCapture> c = Robolectric.buildActivity(ACTQrCodeScanCapture.class).setup();
        Camera camera = field(c.get(), "camera");
        // A 640x480 NV21 frame is 640*480*3/2 = 460800 bytes; all zeros hold no code, so nothing
        // starts and the scanner stays open.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]); // no code in it
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertFalse(c.get().isFinishing());

        // The whole decoded text, newlines included, goes to ACTChargeControl as "scanResult", and
        // the scanner finishes.
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "P001\n地址\n名称"));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ACTChargeControl.class.getName(), next.getComponent().getClassName());
        assertEquals("P001\n地址\n名称", next.getStringExtra("scanResult"));
        assertTrue(c.get().isFinishing());
        // Once a code was taken, a second one starts no further activity.
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "P002"));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause();
        assertTrue(shadowOf(camera).isReleased());

        // A fresh scanner, since the first one is already finishing.
        ACTQrCodeScanCapture other = launch(ACTQrCodeScanCapture.class, null);
        click(other, R.id.act_qrcode_scan_back_iv_id);
        assertTrue(other.isFinishing());
    }

    /**
     * The control screen shows the preset car type, applies the car picker's result and opens
     * ACTCharge on OK; an empty scan toasts and closes it, and back and cancel close it too.
     */
    @Test
    public void chargeControlReadsScanAndPicksCarType() throws Exception {
        AppGlobal.setCarType("比亚迪 秦EV");
        // The scan text splits at newlines into pile id, address and name, and the pile id is
        // saved under "plieId", where ACTCharge reads it.
        ACTChargeControl a = control("P001\n地址\n名称");
        MScanRespone scan = field(a, "scanRespone");
        assertEquals("P001 地址 名称", scan.getPileId() + " " + scan.getAddess() + " " + scan.getPileName());
        assertEquals("P001", PreferenceMGR.Instance().getString("plieId"));
        assertEquals("比亚迪 秦EV", text(a, R.id.act_charge_control_car_mode_tv_id));

        click(a, R.id.act_charge_control_select_car_mode_iv_id);
        // The picker is started for a result; the returned "carType" becomes both the label and
        // AppGlobal's car type.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTSelectCarMode.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("carType", "宝马 i3").putExtra("key", "BMW_I3"));
        assertEquals("宝马 i3", text(a, R.id.act_charge_control_car_mode_tv_id));
        assertEquals("宝马 i3", AppGlobal.getCarType());

        click(a, R.id.act_charge_control_ok_iv);
        waitForStarted(ACTCharge.class);
        assertTrue(a.isFinishing());

        // An empty scan result is refused with a toast and the screen closes.
        ACTChargeControl empty = control("");
        assertEquals("扫描结果出错！", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
        for (int id : new int[] {R.id.act_charge_control_back_iv_id, R.id.act_charge_control_cancle_iv_id}) {
            ACTChargeControl closing = control("P002");
            click(closing, id);
            assertTrue(closing.isFinishing());
        }
    }

    /**
     * A running charge covers manual refresh, the 60 s poll, pausing through the stop view and
     * continuing, with paused time left out of the figures.
     */
    @Test
    public void chargingRefreshesPollsPausesAndContinues() throws Exception {
        ACTCharge a = startCharging("P001");
        server.advanceClock(MINUTES_30);
        request(a, R.id.act_charge_charging_refresh_tv_id);
        // After 30 min at P001 the refresh shows 00:30:0x, 3.5x kWh and ¥4.2x; the last digit is
        // free for the few real seconds that pass.
        assertFigures(a, "00:30:0\\d\\|3\\.5\\d度\\|¥4\\.2\\d");

        ScheduledThreadPoolExecutor schedule = field(a, "schedule");
        // The pending poll is taken off the queue and run by hand after another half hour, so
        // polling is tested without waiting; its delay must lie in (50, 60] seconds.
        RunnableScheduledFuture<?> tick = (RunnableScheduledFuture<?>) schedule.getQueue().peek();
        long delay = tick.getDelay(TimeUnit.SECONDS);
        assertTrue("delay " + delay, delay > 50 && delay <= 60);
        schedule.remove(tick);
        server.advanceClock(MINUTES_30);
        tick.run();
        waitFor(() -> text(a, R.id.act_charge_charging_time_tv_id).startsWith("01:00:"));

        // Stopping opens ACTPay for request code 1 with charge_info and swaps the stop view for
        // the continue view.
        request(a, R.id.act_charge_charging_stop_iv_id);
        IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTPay.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(1, pay.requestCode);
        assertNotNull(pay.intent.getSerializableExtra("charge_info"));
        assertTrue(shown(a, R.id.act_charge_charging_continue_iv_id));
        assertFalse(shown(a, R.id.act_charge_charging_stop_iv_id));

        server.advanceClock(MINUTES_30); // paused: not counted
        request(a, R.id.act_charge_charging_continue_iv_id);
        assertTrue(shown(a, R.id.act_charge_charging_stop_iv_id));
        server.advanceClock(MINUTES_30);
        request(a, R.id.act_charge_charging_refresh_tv_id);
        // Counted time is 1:30, three half hours with the paused one left out: 3 × 3.5 = 10.5 kWh
        // and 10.5 × 1.20 = ¥12.6.
        assertFigures(a, "01:30:0\\d\\|10\\.5\\d度\\|¥12\\.6\\d");
    }

    /**
     * A pile the server doesn't know, a pile in use by another IMEI, and an empty pile id on
     * refresh are each refused with a toast, and the charging flag stays off.
     */
    @Test
    public void unknownBusyOrMissingPileIsRefused() throws Exception {
        PreferenceMGR.Instance().setString("plieId", "P999");
        // charge(null) opens ACTCharge with no extras, so the pile id comes from "plieId" in
        // PreferenceMGR.
        request(charge(null), R.id.act_charge_before_start_iv_id);
        assertEquals("充电桩不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(AppGlobal.isCharging());

        AppGlobal.getInstance().setImei("860000000000001"); // another phone charges on P002
        startCharging("P002");
        AppGlobal.getInstance().setImei(IMEI);
        // Clears the flag that starting on P002 set, so this phone is seen as idle.
        AppGlobal.setIsCharging(false);
        ACTCharge a = charge(null);
        request(a, R.id.act_charge_before_start_iv_id);
        assertEquals("充电桩正在使用中", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a, R.id.act_charge_before_view_id));
        assertFalse(AppGlobal.isCharging());

        PreferenceMGR.Instance().setString("plieId", "");
        // With the flag on, ACTCharge opens on its charging view, where the refresh view is
        // reachable.
        AppGlobal.setIsCharging(true);
        click(charge(null), R.id.act_charge_charging_refresh_tv_id);
        assertEquals("充电桩ID出错～", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A charge that reaches its energy limit ends with a completion dialog and is paid from the
     * charge saved in AppGlobal; the charge screen switches to continue only when the pay result
     * comes back.
     */
    @Test
    public void limitReachedChargeIsPaidFromSavedFigures() throws Exception {
        ACTCharge a = startCharging("P003"); // 3.5 kW, 0.5 kWh limit, 1.50元
        // 10 min at 3.5 kW would be 0.583 kWh, past the 0.5 kWh limit, so the refresh finds the
        // charge complete.
        server.advanceClock(10 * 60000L);
        request(a, R.id.act_charge_charging_refresh_tv_id);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("充电完成", ((TextView) done.findViewById(R.id.message_view)).getText().toString());
        // button2 of the dialog starts payment for request code 1.
        done.findViewById(R.id.button2).performClick();
        IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, pay.requestCode);

        ACTPay p = launch(ACTPay.class, pay.intent); // no charge_info: the saved charge
        // The saved charge stops at the limit: 0.5 kWh × 1.50 = ¥0.75.
        assertEquals("¥0.75", text(p, R.id.act_pay_money_tv_id));
        assertEquals("0.50度", text(p, R.id.act_pay_quality_tv_id));
        // The server hasn't accepted payment yet, so ACTPay stays open and the charge still counts
        // as running.
        request(p, R.id.act_pay_ok_tv_id);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertTrue(AppGlobal.isCharging());

        // Once the server accepts the payment for P003 and this IMEI, ACTPay finishes with
        // RESULT_OK and clears the charging flag.
        server.acceptPayment("P003", IMEI);
        request(p, R.id.act_pay_ok_tv_id);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertFalse(AppGlobal.isCharging());
        // ACTCharge is unchanged until it receives the pay result; only then does it show
        // continue.
        assertTrue(shown(a, R.id.act_charge_charging_stop_iv_id));
        shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, null);
        assertTrue(shown(a, R.id.act_charge_charging_continue_iv_id));
        assertFalse(shown(a, R.id.act_charge_charging_stop_iv_id));
    }

    /**
     * FMCharge in a bare FragmentActivity: its scan view starts the scanner and its car view
     * starts the car picker.
     */
    @Test
    public void fmChargeOpensScannerAndPicker() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FMCharge fm = new FMCharge();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fm).commit();
        // Commit is asynchronous; running the pending transaction now makes fm.getView() non-null.
        host.getSupportFragmentManager().executePendingTransactions();
        fm.getView().findViewById(R.id.fm_charge_scan_qr_code_tv_id).performClick();
        assertEquals(ACTQrCodeScanCapture.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        fm.getView().findViewById(R.id.fm_charge_select_car_mode_tv_id).performClick();
        assertEquals(ACTSelectCarMode.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scan, control, start, refresh, pause, pay, then the record in the consumption list (its dates, search, pull and failure). */
    @Test
    public void walkFromScanToConsumptionRecord() throws Exception {
        ACTQrCodeScanCapture scanner = launch(ACTQrCodeScanCapture.class, null);
        Camera camera = field(scanner, "camera");
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "P001\n漕溪北路88号\n1号桩"));
        // The control screen is launched from the intent the scanner started, and its OK leads to
        // ACTCharge, which start() launches and starts.
        click(launch(ACTChargeControl.class, waitForStarted(ACTChargeControl.class)), R.id.act_charge_control_ok_iv);
        ACTCharge charge = start(waitForStarted(ACTCharge.class));
        server.advanceClock(MINUTES_30);
        request(charge, R.id.act_charge_charging_refresh_tv_id);
        assertFigures(charge, "00:30:0\\d\\|3\\.5\\d度\\|¥4\\.2\\d");
        request(charge, R.id.act_charge_charging_stop_iv_id);
        ACTPay pay = launch(ACTPay.class, shadowOf(charge).getNextStartedActivityForResult().intent);
        assertTrue(text(pay, R.id.act_pay_money_tv_id).matches("¥4\\.2\\d"));
        server.acceptPayment("P001", IMEI);
        request(pay, R.id.act_pay_ok_tv_id);
        assertTrue(pay.isFinishing());
        // The record saved after payment gives the start time the list row must show.
        MChargeObject paid = AppGlobal.getInstance().getSavedChargeObject();

        ACTCastInfo records = launch(ACTCastInfo.class, null);
        // The list opens on the month up to today.
        Calendar day = Calendar.getInstance();
        assertEquals(date(day), text(records, R.id.btn_time_end));
        day.add(Calendar.MONTH, -1);
        assertEquals(date(day), text(records, R.id.btn_time_start));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pickDate(records, R.id.btn_time_end, tomorrow); // before the first load: the clock moved on 30 min
        ListView list = (ListView) records.findViewById(R.id.home_cast_info_list);
        waitFor(() -> rows(list) == 1);
        // Position 1 skips the header that comes first in the adapter, while rows() counts without
        // headers and footers.
        View row = list.getAdapter().getView(1, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[] {R.id.tv_name, R.id.tv_battery, R.id.tv_time_start, R.id.tv_time_end,
                R.id.tv_address, R.id.tv_status, R.id.tv_price}) {
            texts.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        // The end time is checked only for its shape, and the price may show as 4.2 or with a
        // second decimal.
        assertTrue(texts.toString(), texts.toString().matches("服务点: 徐家汇充电站\\|电量: 3\\.5\\d度\\|开始时间: "
                + paid.getChargeTime() + "\\|结束时间: [-0-9]{10} [:0-9]{8}\\|地址: 上海市徐汇区漕溪北路88号\\|状态: 已支付\\|4\\.2\\d?元\\|"));

        // A start date after the only record leaves the list empty once select is clicked.
        pickDate(records, R.id.btn_time_start, tomorrow);
        click(records, R.id.btn_time_select);
        waitFor(() -> rows(list) == 0);
        // The start date is set back to today, then a drag from 10 to 600 px down the list pulls
        // it to reload, which brings the record back.
        pickDate(records, R.id.btn_time_start, Calendar.getInstance());
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        waitFor(() -> rows(list) == 1);

        // With an empty IMEI the query is refused with a toast.
        AppGlobal.getInstance().setImei("");
        click(records, R.id.btn_time_select);
        waitForToast("缺少设备标识");
    }

    /**
     * Saves the pile id where ACTCharge reads it, then opens and starts a charge.
     */
    private ACTCharge startCharging(String pile) throws Exception {
        PreferenceMGR.Instance().setString("plieId", pile);
        return start(null);
    }

    /**
     * Every ACTCharge must be created here so stopPolling can shut its executor down.
     */
    private ACTCharge charge(Intent intent) {
        ACTCharge a = launch(ACTCharge.class, intent);
        charges.add(a);
        return a;
    }

    /**
     * Start must switch the screen to its charging view, or the test fails here.
     */
    private ACTCharge start(Intent intent) throws Exception {
        ACTCharge a = charge(intent);
        request(a, R.id.act_charge_before_start_iv_id);
        assertTrue(shown(a, R.id.act_charge_charging));
        return a;
    }

    private static ACTChargeControl control(String scan) {
        return launch(ACTChargeControl.class, new Intent().putExtra("scanResult", scan));
    }

    /** Clicks a view that sends a request and waits until its progress dialog closes. */
    private static void request(Activity a, int id) throws Exception {
        click(a, id);
        // The latest dialog right after the click is taken as the request's progress dialog, so
        // waiting for it to hide waits for the request to end.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    private static void assertFigures(Activity a, String regex) {
        // Joins time, energy and money with '|' so one regex checks all three and the failure
        // message shows them.
        String figures = text(a, R.id.act_charge_charging_time_tv_id) + "|" + text(a, R.id.act_charge_charging_quality_tv_id)
                + "|" + text(a, R.id.act_charge_charging_money_tv_id);
        assertTrue(figures, figures.matches(regex));
    }

    private static void pickDate(Activity a, int button, Calendar day) {
        click(a, button);
        // Sets the date and presses OK as a user would; Calendar.MONTH and updateDate both count
        // months from 0. Idling the main looper lets the click's work finish before the yyyy-MM-dd
        // label is checked.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date(day), text(a, button));
    }

    private static int rows(ListView list) {
        // Data rows only, without the list's header and footer views.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String date(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** An NV21 preview frame of the camera's preview size holding text as a QR code. */
    private static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // Encoding at the frame size scales the code to fill it; the UTF-8 hint keeps Chinese text
        // intact through decoding.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes, e.g. 640x480 gives
        // 307200 + 153600. Chroma 128 is neutral, so the frame is grey; each luma byte is 0 for a
        // set module and 255 otherwise, row by row (i % w is x, i / w is y).
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < w * h; i++) {
            frame[i] = (byte) (code.get(i % w, i / w) ? 0 : 255);
        }
        return frame;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
