/*
 * Application subclass that keeps process-wide state reachable through the static getInstance:
 * storage paths, the device IMEI, the server session id, the app version, screen metrics, car
 * type, the charging flag and the last complete charge record. onCreate stores the instance first,
 * prepares a hidden folder on external storage, fills in the path, IMEI and version, and installs
 * a default crash handler. On any uncaught exception the handler writes the stack trace and device
 * details to a timestamped file, pops all activities and kills the process. The activity manager
 * is supplied from outside through setActManager, and getContext, finishAllActivity and the crash
 * handler depend on it being set.
 */
package com.evlero.acchargingpile.frame.app;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.evlero.acchargingpile.act.charge.model.MChargeObject;
import com.evlero.acchargingpile.frame.log.Logger;
import com.evlero.acchargingpile.frame.ota.ActManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;

public class AppGlobal extends Application
{

    public final static String androidFileName_ = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.acchargingpile";

    /**
     * 获取渠道名名
     */
    private String channelName;
    /**
     * 获取包名
     */
    private String packgeName;

    private static AppGlobal application;

    private ActManager actManager;
    private PendingIntent restartIntent;

    private DisplayMetrics displayMetrics = null;
    private int titleBarHeight = 0;
    private int tabBarHeight = 0;


    private String imei = null;

    /** 服务端的 session */
    private String JSESSIONID = null;
    private String appPath = null;

    private boolean isHomeShownNotice = false;

    /**
     * 当前版本
     */

    private String localAppVersion = null;

    private MyUncaughtExceptionHandler uncaughtExceptionHandler;



    private String appkey = "";
    private String appsecret = "";
    private String appid = "";
    private int retryTime = 0;

    /**
     * Returns null until onCreate has run.
     */
    public static AppGlobal getInstance()
    {
        return application;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must come before setAppPath and setAppVersion, which write through getInstance() and
        // would otherwise get null.
        application = this;
        File f = new File(androidFileName_);
        // Creates the hidden folder unless a regular file already sits at that path; mkdir simply
        // returns false when the folder already exists.
        if (!f.isFile())
        {
            f.mkdir();
        }

        setAppPath();
        setAppVersion();
        packgeName = getPackageName();
        cauchException();
        SDKInitializer.initialize(getApplicationContext());
    }

