/*
 * Launch screen. onCreate registers the app-wide ActManager and display metrics and pushes itself
 * on the stack. When external storage is mounted, it prepares the navigation folder and starts the
 * navigation engine. It then starts a version check, whose result decides the next screen. If the
 * installed version is below the server minimum, an update dialog blocks. Otherwise, or if the
 * check fails, goToLogIn auto-logs in with stored credentials when a username exists, or opens
 * login after 500 ms. A successful auto-login stores the session cookie and car type and opens
 * ACTMain; a failed one opens login.
 */
package com.evlero.acchargingpile.act.splash;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.login.ACTLogin;
import com.evlero.acchargingpile.act.login.model.MLogin;
import com.evlero.acchargingpile.act.main.ACTMain;
import com.evlero.acchargingpile.act.splash.model.MVersion;
import com.evlero.acchargingpile.frame.app.AppGlobal;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.dialog.CustomDialog;
import com.evlero.acchargingpile.frame.dialog.DialogTools;
import com.evlero.acchargingpile.frame.dialog.ToastTool;
import com.evlero.acchargingpile.frame.net.BaseNet;
import com.evlero.acchargingpile.frame.net.listener.OnNetCallBackListener;
import com.evlero.acchargingpile.frame.ota.ActManager;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.evlero.acchargingpile.net.HttpUrls;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动页
 */

public class ACTSplash extends Activity {
    /**
     * The folder name under the external storage root, passed to navigation init.
     */
    private static final String APP_FOLDER_NAME = "ACChargePile";//导航使用的文件夹
    /**
     * Message id the handler uses for the delayed move to the login screen.
     */
    private final int MESSAGE_DELAY_NEXT_SCREEN = 1;
    private AppGlobal app_;
    private String mSDCardPath = null;

    /**
     * Bound to the main looper so gotoNextScreen always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_DELAY_NEXT_SCREEN) {
                gotoNextScreen();
            }
        }
    };
    /**
     * Set by the navigation auth callback to a success text, or a failure text with the SDK
     * message appended.
     */
    String authinfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app_ = (AppGlobal) getApplication();
        // Must be set before the next calls, which fetch the manager back through app_.
        app_.setActManager(ActManager.Instance());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        app_.setDisplayMetrics(displayMetrics);
        app_.getActManager().pushActivity(this);
        setContentView(R.layout.page_splash);

        // Navigation is initialised only when the folder is available. CVPinPopupWindow checks
        // isNaviInited before routing.
        if (initDirs()) {
            new MapView(this);
            initNavi();
        }

        // Runs whether or not storage was available.
        getVersionCheck();//版本检查
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

   //第一次初始化到登录界面的跳转。
    private void gotoNextScreen() {
        // Splash is popped from ActManager before the login activity starts.
        app_.getActManager().popActivity();

        Intent intent = new Intent(this, ACTLogin.class);
        startActivity(intent);
    }

    /**
     * Returns false when there is no mounted storage path or creating the folder throws. An
     * existing folder counts as success.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    private void initNavi() {

        // Native libraries are expected in a subfolder of the storage root.
        BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 means the key check passed; any other value records the failure
                // message.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            public void initStart() {
            }

            public void initSuccess() {
            }

            // Only an engine failure is shown to the user; the splash flow continues either way.
            public void initFailed() {
                ToastTool.showToastMsg(ACTSplash.this, "百度导航引擎初始化失败");
            }
        }, null);
    }

    /***
     * 获取外置SD卡路径
     *
     * @return 路径，未挂载时为空
     */
    private String getSdcardDir() {
        // Only the exact mounted state yields a path; read-only or unmounted storage returns null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    //自动登录
    private void autoLogin(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("j_username", userName);
        params.put("j_password", password);
        BaseNet<MLogin> netWork = new BaseNet<>();
        netWork.postRequest(HttpUrls.getURL_Login(), MLogin.class, params, Calendar.getInstance().getTimeInMillis(),
                new OnNetCallBackListener<MLogin>() {
                    @Override
                    public void onCallBack(MLogin data, long requestCode) {
                        // Car type is set only when user info is present. The session id is stored
                        // whenever data is non-null, and ACTMain opens in every onCallBack case.
                        if (data != null && data.getUserInfo() != null) {
                            AppGlobal.setCarType(data.getUserInfo().getCarTypeDis());//设置车辆型号
                        }
                        if (data != null) {
                            // Stored in cookie form, "JSESSIONID=" followed by the server id.
                            app_.setJSESSIONID("JSESSIONID=" + data.get_sessionid());
                        }
                        gotoACTMain();
                    }

                    @Override
                    public void onFail(String error, long requestCode) {
                        ActManager.Instance().forwardActivity(ACTSplash.this, ACTLogin.class);
                    }

                });
    }

    //或者有用户信息之后直接跳转
    private void gotoACTMain(){
        Intent intent = new Intent(this, ACTMain.class);
        startActivity(intent);
    }

    //版本检查,判断用户数据是否已经获取，进行跳转。
    private void getVersionCheck(){
        BaseNet<MVersion> net_call = new BaseNet<>();
        net_call.postRequest(HttpUrls.getUrlForVersion(), MVersion.class, System.currentTimeMillis(), new OnNetCallBackListener<MVersion>() {
            @Override
            public void onCallBack(MVersion data, long requestCode) {
                super.onCallBack(data, requestCode);
                // Versions are compared as floats. With min "1.2" and installed "1.1", 1.1 < 1.2,
                // so the download URL is used and the dialog appears. Note that "1.10" parses to
                // 1.1, which is below "1.9".
                float minVer = Float.valueOf(data.getVersionMin());
                PackageManager manager = getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                float currenVer = Float.valueOf(info.versionName);
                // An empty string means no update is required. An empty server URL also falls
                // through to login.
                String downUrl = currenVer < minVer ? data.getDownloadUrl() : "";
                if (!TextUtil.isEmpty(downUrl)) {
                    final CustomDialog dialog = DialogTools.getDialogForTwoButtons(ACTSplash.this, "温馨提示", "有新的版本，是否更新？", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //退出程序
                            app_.getActManager().popAllActivity();
                        }
                    }, "更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens the download URL in a viewer. The login flow does not continue
                            // from this branch.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(downUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });

                    // The dialog cannot be dismissed by touching outside, so the user must choose
                    // a button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    goToLogIn();
                }
            }

            @Override
            public void onFail(String error, long requestCode) {
                super.onFail(error, requestCode);
                // A failed version check does not block startup; it shows the error and continues
                // to login.
                ToastTool.showToastMsg(ACTSplash.this, error);
                goToLogIn();
            }
        });
    }

    private void goToLogIn(){
        //判断用户数据是否已经获取，进行跳转。
        String userName,password;
        userName = PreferenceMGR.Instance().getString("j_username");
        password = PreferenceMGR.Instance().getString("j_password");
        // Only the username decides auto-login; the stored password is sent even if empty.
        if(!TextUtil.isEmpty(userName)){
            autoLogin(userName,password);
        }else{
            // The handler above picks up this message after 500 ms and opens the login screen.
            handler.sendEmptyMessageDelayed(MESSAGE_DELAY_NEXT_SCREEN, 500);
        }
    }

}
