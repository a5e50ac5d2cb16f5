/*
 * Tests the service-point screens against data.json from the server, drawing real pixels under
 * native graphics. ACTSearchServe's list expands one row at a time, loads photos through Ion, and
 * offers a filter popup. Guiding needs navigation that initNavi() sets up through ACTSplash and a
 * GPS location from locate(). Each guide hands a route to BaiduNaviManager and moves the point to
 * the front of MSGPileOften's list. ACTMap shows the point's pins and a popup with the distance
 * from the own position. ACTNoticeInfo lists notices and reloads on a pull. Each screen's location
 * listener must go away when the screen is destroyed.
 */
package com.evlero.acchargingpile.act;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.ServerTestBase;
import com.evlero.acchargingpile.act.home.noticeinfo.ACTNoticeInfo;
import com.evlero.acchargingpile.act.home.searchoften.ACTSearchOften;
import com.evlero.acchargingpile.act.home.searchoften.data.MSGPileOften;
import com.evlero.acchargingpile.act.home.searchserve.ACTSearchServe;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServe;
import com.evlero.acchargingpile.act.login.ACTLogin;
import com.evlero.acchargingpile.act.map.ACTMap;
import com.evlero.acchargingpile.act.splash.ACTSplash;
import com.evlero.acchargingpile.frame.net.IonTools;
import com.evlero.acchargingpile.frame.tools.TimeTools;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** Service points, often-used points, the map, navigation and notices against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServicePointsTest extends ServerTestBase {
    // The own position, 222.39 m north of 徐家汇充电站
    private static final double LAT = 31.2030, LNG = 121.4380;
    // The service points of data.json
    private static final String[] NAMES = {"徐家汇充电站", "静安寺充电站", "中山公园充电站", "人民广场充电站"};
    /**
     * Parallel to NAMES: point(i) and assertRoute(i) read the same index. Point 0 shares the own
     * position's longitude and lies 0.0020° south of it, about 0.002 × 111195 m ≈ 222.39 m.
     */
    private static final double[] LATS = {31.2010, 31.2234, 31.2196, 31.2317}, LNGS = {121.4380, 121.4451, 121.4180, 121.4737};

    @Test
    public void serviceListLoadsExpandsOneRowAndShowsPhotos() throws Exception {
        ACTSearchServe a = launch(ACTSearchServe.class, null);
        // Waits for four rows; rows() adds the list's header and footer to the count.
        ListView list = rows(a, R.id.home_search_serve_list, 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(NAMES[i], text(list, i, R.id.tv_title));
        }
        assertEquals("商场停车场内，充电期间停车免费2小时", text(list, 1, R.id.tv_introduce));
        assertEquals("上海市静安区南京西路1788号", text(list, 1, R.id.tv_address));
        // An empty string means no row is expanded. Expanding row 3 collapses row 1, so only one
        // row's actions ever show.
        assertEquals("", expanded(list));
        click(list, 1, R.id.rl_item_root);
        assertEquals("1", expanded(list));
        click(list, 3, R.id.rl_item_root);
        assertEquals("3", expanded(list));

        // Photos load when drawn: the first row gets the server's solid colour for point 1
        final View photo = row(list, 0).findViewById(R.id.iv_photo);
        // Each poll redraws the row, which drives Ion's load, until the photo's centre pixel has
        // the expected colour.
        waitFor(() -> centre(photo) == 0xFF5A87E3);
        // A failed load fills Ion's error layer (the third of its LayerDrawable) with R.drawable.trans
        final ImageView failing = new ImageView(a);
        // The ImageView is never attached, so it is given a size here; centre() needs a non-zero
        // width and height for its bitmap.
        failing.layout(0, 0, 100, 100);
        IonTools.setHttpPhoto(failing, "http://localhost:8090/photo/99.png");
        waitFor(() -> {
            // Redraws on every poll, since drawing is what starts and advances the load.
            centre(failing);
            return errorLayer(failing) != null;
        });
        assertTrue(errorLayer(failing).sameAs(((BitmapDrawable) a.getDrawable(R.drawable.trans)).getBitmap()));
    }

    @Test
    public void failedLoadToastsAndFilterChoicesToastAndClose() throws Exception {
        // With the server stopped the list fails to load, but the filter popup must still work.
        server.stop();
        ACTSearchServe a = launch(ACTSearchServe.class, null);
        waitForToast("网络连接有问题!");
        int[] ids = {R.id.cv_service_select_popup_window_all_service_tv_id,
                R.id.cv_service_select_popup_window_self_service_tv_id,
                R.id.cv_service_select_popup_window_not_self_service_tv_id};
        String[] toasts = {"全部服务点", "自营服务点", "非自营服务点"};
        PopupWindow popup = null;
        // Each round reopens the popup and picks choice i. It then expects a toast naming that
        // choice and the popup to close.
        for (int i = 0; i < 3; i++) {
            click(a, R.id.page_search_serve_select_service_tv_id);
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(ids[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(popup.isShowing());
        }
        click(a, R.id.page_search_serve_select_service_tv_id);
        assertTrue(popup.isShowing());
        // With the popup open, onKeyDown consumes the back key and only dismisses the popup; the
        // activity stays open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(popup.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void guideWaitsForFixThenRoutesAndRemembersPoints() throws Exception {
        initNavi();
        // The controller is kept so assertStopsLocating() can destroy the screen later.
        ActivityController<ACTSearchServe> screen = Robolectric.buildActivity(ACTSearchServe.class).setup();
        ListView list = rows(screen.get(), R.id.home_search_serve_list, 4);
        // Guiding before any location is known gives no route and remembers no point.
        guide(list, 1);
        assertNull(BaiduNaviManager.getInstance().getLastRouteEnd());
        assertNull(MSGPileOften.getSearchOften());
        // The guide request for point 1 is held until a location arrives; delivering it produces
        // that route.
        locate();
        assertRoute(1);
        guide(list, 0);
        assertRoute(0);
        guide(list, 1);
        // Guiding 1, then 0, then 1 leaves [1, 0]: the list is newest first, and a point guided
        // again moves to the front instead of appearing twice.
        assertEquals(asList(NAMES[1], NAMES[0]), often());
        assertStopsLocating(screen);
    }

    @Test
    public void oftenListShowsNewestFirstAndGuides() throws Exception {
        initNavi();
        // Added in the order 0 then 2, so the newest-first list shows point 2 on top.
        MSGPileOften.addPile(point(0));
        MSGPileOften.addPile(point(2));
        // Locating before the screen is built makes this the last known location when the screen
        // starts.
        locate();
        ActivityController<ACTSearchOften> screen = Robolectric.buildActivity(ACTSearchOften.class).setup();
        ListView list = rows(screen.get(), R.id.home_search_often_list, 2);
        assertEquals(NAMES[2], text(list, 0, R.id.tv_title));
        assertEquals(NAMES[0], text(list, 1, R.id.tv_title));
        guide(list, 1);
        assertRoute(0);
        // Guiding point 0 moves it to the front, giving [0, 2].
        assertEquals(asList(NAMES[0], NAMES[2]), often());
        click(list, 1, R.id.ibtn_action_map);
        assertEquals(NAMES[0], ((MSearchServe) waitForStarted(ACTMap.class).getSerializableExtra("pile_info")).getName());
        assertStopsLocating(screen);
    }

    @Test
    public void mapPinOpensPopupWithDistanceThatGuidesAndCloses() throws Exception {
        initNavi();
        ListView list = rows(launch(ACTSearchServe.class, null), R.id.home_search_serve_list, 4);
        click(list, 0, R.id.rl_item_root);
        click(list, 0, R.id.ibtn_action_map);
        // Builds ACTMap with the intent the list started, so the screen gets that point's
        // pile_info extra.
        ActivityController<ACTMap> screen = Robolectric.buildActivity(ACTMap.class, waitForStarted(ACTMap.class)).setup();
        MapView map = screen.get().findViewById(R.id.bmapView);
        // One pin and no own position yet: the pin is in the middle
        tap(map, 0.5f, 0.5f);
        assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
        locate();
        // The own position due north of the pin puts the pin at 90% of the height
        tap(map, 0.5f, 0.9f);
        final PopupWindow pin = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pin.isShowing());
        // The popup formats the distance from the own position with two decimals: 222.39 m here,
        // and 4.66 km for the far point below.
        assertEquals("充点电  222.39m", text(pin, R.id.tv_pin_distance));
        assertEquals(NAMES[0], text(pin, R.id.tv_pin_name));
        assertEquals("上海市徐汇区漕溪北路88号", text(pin, R.id.tv_pin_address));
        assertEquals("地下停车场B2层，8个交流充电桩，24小时开放", text(pin, R.id.tv_pin_detail));
        pin.getContentView().findViewById(R.id.btn_pin_guide).performClick();
        assertRoute(0);
        // Guiding from the pin also remembers the point.
        assertEquals(asList(NAMES[0]), often());
        // A click on the blank area around the popup closes it.
        pin.getContentView().findViewById(R.id.rl_blank_rect).performClick();
        assertFalse(pin.isShowing());
        assertStopsLocating(screen);

        // Without a point: every point from the server, 人民广场充电站 in the top right corner
        final MapView all = launch(ACTMap.class, new Intent(RuntimeEnvironment.getApplication(), ACTMap.class)).findViewById(R.id.bmapView);
        // The points arrive from the server asynchronously, so the corner is tapped repeatedly
        // until a popup other than the earlier one appears.
        waitFor(() -> {
            tap(all, 0.9f, 0.1f);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != pin;
        });
        PopupWindow far = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("充点电  4.66km", text(far, R.id.tv_pin_distance));
        assertEquals(NAMES[3], text(far, R.id.tv_pin_name));
    }

    @Test
    public void noticesShowServerNoticesAndPullRefreshReloads() throws Exception {
        ACTNoticeInfo a = launch(ACTNoticeInfo.class, null);
        ListView list = rows(a, R.id.notice_info_list, 3);
        String[][] notices = {{"人民广场充电站新增5个交流充电桩", "2024-03-15 14:20"},
                {"静安寺充电站停车优惠：充电期间免费停车2小时", "2024-03-01 09:30"}, {"春节期间各充电站正常开放", "2024-02-05 10:00"}};
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 0; i < 3; i++) {
            assertEquals(notices[i][0], text(list, i, R.id.tv_title));
            assertEquals(TimeTools.formatReleaseTime(format.parse(notices[i][1]).getTime()), text(list, i, R.id.tv_time));
        }
        server.stop();
        // A 600 px downward drag from y=100 to y=700, then release; the reload fails because the
        // server is stopped, which the toast confirms.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}};
        for (int[] e : pull) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        waitForToast("网络连接有问题!");
    }

    /** ACTSplash initialises navigation with storage mounted; the stand-in's static state is cleared first. */
    private static void initNavi() throws Exception {
        // Resets the private static naviInited flag by reflection, so every test runs the full
        // initialisation through ACTSplash.
        Field inited = BaiduNaviManager.class.getDeclaredField("naviInited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        BaiduNaviManager.getInstance().launchNavigator(null, null, null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(ACTSplash.class).setup();
        assertTrue(BaiduNaviManager.isNaviInited());
        // Waiting for the splash screen to start ACTLogin makes sure its startup has finished.
        waitForStarted(ACTLogin.class);
    }

    /** A GPS fix at the own position, kept as the last known one and sent to the listeners. */
    private static void locate() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // Stamps the location with the current wall-clock time and elapsed-realtime clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        ShadowLocationManager gps = gps();
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        gps.simulateLocation(fix);
        // Runs the callbacks that delivering the location posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowLocationManager gps() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Leaving the screen stops its location client. */
    private static void assertStopsLocating(ActivityController<?> screen) {
        // Counts the registered listeners before destroying the screen and expects exactly one
        // fewer afterwards.
        int listening = gps().getLocationUpdateListeners().size();
        screen.destroy();
        assertEquals(listening - 1, gps().getLocationUpdateListeners().size());
    }

    private static void assertRoute(int point) {
        BaiduNaviManager navi = BaiduNaviManager.getInstance();
        assertEquals(NAMES[point], navi.getLastRouteName());
        // The route must start at the own position and end at the point's coordinates, each to
        // within 1e-9 degrees.
        assertEquals(LAT, navi.getLastRouteStart().latitude, 1e-9);
        assertEquals(LNG, navi.getLastRouteStart().longitude, 1e-9);
        assertEquals(LATS[point], navi.getLastRouteEnd().latitude, 1e-9);
        assertEquals(LNGS[point], navi.getLastRouteEnd().longitude, 1e-9);
    }

    private static MSearchServe point(int i) {
        // Gson's lenient parsing accepts the unquoted keys and single quotes; for i=0 the string
        // is {id:1,name:'徐家汇充电站',pos:'31.201,121.438'}.
        return new Gson().fromJson("{id:" + (i + 1) + ",name:'" + NAMES[i] + "',pos:'" + LATS[i] + "," + LNGS[i] + "'}", MSearchServe.class);
    }

    private static List<String> often() {
        List<String> names = new ArrayList<>();
        // getSearchOften() returns null until a point has been remembered, so often() is only
        // called after a guide or addPile.
        for (MSearchServe p : MSGPileOften.getSearchOften().getSearchService()) {
            names.add(p.getName());
        }
        return names;
    }

    /** Waits until the list shows n rows (besides its header and footer). */
    private static ListView rows(Activity a, int id, final int n) throws Exception {
        final ListView list = (ListView) a.findViewById(id);
        // The list's children include its header and footer, hence n + 2.
        waitFor(() -> list.getChildCount() == n + 2);
        return list;
    }

    private static View row(ListView list, int i) {
        // Child 0 is the header, so row i is child i + 1.
        return list.getChildAt(i + 1);
    }

    private static String text(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int i, int id) {
        row(list, i).findViewById(id).performClick();
        // Runs whatever the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void guide(ListView list, int i) {
        // The guide button sits in the row's action area, which shows only once the row is
        // expanded, so the row is clicked first.
        click(list, i, R.id.rl_item_root);
        click(list, i, R.id.ibtn_action_guide);
    }

    /** The rows whose map and guide buttons show. */
    private static String expanded(ListView list) {
        String rows = "";
        // The bound i + 2 keeps the footer out. Expanded row indices are concatenated, so rows 1
        // and 3 would give "13".
        for (int i = 0; i + 2 < list.getChildCount(); i++) {
            rows += row(list, i).findViewById(R.id.ll_action_root).getVisibility() == View.VISIBLE ? i : "";
        }
        return rows;
    }

    private static void tap(View v, float fx, float fy) {
        // Converts fractions of the view's size to pixels; (0.5, 0.9) is the horizontal middle,
        // 90% of the way down.
        float x = v.getWidth() * fx, y = v.getHeight() * fy;
        // A down and an up at the same point, both stamped at time 0, form the tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view (which starts Ion's load) and returns its middle pixel. */
    private static int centre(View v) {
        // Renders the view into a bitmap of its own size and reads the pixel at width / 2, height
        // / 2.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static Bitmap errorLayer(ImageView v) {
        return ((BitmapDrawable) ((LayerDrawable) v.getDrawable()).getDrawable(2)).getBitmap();
    }
}
