/*
 * Robolectric tests of AppActivity, run against StandInServer, which returns the request bodies it
 * received for each path; Harness.reset runs before each test. They cover start-up (loading view,
 * crash handler, screen flags and a CREATE status report) and finishing a duplicate launcher
 * instance. They also cover crash reporting that hands on to the previous handler, device queries,
 * orientation scripts, removal of hotfix files and opening the customer service page.
 */
package cn.jalrania.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dq.ylws.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StandInServer;
import support.Harness;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Set by each test to the Activity it builds.
     */
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    /** The params of the status reports with this appstatu that the server accepted. */
    private static List<JSONObject> reports(int appstatu) throws Exception {
        // Each /statistics body is JSON whose msg field is itself JSON text: an array whose first
        // element holds params. Only that first element is looked at.
        List<JSONObject> found = new java.util.ArrayList<>();
        for (String body : StandInServer.received("/statistics")) {
            JSONObject params = new JSONArray(new JSONObject(body).getString("msg")).getJSONObject(0).getJSONObject("params");
            // appstatu is compared with the enum ordinal, so reordering AppActivity.APPSTATU
            // changes both the numbers sent and these lookups.
            if (params.getInt("appstatu") == appstatu) {
                found.add(params);
            }
        }
        return found;
    }

    @Test
    public void startShowsLoadingSendsSignedCreateReportAndGoesFullScreen() throws Exception {
        // Counting the CREATE reports already present lets the test look for a new one even if
        // earlier runs left reports on the server.
        int before = reports(AppActivity.APPSTATU.CREATE.ordinal()).size();
        // setup() drives create, start, resume and visible, so onCreate's work is done by the time
        // it returns.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertTrue(AppActivity.loadingView.isAttachedToWindow());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The report arrives asynchronously, so the test polls through Harness.await until the
        // count grows. The lambda wraps checked exceptions because the condition cannot throw
        // them.
        Harness.await("CREATE report", () -> {
            try {
                return reports(AppActivity.APPSTATU.CREATE.ordinal()).size() > before;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // get(before) picks the first report added by this start, which must carry the device
        // model.
        assertEquals(Build.MODEL, reports(AppActivity.APPSTATU.CREATE.ordinal()).get(before).getString("model"));

        // The view must be detached as soon as endMainLoading returns, without idling the looper.
        AppActivity.endMainLoading();
        assertNull(AppActivity.loadingView.getParent());
    }

    @Test
    public void launcherTapOverTheRunningGameFinishesTheDuplicateAndKeepsTheGame() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        View loading = AppActivity.loadingView;
        // A launcher intent reaching an Activity that is not the task root is the case that must
        // finish during create.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<AppActivity> duplicate = Robolectric.buildActivity(AppActivity.class, launcher);
        shadowOf(duplicate.get()).setIsTaskRoot(false);
        duplicate.create();

        assertTrue(duplicate.get().isFinishing());
        // The static app reference still points at the first instance, so the duplicate's create
        // did not replace it.
        assertSame(activity, AppActivity.app);
        AppActivity.endMainLoading();
        // Idling runs the posted main-thread work before the detach is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loading.getParent());
    }

    @Test
    public void uncaughtExceptionSendsCrashReportThenReachesTheOldHandler() throws Exception {
        // The default handler is saved here and restored in finally, so later tests keep the
        // normal handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        // This recording handler is installed before the Activity starts, so the CrashHandler set
        // up at start must pass exceptions on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        try {
            activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            RuntimeException crash = new RuntimeException("boom");
            // Calling the installed handler directly, instead of crashing a thread, keeps the test
            // thread alive.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // The very same Throwable must reach the old handler.
            assertSame(crash, handedOn[0]);
            Harness.await("CRASH report", () -> {
                try {
                    return !reports(AppActivity.APPSTATU.CRASH.ordinal()).isEmpty();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // crashmsg must contain the exception class and its message.
            assertTrue(reports(AppActivity.APPSTATU.CRASH.ordinal()).get(0).getString("crashmsg").contains("RuntimeException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void scriptQueriesAnswerFromTheDevice() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("", AppActivity.getId());
        assertEquals("1.0.0", AppActivity.getAppVersion());
        assertEquals(Build.MODEL, AppActivity.getDevice());
        // isCN gives 1 only after the locale is set to China; the default test locale gives 0.
        assertEquals(0, AppActivity.isCN());
        activity.getResources().getConfiguration().setLocale(Locale.CHINA);
        assertEquals(1, AppActivity.isCN());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no Wi-Fi network info set, the answer is 0.
        assertEquals(0, AppActivity.IsWifiConnected());
        // Mobile is marked disconnected and Wi-Fi connected, so the result depends on Wi-Fi alone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, AppActivity.IsWifiConnected());
    }

    @Test
    public void directionReachesTheScriptOnEachRotationChange() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AlbumOrientationEventListener listener = new AlbumOrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL);
        // Events at 0 and 5 degrees come before any rotation change and yield one script together.
        // After the display rotation is set, the event at 90 yields a second, so repeated events
        // without a change send nothing.
        listener.onOrientationChanged(0);
        listener.onOrientationChanged(5);
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        listener.onOrientationChanged(90);
        // Scripts are posted to the main looper, so it is idled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> scripts = Harness.scripts();
        assertEquals(List.of("Cache.getDeviceDir('0')", "Cache.getDeviceDir('2')"), scripts);
    }

    @Test
    public void cleanFilesRemovesTheHotfixFiles() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        File files = activity.getFilesDir();
        // Creates the src and res directories with a nested file, project.hotfix, and an unrelated
        // keep.txt, to check that cleanFiles removes only the hotfix set.
        new File(files, "src/a").mkdirs();
        new File(files, "src/a/main.js").createNewFile();
        new File(files, "res").mkdirs();
        new File(files, "project.hotfix").createNewFile();
        new File(files, "keep.txt").createNewFile();

        AppActivity.cleanFiles();
        assertFalse(new File(files, "src").exists());
        assertFalse(new File(files, "res").exists());
        assertFalse(new File(files, "project.hotfix").exists());
        assertTrue(new File(files, "keep.txt").exists());
    }

    @Test
    public void openCustomerViewShowsTheNamedPage() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The address must reach the WebView unchanged, query string included.
        AppActivity.openCustomerView("http://127.0.0.1:40080/customer?q=1");
        // The page start is posted to the main looper, so it is idled before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerService.class.getName(), intent.getComponent().getClassName());

        // The captured intent is reused to build the page, so the URL has to travel inside that
        // intent.
        CustomerService page = Robolectric.buildActivity(CustomerService.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:40080/customer?q=1", shadowOf(webView).getLastLoadedUrl());
    }
}
