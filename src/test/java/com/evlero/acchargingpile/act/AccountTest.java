/*
 * Drives the splash, login, register and modify screens through their views. It checks the toasts,
 * dialogs, started activities and saved preferences that result, against the server state each
 * test sets. Local input checks are asserted right after the click. Anything the server answers is
 * awaited with waitForToast, waitForDialog or waitForStarted. saveAccount writes the phone and
 * password into PreferenceMGR for tests that start logged in, and pref reads them back to show
 * what the app saved.
 */
package com.evlero.acchargingpile.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.ServerTestBase;
import com.evlero.acchargingpile.act.login.ACTLogin;
import com.evlero.acchargingpile.act.login.ACTRegister;
import com.evlero.acchargingpile.act.main.ACTMain;
import com.evlero.acchargingpile.act.setting.modify.ACTModifyPassword;
import com.evlero.acchargingpile.act.setting.modify.ACTModifyPhone;
import com.evlero.acchargingpile.act.splash.ACTSplash;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Launch, login, register, change password and change phone, against the stand-in server. */
public class AccountTest extends ServerTestBase {
    /**
     * An account the tests treat as existing on the server: logging in with it succeeds, and
     * registering it again is refused.
     */
    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "123456";

    @Test
    public void splashAsksToUpdateWhenBelowServerMinimum() throws Exception {
        // A minimum above the app's own version makes the splash ask to update.
        server.setVersionMin("1.7");
        ACTSplash splash = Robolectric.buildActivity(ACTSplash.class).setup().get();
        CustomDialog dialog = waitForDialog();
        assertEquals("有新的版本，是否更新？", text(dialog, R.id.message_view));
        assertEquals("更新", text(dialog, R.id.button1));
        dialog.findViewById(R.id.button1).performClick();
        // The update button opens the download link with ACTION_VIEW and leaves the process alive.
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost:8090/download/acchargingpile.apk", download.getDataString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A second splash shows the same dialog; cancelling finishes the splash and kills the
        // process.
        splash = Robolectric.buildActivity(ACTSplash.class).setup().get();
        dialog = waitForDialog();
        assertEquals("取消", text(dialog, R.id.button2));
        dialog.findViewById(R.id.button2).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void splashGoesOnToLoginWhenVersionCheckFails() throws Exception {
        // With the server stopped, the version check fails; the splash shows a network toast and
        // still goes on to login.
        server.stop();
        Robolectric.buildActivity(ACTSplash.class).setup();
        waitForToast("网络连接有问题!");
        waitForStarted(ACTLogin.class);
    }

    @Test
    public void splashLogsSavedAccountIn() throws Exception {
        server.setVersionMin("1.6"); // the app's own version is not below it
        // Cleared so the later assertion shows the login set the car type.
        AppGlobal.setCarType(null);
        // A saved account with the wrong password sends the splash to login instead of main.
        saveAccount(PHONE, "wrong");
        Robolectric.buildActivity(ACTSplash.class).setup();
        waitForStarted(ACTLogin.class);

        saveAccount(PHONE, PASSWORD);
        Robolectric.buildActivity(ACTSplash.class).setup();
        waitForStarted(ACTMain.class);
        assertEquals("比亚迪 秦EV", AppGlobal.getCarType());
    }

    @Test
    public void loginSavesAccountAndOpensMain() throws Exception {
        AppGlobal.setCarType(null);
        logIn(launch(ACTLogin.class, null), PHONE, PASSWORD);
        waitForStarted(ACTMain.class);
        // Both values are saved only after a successful login; the refusal test below finds the
        // username unset.
        assertEquals(PHONE, pref("j_username"));
        assertEquals(PASSWORD, pref("j_password"));
        assertEquals("比亚迪 秦EV", AppGlobal.getCarType());
    }

    @Test
    public void loginRefusalsAndOtherLinks() throws Exception {
        ACTLogin login = launch(ACTLogin.class, null);
        // A number that fails the local phone check is refused with a toast before any request, so
        // the toast is read without waiting.
        logIn(login, "12800000000", PASSWORD);
        assertEquals("您输入的手机号码可能不正确", ShadowToast.getTextOfLatestToast());

        // A wrong password reaches the server; the refusal arrives in a dialog and nothing is
        // saved.
        logIn(login, PHONE, "654321");
        assertEquals("用户名或密码错误", text(waitForDialog(), R.id.message_view));
        assertNull(pref("j_username"));

        // The forgotten-password link only shows a toast, while the register link starts
        // ACTRegister during the click itself.
        click(login, R.id.forget_pwd);
        assertEquals("请联系客服找回密码！", ShadowToast.getTextOfLatestToast());
        click(login, R.id.tv_register);
        assertStarted(login, ACTRegister.class);
    }

    @Test
    public void registerNewAccountThenLogIn() throws Exception {
        ACTRegister register = launch(ACTRegister.class, null);
        // Codes are read from the picture's resource name, so no image is decoded.
        String first = authCode(register);
        Set<String> codes = new HashSet<String>();
        // Each pass reads the code and then taps the picture. Eight distinct codes, plus a return
        // to the first code after eight taps, show that the pictures cycle with period eight.
        for (int i = 0; i < 8; i++) {
            codes.add(authCode(register));
            click(register, R.id.iv_auth);
        }
        assertEquals(8, codes.size());
        assertEquals(first, authCode(register));

        fillRegister(register, "13912345678 ", "abc123", authCode(register)); // the space is not registered
        // The picker's result must arrive before submitting, since registering without a car type
        // is refused.
        pickCarType(register);
        assertEquals("宝马 i3", text(register, R.id.btn_select_car_type));
        click(register, R.id.button_register);
        waitForToast("注册成功");
        // Success finishes the screen; the toast is awaited because the server answers on another
        // thread.
        assertTrue(register.isFinishing());

        AppGlobal.setCarType(null);
        // The new account logs in with the phone minus its space and gets the car type chosen at
        // registration.
        logIn(launch(ACTLogin.class, null), "13912345678", "abc123");
        waitForStarted(ACTMain.class);
        assertEquals("宝马 i3", AppGlobal.getCarType());
    }

    @Test
    public void registerChecksInOrderAndRefusesTakenPhone() throws Exception {
        ACTRegister register = launch(ACTRegister.class, null);
        String code = authCode(register);
        // Each row fixes the field the row before it failed on, so the toasts show the checks run
        // in the order phone, password, code, car type. The ten-digit phone fails first.
        String[][] steps = {
                {"1391234567", "", "", "请填写正确的手机号"},
                {"13912345678", "", "", "请填写密码"},
                {"13912345678", "abc123", "0000", "验证码不对"},
                {"13912345678", "abc123", code, "请选择车型"}};
        for (String[] step : steps) {
            fillRegister(register, step[0], step[1], step[2]);
            click(register, R.id.button_register);
            // These checks are local, so the toast is read at once.
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        pickCarType(register);
        // Every local check passes now, so only the server refuses the taken phone, and the screen
        // stays open.
        fillRegister(register, PHONE, "abc123", code);
        click(register, R.id.button_register);
        waitForToast("该手机号已注册");
        assertFalse(register.isFinishing());
    }

    @Test
    public void changePasswordSavesTheNewOne() throws Exception {
        saveAccount(PHONE, PASSWORD);
        ACTModifyPassword modify = launch(ACTModifyPassword.class, null);
        // fillPasswords also clicks the modify button, so each call is one attempt.
        fillPasswords(modify, PASSWORD, "654321", "654321");
        waitForToast("密码修改成功");
        // The saved password is replaced, and logInSaved then shows the server accepts the new
        // one.
        assertEquals("654321", pref("j_password"));
        assertTrue(modify.isFinishing());
        logInSaved();
    }

    @Test
    public void changePasswordChecksInputAndOldPassword() throws Exception {
        saveAccount(PHONE, PASSWORD);
        ACTModifyPassword modify = launch(ACTModifyPassword.class, null);
        // The rows fail in turn on an empty old password, an empty new password and a mismatched
        // confirmation; each is refused locally.
        String[][] steps = {
                {"", "654321", "654321", "请输入旧密码"},
                {PASSWORD, "", "", "请输入新密码"},
                {PASSWORD, "654321", "654312", "请确保两次新密码输入一致"}};
        for (String[] step : steps) {
            fillPasswords(modify, step[0], step[1], step[2]);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // Well-formed input with a wrong old password reaches the server, which refuses it; the
        // saved password and the open screen both stay.
        fillPasswords(modify, "111111", "654321", "654321");
        waitForToast("原密码错误");
        assertEquals(PASSWORD, pref("j_password"));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void changePhoneNeedsPasswordThenSavesNewPhone() throws Exception {
        saveAccount(PHONE, PASSWORD);
        Intent intent = new Intent(AppGlobal.getInstance(), ACTModifyPhone.class);
        ACTModifyPhone modify = launch(ACTModifyPhone.class, intent);
        type(modify, R.id.et_phone, "13911112222");
        // A wrong password leaves the saved phone as it was.
        type(modify, R.id.et_password, "111111");
        click(modify, R.id.btn_modify);
        waitForToast("密码错误");
        assertEquals(PHONE, pref("j_username"));

        // Only the password is retyped; the new phone is still in its field.
        type(modify, R.id.et_password, PASSWORD);
        click(modify, R.id.btn_modify);
        waitForToast("手机号修改成功");
        assertEquals("13911112222", pref("j_username"));
        assertTrue(modify.isFinishing());
        // The saved new phone together with the saved password must log in, which shows the server
        // changed the account too.
        logInSaved();
    }

    /** The login screen fills in the saved account; it must be accepted by the server. */
    private static void logInSaved() throws Exception {
        click(launch(ACTLogin.class, null), R.id.button_login);
        // Reaching main is the only proof of acceptance; a refusal fails through the waitFor
        // timeout.
        waitForStarted(ACTMain.class);
    }

    /**
     * Fills both fields and submits; the caller decides whether to wait for a server outcome.
     */
    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.editText_username, phone);
        type(login, R.id.editText_password, password);
        click(login, R.id.button_login);
    }

    private static void fillRegister(Activity register, String phone, String password, String code) {
        type(register, R.id.editText_username, phone);
        type(register, R.id.editText_password, password);
        type(register, R.id.editText_auth, code);
    }

    private static void fillPasswords(Activity modify, String old, String fresh, String confirm) {
        type(modify, R.id.et_old_password, old);
        type(modify, R.id.et_new_password, fresh);
        type(modify, R.id.et_confirm_password, confirm);
        click(modify, R.id.btn_modify);
    }

    /** Opens the car type picker and answers as it would. */
    private static void pickCarType(ACTRegister register) {
        click(register, R.id.btn_select_car_type);
        // The picker's intent is taken off the queue and never launched; the result answers it as
        // RESULT_OK with the chosen name and key.
        Intent request = shadowOf(register).getNextStartedActivity();
        Intent result = new Intent().putExtra("carType", "宝马 i3").putExtra("key", "BMW_I3");
        // receiveResult reaches onActivityResult synchronously, so the button text can be checked
        // right afterwards.
        shadowOf(register).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** The picture shown is auth_NNNN, whose code is NNNN. */
    private static String authCode(Activity register) {
        ImageView image = (ImageView) register.findViewById(R.id.iv_auth);
        // Robolectric records which resource id created the drawable.
        int id = shadowOf(image.getDrawable()).getCreatedFromResId();
        return register.getResources().getResourceEntryName(id).substring("auth_".length());
    }

    private static CustomDialog waitForDialog() throws Exception {
        // Only a CustomDialog that is showing counts; other dialog types are ignored.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof CustomDialog && d.isShowing();
        });
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertStarted(Activity from, Class<?> cls) {
        // Reads the start queue at once, so the start must happen inside the click.
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void saveAccount(String phone, String password) {
        // Written under the same keys the app saves after login, so screens start as if the user
        // were logged in.
        PreferenceMGR.Instance().setString("j_username", phone);
        PreferenceMGR.Instance().setString("j_password", password);
    }

    private static String pref(String key) {
        // The refused-login test expects null here for a key never written.
        return PreferenceMGR.Instance().getString(key);
    }

    /**
     * setText fires any TextWatchers on the field, though no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
