/*
 * Runs the launch path once, end to end, and prints each step instead of asserting. It starts the
 * local server, grants permissions, shows UpdateActivity, runs that activity's UpdateService
 * request by hand, opens AppActivity from the intent UpdateActivity started, and ends when the
 * server has recorded a status report.
 */
package cn.jalrania.war;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;
import support.Harness;

/**
 * The start (mvn -q test -Dtest=StartApp): does the host's part under Robolectric, launching the
 * app from its launcher activity into AppActivity, and prints what was shown, sent and received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started here directly; Harness.reset() is not called in this class.
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        UpdateActivity launcher = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        System.out.println("== shown: UpdateActivity, " + loadingText(content.getChildAt(0)));
        // Robolectric does not run started services, so the request is taken from the shadow and
        // handled directly. Idling the main looper then delivers what the service posted.
        Intent request = shadowOf(launcher).getNextStartedService();
        System.out.println("== sent to UpdateService: ACTION=" + request.getIntExtra(UpdateActivity.ACTION, -1));
        Robolectric.buildIntentService(UpdateService.class, request).create().get().onHandleIntent(request);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("== opened: " + next.getComponent().getClassName());
        // The intent UpdateActivity started is passed on, so AppActivity is built with the same
        // extras.
        Robolectric.buildActivity(AppActivity.class, next).setup();
        System.out.println("== shown: AppActivity, " + loadingText(AppActivity.loadingView));
        // The report is sent asynchronously, so the test waits until /statistics has received a
        // body before printing the first one.
        Harness.await("the CREATE status report", () -> !StandInServer.received("/statistics").isEmpty());
        System.out.println("== status report received by the server: " + StandInServer.received("/statistics").get(0));
    }

    private static String loadingText(View loading) {
        // Expects the loading view to be a ViewGroup whose first child is the TextView holding the
        // loading text; any other shape fails with a ClassCastException.
        return "loading screen \"" + ((TextView) ((ViewGroup) loading).getChildAt(0)).getText() + "\"";
    }
}
