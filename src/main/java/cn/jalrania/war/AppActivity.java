/*
 * Hosts a Cocos2d-x game activity and connects its script layer to a platform SDK reached through
 * the EaglePlatform singleton, to device queries and to a statistics endpoint. The static entry
 * points act on the shared static app, which onCreate assigns first, so they assume an activity
 * has already been created. SDK calls that touch the UI are posted with runOnUiThread. Each reply
 * to the script is built as a JavaScript string and evaluated through Cocos2dxJavascriptJavaBridge
 * inside runOnGLThread. initSdk registers the listener that turns init, login, logout,
 * account-switch and payment outcomes into script events, and the lifecycle overrides forward each
 * callback to the SDK.
 */
package cn.jalrania.war;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.Stack;
import com.dq.ylws.R;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.ProductQueryResult;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKOrderIDListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleBindMobileListener;
import com.dalrerio.mixsdk.sdk.platform.EagleInitListener;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.verify.EagleOrder;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements Cocos2dxHelper.Cocos2dxHelperListener {
    /**
     * Most recently created instance that stays alive. Every static entry point dereferences it,
     * so they need onCreate to have run. onCreate puts the previous value back when it finishes a
     * duplicate launch instance.
     */
    static AppActivity app = null;
    /**
     * Full-screen loading overlay inflated in onCreate and removed by endMainLoading. It is static
     * so the removal can be triggered without an instance reference.
     */
    static View loadingView = null;

    /**
     * Status codes are sent by ordinal, so CREATE is reported as 1. Reordering the constants
     * changes the numbers the statistics server receives.
     */
    static public enum APPSTATU {NONE, CREATE, SDKTANCHU, SDKLOGIN, QUFULOGIN, CRASH, HOTFIX}

    /**
     * Last focus state reported to onWindowFocusChanged. resumeIfHasFocus reapplies immersive mode
     * only while it is true.
     */
    private boolean hasFocus = false;
    /**
     * Endpoint that sendPost writes to. An empty string turns sendAppMsgToServer off entirely.
     */
    private String url = "http://stats.example:40080/statistics";
    private AlbumOrientationEventListener mAlbumOrientationEventListener = null;
    /**
     * Appended to the serialized message before it is digested for the md5 field. It is not itself
     * placed in the posted body.
     */
    private String secretkey = "YOUR_SECRET_KEY";

    /**
     * Set true on a login result with code 4, and false on any other login result or on
     * onLoginFail.
     */
    private boolean isLogin = false;
    /**
     * Counts failed SDK init results. onInitResult retries initSdk while the count is at most 3.
     */
    private int initTimes = 0;

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    //获取设备id
    public static String getId(){
        // Static wrapper that lets callers without an instance reach the device id of the current
        // app.
        return app.getTelephonyDeviceId();
    }
    /**
     * Returns the telephony device id only below Android Q. On Q and later, or when the lookup
     * throws, it returns an empty string.
     */
    private String getTelephonyDeviceId() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                return Stack.getDeviceId(tm);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    public String GetNetIp() {
        return "";
    }

    //当前连接的网络是否为WIFI：1 是，0 否
    public static int IsWifiConnected() {
        // Starts at 0, so having no connected network, or only connected networks of other types,
        // reports 0.
        int netstatu = 0;
        Log.d("youxietag", "getting wifistatus");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
        // The first connected network that is either mobile or Wi-Fi decides the result and ends
        // the loop, and connected networks of other types are skipped. Example: a connected mobile
        // entry listed before a connected Wi-Fi entry yields 0.
        for (NetworkInfo nwInfo : networkInfos) {
            if (nwInfo.getState() == NetworkInfo.State.CONNECTED) {
                int nType = nwInfo.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    netstatu = 0;
                    break;
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    netstatu = 1;
                    break;
                }
            }
        }
        Log.d("youxietag", "wifistatus:" + netstatu);

        return netstatu;

    }

    /**
     * Sends a status report in the background. fstatu is the status code, such as the CREATE
     * ordinal passed by onCreate, and fmsg carries detail text.
     */
    public static void sendAppMsgToServer(final int fstatu, String fmsg) {
        if (!app.url.equals("")) {
            // A null or empty message is sent as "0", so the crashmsg field always has content.
            if (fmsg == null || fmsg.equals("")) {
                fmsg = "0";
            }
            final String msg = fmsg;

            // The network work runs on a new thread because sendPost blocks until the whole
            // response has been read.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject requestData = new JSONObject();
                        JSONArray array = new JSONArray();
                        JSONObject ja = new JSONObject();
                        JSONObject params = new JSONObject();
                        params.put("model", app.getSystemModel());
                        params.put("brand", app.getDeviceBrand());
                        params.put("language", Locale.getDefault().getLanguage());
                        params.put("deviceid", app.getTelephonyDeviceId());
                        params.put("appstatu", fstatu);
                        params.put("iswifi", IsWifiConnected());
                        params.put("ip", app.GetNetIp());
                        params.put("crashmsg", msg);
                        ja.put("params", params);
                        ja.put("time", System.currentTimeMillis());
                        ja.put("dbname", "appstatu");
                        array.put(ja);
                        // The array is serialized once. That exact string is both the msg value
                        // and the hash input, so the receiver must digest the received msg text
                        // with the same key appended to get a matching md5.
                        String msgdata = array.toString();
                        requestData.put("msg", msgdata);
                        requestData.put("md5", MD5Service.MD5(msgdata + app.secretkey));
                        app.sendPost(requestData.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Synchronous POST that sends postContent as the request body to app.url. The response is read
     * line by line and joined without separators, and is used only for logging. Failures are
     * printed and swallowed, so callers get no error signal.
     */
    public void sendPost(String postContent) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(app.url);

            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // With doOutput set, writing to the connection's output stream makes it a POST. The
            // body is flushed before the input stream is opened to read the reply.
            out = new PrintWriter(conn.getOutputStream());
            out.print(postContent);
            out.flush();

            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }

        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally {
            // Both streams are closed even after a failure. The null checks cover a connection
            // that failed before a stream was opened.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("<<<<post success>>>" + result);

    }

    /**
     * Pushes a rotation code to the script as Cache.getDeviceDir('<dir>'). For example, dir 2
     * evaluates Cache.getDeviceDir('2'). Because the value is quoted, the script receives a
     * string.
     */
    public void updateDir(final int dir) {
        app.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The script itself is evaluated on the GL thread, where the Cocos2d-x JavaScript
                // engine runs.
                app.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("Cache.getDeviceDir('" + dir + "')");
                    }
                });
            }
        });
    }

    /**
     * Creates the orientation listener at the normal sensor rate and enables it only when the
     * device can report orientation. onDestroy disables it.
     */
    public void initDir() {
        mAlbumOrientationEventListener = new AlbumOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        if (mAlbumOrientationEventListener.canDetectOrientation()) {
            mAlbumOrientationEventListener.enable();
        } else {
            System.out.println("init Dir error Can't Detect Orientation");
        }
    }

    /**
     * Reads the display rotation, a value from 0 to 3, and forwards it through updateDir. Rotation
     * 1 is mapped to 2, so 1 and 2 both arrive as 2 while 0 and 3 pass through unchanged. Example:
     * rotation 1 sends '2'.
     */
    @SuppressLint("NewApi")
    public static void getDeviceDir() {
        int orientation = app.getWindowManager().getDefaultDisplay().getRotation();
        if (orientation == 1) {
            orientation = 2;
        }
        app.updateDir(orientation);
        Log.d("youxietag", "app activity当前角度-->" + orientation);
    }

    /**
     * Returns the versionName of this package, or an empty string when the package lookup fails.
     */
    public static String getAppVersion() {
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDevice() {
        return app.getSystemModel();
    }

    /**
     * Recursively removes the src and res entries and project.hotfix from the internal files
     * directory. Entries that do not exist are ignored.
     */
    public static void cleanFiles() {
        String path = app.getFilesDir().getAbsolutePath();
        File src = new File(path + "/src");
        File res = new File(path + "/res");
        File hotfix = new File(path + "/project.hotfix");
        AppActivity.deleteFilesByDirectory(src);
        AppActivity.deleteFilesByDirectory(res);
        AppActivity.deleteFilesByDirectory(hotfix);
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete does not
     * remove a non-empty directory. A null or nonexistent path does nothing, and failed deletes
     * are ignored.
     */
    private static void deleteFilesByDirectory(File directory) {

        if (directory != null && directory.exists()) {

            if (directory.isDirectory() && directory.listFiles() != null) {
                for (File item : directory.listFiles()) {

                    deleteFilesByDirectory(item);
                }

                directory.delete();
            } else {
                directory.delete();
            }
        }
    }

    /**
     * Asks the SDK to log out on the UI thread, and only when the SDK reports logout as supported.
     */
    public static void SDKlogout() {
        System.out.println(">>>>>>>>SDKlogout");
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (EaglePlatform.getInstance().isSupportMethod("logout")) {
                    EaglePlatform.getInstance().logout();
                }
            }
        });
    }

    /**
     * Reports init success to the script along with two capability flags, which are queried on the
     * calling thread. Example: switchLogin supported and logout not supported gives
     * Cache.sdkInitSuccess('true', 'false'), so the script receives strings, not booleans.
     */
    public static void doSdkSuccess() {
        final boolean hasSwitchLogin = EaglePlatform.getInstance().isSupportMethod("switchLogin");
        final boolean hasLogout = EaglePlatform.getInstance().isSupportMethod("logout");

        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("Cache.sdkInitSuccess('" + hasSwitchLogin + "', '" + hasLogout + "')");
                    }
                });
            }
        });

    }

    /**
     * Removes the overlay added in onCreate. This runs on the UI thread because it changes the
     * view hierarchy.
     */
    public static void endMainLoading() {
        app.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                app.mFrameLayout.removeView(loadingView);
            }

        });
    }

    /**
     * Installs this instance as app, then shows the loading overlay, keeps the screen on, sets the
     * crash handler, reports CREATE and enters immersive mode. Only after that does it check for a
     * duplicate launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The running game's activity and overlay, put back if the task-root check below finishes
        // this instance.
        AppActivity running = app;
        View runningLoadingView = loadingView;
        // Must be assigned before the status report below, which reads url, device data and the
        // connectivity service through app.
        app = this;

        // Inflated without a parent and added on top of the game's frame layout. endMainLoading
        // removes it.
        loadingView = getLayoutInflater().inflate(R.layout.main_loading, null);
        mFrameLayout.addView(loadingView);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialized before it becomes the process-wide default handler for uncaught exceptions.
        CrashHandler chandler = CrashHandler.getInstance();
        chandler.init();
        Thread.setDefaultUncaughtExceptionHandler(chandler);
        // Sends status 1, the CREATE ordinal, with an empty message, which sendAppMsgToServer
        // turns into "0".
        sendAppMsgToServer(AppActivity.APPSTATU.CREATE.ordinal(), "");

        hideVirtualButton();

        // 非任务根且由桌面图标再次启动时，直接关闭这个多余的实例
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            // A launcher MAIN intent on an instance that is not the task root means a second
            // launch into an existing task. The saved app and loadingView are restored so static
            // calls keep targeting the running game, and initDir is skipped for the finished
            // instance.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN)) {
                app = running;
                loadingView = runningLoadingView;
                finish();
                return;
            }
        }
        // Only the instance that stays open reaches this point, so only it registers an
        // orientation listener.
        initDir();

    }

    /**
     * Starts SDK initialization with the listener below. onInitResult calls initSdk again after a
     * failure, so each retry passes a fresh listener.
     */
    public static void initSdk() {
        System.out.println("<<<<<<<<<<<<<initSdk");
        EaglePlatform.getInstance().init(app, new EagleInitListener() {
            @Override
            public void onProductQueryResult(List<ProductQueryResult> productList) {
            }

            @Override
            public void onLogout() {
                System.out.println(">>>>>>>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\u02ba\u0173\u0279\ufffd");

                // Tells the script that logout finished by dispatching logout_success on the GL
                // thread.
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("EventDispatcher.shared().dispatchEvent('logout_success')");
                    }
                });
            }

            @Override
            public void onLoginResult(int resultCode, EagleToken eagleToken) {
                // Only result code 4 is handled as a successful login, and every other code takes
                // the failure branch.
                switch (resultCode) {
                    case 4:
                        System.out.println(">>>>>>>Token received");
                        app.isLogin = true;
                        // Values are captured in final locals so the GL-thread runnable can still
                        // read them after this callback returns.
                        final String token = eagleToken.getToken();
                        final String uid = eagleToken.getUserID() + "";
                        // hasMobile records whether binding is supported. The bound state is
                        // queried only when it is, so an SDK without binding reports false for
                        // both flags.
                        final boolean hasMobile = EaglePlatform.getInstance().isSupportMethod("bindMobile");
                        boolean bindMobile = false;
                        if (EaglePlatform.getInstance().isSupportMethod("bindMobile")) {
                            bindMobile = EaglePlatform.getInstance().isBindMobile();
                        }
                        final boolean fisBind = bindMobile;

                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: uid 123, token abc, binding supported and not bound
                                // evaluates dispatchEvent('login_success',
                                // 'wdj','123','abc',true,false). The uid and token are quoted
                                // strings, while the two flags are bare JavaScript booleans.
                                Cocos2dxJavascriptJavaBridge.evalString("EventDispatcher.shared().dispatchEvent('login_success', 'wdj','" + uid + "','" + token + "'," + hasMobile + "," + fisBind + ")");
                            }
                        });
                        System.out.println(">>>>>>>login success");
                        break;
                    default:
                        app.isLogin = false;

                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("EventDispatcher.shared().dispatchEvent('login_failure')");
                            }
                        });
                        System.out.println(">>>>>>>login failed");
                        break;
                }
            }

            // Builds the same arguments as a successful login but dispatches switch_account. The
            // new account's uid and token reach the script, and isLogin is left unchanged.
            @Override
            public void onSwitchAccount(EagleToken eagleToken) {
                System.out.println(">>>>>>>onSwitchAccount");

                final String token = eagleToken.getToken();
                final String uid = eagleToken.getUserID() + "";
                final boolean hasMobile = EaglePlatform.getInstance().isSupportMethod("bindMobile");
                boolean bindMobile = false;
                if (EaglePlatform.getInstance().isSupportMethod("bindMobile")) {
                    bindMobile = EaglePlatform.getInstance().isBindMobile();
                }
                final boolean fisBind = bindMobile;

                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("EventDispatcher.shared().dispatchEvent('switch_account', 'wdj','" + uid + "','" + token + "'," + hasMobile + "," + fisBind + ")");
                    }
                });
            }

            @Override
            public void onPayResult(int resultCode, String resultInfo) {
                System.out.println("onPayResult code :" + resultCode + " \n" + "msg:" + resultInfo);

                // Result code 10 produces no event. Any other code is reported to the script as
                // pay_failure with the code quoted, so code 3 arrives as '3'.
                switch (resultCode) {
                    case 10:
                        break;
                    default:
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("EventDispatcher.shared().dispatchEvent('pay_failure', '" + resultCode + "')");
                            }
                        });
                }

            }

            @Override
            public void onInitResult(int result, String msg) {
                System.out.println(">>>>>>>onInitResult:");
                // Result 1 counts as success. Each failure increments initTimes: the first three
                // failures call initSdk again, and the fourth shows the failure dialog, so one
                // launch makes at most four init attempts.
                if (result == 1) {
                    doSdkSuccess();
                } else {
                    app.initTimes++;

                    if (app.initTimes > 3) {
                        app.tips(R.string.init_faild_title, R.string.init_faild_msg);
                    } else {
                        initSdk();
                    }
                }
            }

            // Leads to the same isLogin reset and login_failure event as a non-4 code in
            // onLoginResult.
            @Override
            public void onLoginFail(int result, String msg) {
                System.out.println(">>>>>>>" + msg);
                System.out.println(">>>>>>>login failed");
                app.isLogin = false;
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("EventDispatcher.shared().dispatchEvent('login_failure')");
                    }
                });
            }


        });
    }

    /**
     * Returns 1 when the configuration locale's country is CN, otherwise 0. A locale without a
     * country gives an empty string and therefore 0.
     */
    public static int isCN() {
        Resources resources = app.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String country = locale.getCountry();
        System.out.println(country);
        if (country.equals("CN")) {

            return 1;
        }

        return 0;
    }

    /**
     * Starts SDK login on the UI thread when the SDK supports it. Otherwise only a log line is
     * written and no event reaches the script.
     */
    public static void login() {
        app.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (EaglePlatform.getInstance().isSupportMethod("login")) {
                    EaglePlatform.getInstance().login(app);
                } else {
                    System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05a7\ufffd\u05b8\u00f9\ufffd\ufffd\ufffd");
                }
            }
        });
    }

    /**
     * Opens SDK customer service with an empty argument, directly on the calling thread rather
     * than being posted like the other SDK calls.
     */
    public static void openCustomer() {
        System.out.println("<<<<<<<<openCustomer");
        EaglePlatform.getInstance().openCustomerService("");
    }

    /**
     * Starts the CustomerService activity with cont in the msg extra. The start is posted to the
     * UI thread and then to the GL thread.
     */
    public static void openCustomerView(final String cont) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {

                        Intent intent = new Intent(app, CustomerService.class);
                        intent.putExtra("msg", cont);
                        app.startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * Returns a string code: "-1" when binding is unsupported, "1" when the account is bound and
     * "0" when it is not.
     */
    public static String isBindMobile() {
        String ok = "-1";
        if (!EaglePlatform.getInstance().isSupportMethod("bindMobile")) {
            return ok;
        }
        if (EaglePlatform.getInstance().isBindMobile()) {
            ok = "1";
        } else {
            ok = "0";
        }
        return ok;
    }

    /**
     * Opens the SDK bind page only when binding is supported. Otherwise the call does nothing and
     * no event is dispatched.
     */
    public static void bindmobile(final String json) {
        if (EaglePlatform.getInstance().isSupportMethod("bindMobile")) {

            // The six role fields are copied as strings in order. getString throws on a missing
            // key, and the catch keeps whatever was already copied, so the page still opens with
            // partial data. For example, with roleId missing only serverId and serverName are
            // sent.
            JSONObject ja = new JSONObject();
            try {
                JSONObject jsonData = new JSONObject(json);
                ja.put("serverId", jsonData.getString("serverId"));
                ja.put("serverName", jsonData.getString("serverName"));
                ja.put("roleId", jsonData.getString("roleId"));
                ja.put("roleName", jsonData.getString("roleName"));
                ja.put("roleLevel", jsonData.getString("roleLevel"));
                ja.put("vipLevel", jsonData.getString("vipLevel"));


            } catch (Exception e) {
                e.printStackTrace();
            }
            EaglePlatform.getInstance().openBindMobilePage(app, ja.toString(), new EagleBindMobileListener() {
                @Override
                public void onResult(final int resultCode, final String msg) {

                    // Code 1 is only logged as success. Every code is forwarded to the script
                    // either way.
                    if (resultCode == 1) {
                        System.out.println("<<<bind mobile is success>>>");
                    } else {
                        System.out.println("<<<bind mobile is fail>>>" + msg);
                    }

                    // 转义后再拼进 JS 字符串字面量
                    final String safeMsg = msg == null ? "null" : msg.replace("\\", "\\\\").replace("'", "\\'");

                    // Example: msg it's becomes it\'s inside the single-quoted literal, giving
                    // dispatchEvent('bind_mobile', '1','it\'s'). A null msg is sent as the text
                    // null.
                    app.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("EventDispatcher.shared().dispatchEvent('bind_mobile', '" + resultCode + "','" + safeMsg + "')");
                        }
                    });
                }
            });
        }
    }

    /**
     * Prefers the SDK account switch and falls back to SDK logout. When neither is supported, it
     * sends the script back with Game.backToLogo() on the GL thread. The SDK calls run on the
     * calling thread.
     */
    public static void onSwitchAccount() {
        System.out.println("<<<<<<onSwitchAccount");
        if (EaglePlatform.getInstance().isSupportMethod("switchLogin")) {
            System.out.println("<<<<<<onSwitchAccount:::login method");
            EaglePlatform.getInstance().switchLogin();
        } else if (EaglePlatform.getInstance().isSupportMethod("logout")) {
            EaglePlatform.getInstance().logout();
        } else {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("Game.backToLogo()");
                }
            });
            System.out.println("<<<<<<onSwitchAccount:::no method");
        }
    }

    /**
     * Reads every pay field with the strict getters. A missing or mistyped key throws
     * JSONException to the caller before any payment starts.
     */
    public static void startPay(String json) throws JSONException {
        JSONObject jsonData = new JSONObject(json);
        int buyNum = jsonData.getInt("buyNum");
        int coinNum = jsonData.getInt("coinNum");
        String extension = jsonData.getString("extension");
        int price = jsonData.getInt("price");
        String productId = jsonData.getString("productId");
        String productName = jsonData.getString("productName");
        String productDesc = jsonData.getString("productDesc");
        String gameName = jsonData.getString("gameName");
        // A gameName of "0" is replaced with the application label taken from the package manager.
        if (jsonData.getString("gameName").equals("0")) {
            PackageManager packageManager = app.getPackageManager();
            gameName = app.getApplicationInfo().loadLabel(packageManager).toString();
        }
        String roleId = jsonData.getString("roleId");
        int roleLevel = jsonData.getInt("roleLevel");
        String roleName = jsonData.getString("roleName");
        String serverId = jsonData.getString("serverId");
        String serverName = jsonData.getString("serverName");
        String vip = jsonData.getString("vip");
        String gameOrderID = jsonData.getString("gameOrderID");
        String payNotifyUrl = jsonData.getString("payNotifyUrl");
        int ratio = jsonData.getInt("ratio");

        // Used only for logging; several labels are joined to their values without a separator.
        StringBuffer buffer = new StringBuffer();
        buffer.append("buyNum->" + buyNum);
        buffer.append("coinNum->" + coinNum);
        buffer.append("extension->" + extension);
        buffer.append("price->" + price);
        buffer.append("productId" + productId);
        buffer.append("productName->" + productName);
        buffer.append("productDesc->" + productDesc);
        buffer.append("gameName->" + gameName);
        buffer.append("roleId->" + roleId);
        buffer.append("roleLevel" + roleLevel);
        buffer.append("roleName->" + roleName);
        buffer.append("serverId->" + serverId);
        buffer.append("serverName->" + serverName);
        buffer.append("vip->" + vip);
        buffer.append("gameOrderID" + gameOrderID);
        buffer.append("payNotifyUrl" + payNotifyUrl);
        buffer.append("ratio" + ratio);
        System.out.println("\u05a7\ufffd\ufffd\ufffd\ufffd\u03e2" + buffer.toString());

        PayParams params = new PayParams();
        params.setBuyNum(buyNum);
        params.setCoinNum(coinNum);
        params.setExtension(extension);
        params.setPrice(price);
        params.setProductId(productId);
        params.setProductName(productName);
        params.setProductDesc(productDesc);
        params.setGameName(gameName);
        params.setRoleId(roleId);
        params.setRoleLevel(roleLevel);
        params.setRoleName(roleName);
        params.setServerId(serverId);
        params.setServerName(serverName);
        params.setVip(vip);
        params.setGameOrderID(gameOrderID);
        params.setPayNotifyUrl(payNotifyUrl);
        params.setRatio(ratio);


        // This listener only logs order creation or failure. The pay_failure event the script sees
        // is dispatched by onPayResult in the init listener.
        EaglePlatform.getInstance().pay(app, params, new ISDKOrderIDListener() {
            @Override
            public void onFailed(int resultCode, String message) {
                System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdpay onFailed" + message + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }

            @Override
            public void onSuccess(EagleOrder order) {
                if (order != null) {
                    System.out.println(" pay orderID = " + order.getOrder() + ";extension = " + order.getExtension());
                }
            }
        });
    }


    /**
     * Asks the SDK to run its exit flow. onBackPressed calls the same method.
     */
    public static void onExit() {
        System.out.println("<<<<<<<<exit");
        EaglePlatform.getInstance().exitSDK();
    }

    /**
     * Converts the script's role data into UserExtraData and submits it. Any missing or mistyped
     * key sends control to the catch before submission, so nothing partial is sent.
     */
    public static void onSubmitData(String json) {
        try {

            JSONObject jsonData = new JSONObject(json);

            int dataType = jsonData.getInt("dataType");
            int moneyNum = jsonData.getInt("moneyNum");
            Long roleCreateTime = jsonData.getLong("roleCreateTime");
            String roleID = jsonData.getString("roleID");
            String roleName = jsonData.getString("roleName");
            // roleLevel is read as a string here, while startPay reads it as an int.
            String roleLevel = jsonData.getString("roleLevel");
            Long roleLevelUpTime = jsonData.getLong("roleLevelUpTime");

            int serverID = jsonData.getInt("serverID");
            String serverName = jsonData.getString("serverName");
            String partyID = jsonData.getString("partyID");
            String partyMasterID = jsonData.getString("partyMasterID");
            String partyName = jsonData.getString("partyName");
            String partyMasterName = jsonData.getString("partyMasterName");

            UserExtraData extraData = new UserExtraData();
            extraData.setDataType(dataType);
            extraData.setMoneyNum(moneyNum);
            extraData.setRoleCreateTime(roleCreateTime);
            extraData.setRoleID(roleID);
            extraData.setRoleName(roleName);
            extraData.setRoleLevel(roleLevel);
            extraData.setRoleLevelUpTime(roleLevelUpTime);
            extraData.setServerID(serverID);
            extraData.setServerName(serverName);
            extraData.setPartyID(partyID);
            extraData.setPartyMasterID(partyMasterID);
            extraData.setPartyName(partyName);
            extraData.setPartyMasterName(partyMasterName);

            // The log text also reads getters for fields this method never sets, such as vip and
            // power, so those show whatever UserExtraData already holds.
            String desc = "\ufffd\ufffd\ufffd\ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd\u03aa:dataType(\ufffd\u03f1\ufffd\ufffd\ufffd\ufffd\ufffd)(\ufffd\u0634\ufffd):" + extraData.getDataType() + "\n" +
                    " roleID(\ufffd\ufffd\u026bID)(\ufffd\u0634\ufffd):" + extraData.getRoleID() + "\n" +
                    " roleName(\ufffd\ufffd\u026b\ufffd\ufffd\ufffd\ufffd)(\ufffd\u0634\ufffd):" + extraData.getRoleName() + "\n" +
                    " roleLevel(\ufffd\ufffd\u026b\ufffd\u023c\ufffd)(\ufffd\u0634\ufffd):" + extraData.getRoleLevel() + "\n" +
                    " serverID(\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdID)(\ufffd\u0634\ufffd):" + extraData.getServerID() + "\n" +
                    " serverName(\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)(\ufffd\u0634\ufffd):" + extraData.getServerName() + "\n" +
                    " moneyNum(\ufffd\ufffd\u026b\ufffd\ufffd\ufffd\ufffd\ufffd)(\ufffd\u0634\ufffd):" + extraData.getMoneyNum() + "\n" +
                    " roleCreateTime(\ufffd\ufffd\u026b\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd)(\ufffd\u0634\ufffd):" + extraData.getRoleCreateTime() + "\n" +
                    " roleLevelUpTime(\ufffd\ufffd\u026b\ufffd\u023c\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd)(\ufffd\u0634\ufffd):" + extraData.getRoleLevelUpTime() + "\n" +
                    " vip(VIP\ufffd\u023c\ufffd)(\ufffd\u0634\ufffd):" + extraData.getVip() + "\n" +
                    " roleGender(\ufffd\u0531\ufffd)(\ufffd\u0634\ufffd):" + extraData.getRoleGender() + "\n" +
                    " professionID(\u05b0\u04b5ID)(\u0461\ufffd\ufffd):" + extraData.getProfessionID() + "\n" +
                    " professionName(\u05b0\u04b5\ufffd\ufffd\ufffd\ufffd)(\u0461\ufffd\ufffd):" + extraData.getProfessionName() + "\n" +
                    " power(\u057d\ufffd\ufffd)(\u0461\ufffd\ufffd):" + extraData.getPower() + "\n" +
                    " partyID(\ufffd\ufffd\ufffd\ufffdID)(\u0461\ufffd\ufffd):" + extraData.getPartyID() + "\n" +
                    " partyName(\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)v:" + extraData.getPartyName() + "\n" +
                    " partyMasterID(\ufffd\ufffd\ufffd\ufffd\u1ce4ID)(\u0461\ufffd\ufffd):" + extraData.getPartyMasterID() + "\n" +
                    " partyMasterName(\ufffd\ufffd\ufffd\ufffd\u1ce4\ufffd\ufffd\ufffd\ufffd)(\u0461\ufffd\ufffd):" + extraData.getPartyMasterName();
            System.out.println(desc);

            EaglePlatform.getInstance().submitExtraData(extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies immersive mode only while the window has focus, as last recorded by
     * onWindowFocusChanged.
     */
    private void resumeIfHasFocus() {
        if (this.hasFocus) {
            hideVirtualButton();
        }
    }

    // 隐藏虚拟按键并全屏显示
    @Override
    @SuppressLint("NewApi")
    protected void hideVirtualButton() {
        int version = Build.VERSION.SDK_INT;

        // Lays content out behind the system bars and hides both the status bar and the navigation
        // bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // From KitKat on, the sticky immersive flag hides the bars again after a swipe shows them.
        // Older versions only get low profile, which dims them.
        if (version >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        // onCreate, onResume and each focus gain call this again to reapply the flags.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Lets the superclass handle the change first, then forwards it to the SDK.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EaglePlatform.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Back does not finish the activity. It hands control to the SDK exit flow instead.
     */
    @Override
    public void onBackPressed() {
        EaglePlatform.getInstance().exitSDK();
    }

    /**
     * Passes activity results on to the SDK after the superclass has handled them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EaglePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards permission results to the SDK after the superclass has handled them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EaglePlatform.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * In onStart, onStop, onPause, onRestart and onResume, the SDK hook runs before super.
     */
    @Override
    protected void onStart() {
        EaglePlatform.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        EaglePlatform.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onPause() {
        EaglePlatform.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        EaglePlatform.getInstance().onRestart();
        super.onRestart();
    }

    /**
     * The SDK teardown runs first. Disabling the listener stops sensor callbacks after the
     * activity ends, and the null check covers a finished duplicate instance that never created
     * one.
     */
    @Override
    protected void onDestroy() {
        EaglePlatform.getInstance().onDestroy();
        if (mAlbumOrientationEventListener != null) {
            mAlbumOrientationEventListener.disable();
        }

        super.onDestroy();
    }

    /**
     * Immersive mode is applied unconditionally here, and again by resumeIfHasFocus when focus is
     * already held.
     */
    @Override
    protected void onResume() {
        EaglePlatform.getInstance().onResume();
        super.onResume();

        hideVirtualButton();
        resumeIfHasFocus();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        EaglePlatform.getInstance().onNewIntent(newIntent);
    }

    /**
     * Records the focus state before reapplying immersive mode, so regaining focus hides the bars
     * again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        resumeIfHasFocus();
    }

    /**
     * Shows a modal dialog built from string resources. Confirming finishes the activity and ends
     * the process with System.exit(0), while cancel only dismisses the dialog. onInitResult shows
     * it after the fourth failed init.
     */
    public void tips(int titleId, int msgId) {
        new AlertDialog.Builder(app).setTitle(titleId).setMessage(msgId)
                .setPositiveButton(R.string.app_sure,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                })
                .setNegativeButton(R.string.app_cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