    /**
     * 奔溃处理
     */
    private void cauchException()
    {
        uncaughtExceptionHandler = new MyUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
    {

        @Override
        public void uncaughtException(Thread thread, Throwable ex)
        {
            uploadDumpLog(ex);
            finishAllActivity();
            finishProgram();
        }
    }

    public void finishAllActivity()
    {
        getActManager().popAllActivity();
    }

    public void finishProgram()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void uploadDumpLog(Throwable ex)
    {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The top trace is printed first, then each cause in turn by following getCause until it
        // returns null.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null)
        {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String dumpLog = writer.toString();


        Logger.output("Exception:" + dumpLog);

        String version = getLocalAppVersion();
        String phoneName = android.os.Build.MANUFACTURER;
        String phoneType = android.os.Build.MODEL;
        String osType = android.os.Build.VERSION.RELEASE;

        String uploadText = String.format("[AppVersion:%s],[PhoneName:%s],[PhoneType:%s],[OSType:%s] \n DumpLog:%s", version, phoneName, phoneType, osType, dumpLog);

        File logPath = new File(getAppPath() + "/log/");
        // The file name is the current epoch time in milliseconds plus ".txt", so each crash
        // normally gets a new file in the log folder under the internal files directory.
        File logFile = new File(getAppPath() + "/log/" + Calendar.getInstance().getTimeInMillis() + ".txt");
        if (!logPath.exists())
        {
            logPath.mkdirs();
        }
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (Exception e)
            {

                // If the file cannot be created, nothing is written and the handler goes on to
                // finish the activities and kill the process.
                return;
            }
        }
        // 写入错误日志
        try
        {
            FileOutputStream outputStream = new FileOutputStream(logFile);
            outputStream.write(uploadText.getBytes());
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception e)
        {
        }

    }


    public static int getPhoneAndroidSDK()
    {
        int version = 0;
        try
        {
            // Parses the legacy string form of the API level; a non-numeric value leaves the
            // result at 0.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return version;
    }

    private void setAppVersion()
    {
        try
        {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            AppGlobal.getInstance().setLocalAppVersion(packageInfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.output("Exception:" + e.getMessage());
        }
    }

    private void setAppPath()
    {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission. The app path is the internal files
        // directory, which the crash-log folder is built on.
        AppGlobal.getInstance().setImei((tm.getDeviceId()));
        AppGlobal.getInstance().setAppPath(getApplicationContext().getFilesDir().getAbsolutePath());
    }

    public ActManager getActManager()
    {
        return actManager;
    }

    public void setActManager(ActManager actManager)
    {
        this.actManager = actManager;
    }

    /**
     * 0->3G,1->WIFI,-1->没连接网络
     * 
     */
    public int checkNetWorkType()
    {
        // Passes the active network's type straight through, so ConnectivityManager codes other
        // than 0 (mobile) and 1 (Wi-Fi) can also appear; -1 means there is no active network.
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null)
        {
            return info.getType();
        }
        return -1;
    }

    /**
     * 判断网络是否联网
     * 
     * @return
     */
    public boolean isNetworkConnected()
    {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null)
        {
            return info.isAvailable();
        }
        return false;
    }

    public Context getContext()
    {
        // Returns the activity on top of the activity manager's stack, not the application
        // context, so it depends on setActManager having been called.
        return getActManager().currentActivity();
    }

    public String getLocalAppVersion()
    {
        return localAppVersion;
    }

    public void setLocalAppVersion(String localAppVersion)
    {
        this.localAppVersion = localAppVersion;
    }

    /**
     * 获取设备德IMEI
     * 
     * @return
     */
    public String getIMEIDeviceID()
    {
        return imei;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public String getJSESSIONID()
    {
        return JSESSIONID;
    }

    public void setJSESSIONID(String jSESSIONID)
    {
        JSESSIONID = jSESSIONID;
    }

    public String getAppPath()
    {
        return appPath;
    }

    public void setAppPath(String appPath)
    {
        this.appPath = appPath;
    }


    public boolean hasSdcard()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics)
    {
        this.displayMetrics = displayMetrics;

        // Fixed bar heights of 44 dp and 55 dp are converted to pixels and truncated; at density
        // 3.0 they give 132 and 165. Both stay 0 until this method runs, either directly or
        // through a screen getter.
        titleBarHeight = (int) (44 * displayMetrics.density);
        tabBarHeight = (int) (55 * displayMetrics.density);
    }

    /** 获取屏幕的宽度 */
    public int getScreenWidth()
    {
        // Metrics are loaded from the resources on first use, which also fills in the bar heights.
        if (displayMetrics == null)
        {
            DisplayMetrics display = getResources().getDisplayMetrics();
            setDisplayMetrics(display);
        }
        return displayMetrics.widthPixels;
    }

    /** 获取屏幕的高度 */
    public int getScreenHeight()
    {
        if (displayMetrics == null)
        {
            DisplayMetrics display = getResources().getDisplayMetrics();
            setDisplayMetrics(display);
        }

        return displayMetrics.heightPixels;
    }

    /** 获取屏幕的密度 */
    public float getScreenDensity()
    {
        if (displayMetrics == null)
        {
            DisplayMetrics display = getResources().getDisplayMetrics();
            setDisplayMetrics(display);
        }
        return displayMetrics.density;
    }

    public int getTitleBarHeight()
    {
        return titleBarHeight;
    }

    public int getTabBarHeight()
    {
        return tabBarHeight;
    }


    public boolean isHomeShownNotice()
    {
        return true;
    }

    public void setHomeShownNotice(boolean isHomeShownNotice)
    {
        this.isHomeShownNotice = isHomeShownNotice;
    }

    public int dp2px(int dp)
    {
        // Truncates toward zero: 10 dp at density 1.5 gives 15, and 3 dp at 1.33 gives 3.
        return (int) (dp * getScreenDensity());
    }

    private static String carType;

    public static String getCarType()
    {
        return carType;
    }

    public static void setCarType(String carType)
    {
        AppGlobal.carType = carType;
    }


    /**
     * 充电状态的变量
     */
    private static boolean isCharging = false;
    public static boolean isCharging()
    {
        return isCharging;
    }

    public static void setIsCharging(boolean isCharging)
    {
        AppGlobal.isCharging = isCharging;
    }

    private MChargeObject savedChargeObject;

    public MChargeObject getSavedChargeObject()
    {
        return savedChargeObject;
    }

    public void setSavedChargeObject(MChargeObject savedChargeObject)
    {
        // A null record, or one missing its charge time, cost or used energy, is ignored, and the
        // previously saved record stays.
        if (null == savedChargeObject || null == savedChargeObject.getChargeTime() || null == savedChargeObject.getCostYuan() || null == savedChargeObject.getUsedElectricityKw())
        {
            return;
        }
        this.savedChargeObject = savedChargeObject;
    }
}
