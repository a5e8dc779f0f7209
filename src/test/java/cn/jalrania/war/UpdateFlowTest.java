/*
 * Exercises the update path between UpdateActivity and UpdateService. The activity starts the
 * service with an ACTION extra, the service answers with local broadcasts under RECEIVER_NAME, and
 * the activity reacts by opening AppActivity, showing dialogs or starting the installer. A
 * receiver registered before each test records every broadcast in order, and runService stands in
 * for the system by handling a captured request on the test thread. Some tests run the real
 * service; others send the activity broadcasts directly to reach one state.
 */
package cn.jalrania.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import support.Harness;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Filled by the receiver from setUp, in the order the broadcasts were delivered.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        // Registered on the application's LocalBroadcastManager, so it sees RECEIVER_NAME
        // broadcasts from both the service and the tests.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(UpdateService.RECEIVER_NAME));
    }

    /** Runs the request UpdateActivity gave the service, as the system would. */
    private void runService(Intent request) {
        // onHandleIntent runs synchronously here. Idling the main looper then lets the activity
        // act on the broadcasts it produced.
        Robolectric.buildIntentService(UpdateService.class, request).create().get().onHandleIntent(request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchChecksForUpdateThenOpensAppActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        Intent check = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.ACTION_CHECK_UPDATE, check.getIntExtra(UpdateActivity.ACTION, -1));
        runService(check);

        // The service answers UPDATE_NOT_FOUND, and the activity then opens AppActivity and
        // finishes.
        assertEquals(UpdateActivity.UPDATE_NOT_FOUND, broadcasts.get(0).getIntExtra(UpdateActivity.ACTION, -1));
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionOffersTheSettingsScreenAndChecksAgainOnReturn() {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        runService(shadowOf(activity).getNextStartedService());
        // Without granted permissions, running the check ends in a request for the three
        // permissions under CODE_MULTI_PERMISSION.
        assertEquals(UpdateActivity.CODE_MULTI_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);

        // One denial among the three results is enough to bring up the dialog offering the
        // settings screen.
        activity.onRequestPermissionsResult(UpdateActivity.CODE_MULTI_PERMISSION, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.dq.ylws", settings.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // On return from settings, now with everything granted, the activity checks again and goes
        // straight on to AppActivity.
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateFoundWhileStoppedAsksForConfirmationOnReturn() {
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class).setup();
        // After state is saved and the activity stopped, a fragment dialog cannot be committed, so
        // the confirmation must wait.
        controller.pause().saveInstanceState(new Bundle()).stop();
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent(UpdateService.RECEIVER_NAME)
                .putExtra(UpdateActivity.ACTION, UpdateActivity.SHOW_UPDATE_CONFIRM));
        shadowOf(Looper.getMainLooper()).idle();

        controller.start().resume();
        // After start and resume, the held-back confirmation appears as NoticeDialogFragment.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment"));
    }

    @Test
    public void downloadReportsRisingProgressThenStartsTheInstaller() {
        Intent download = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra(UpdateActivity.ACTION, UpdateService.ACTION_DOWNLOAD);
        runService(download);

        // Every broadcast except the last must be a progress update with a strictly higher value
        // than the one before, ending at 100.
        int last = 0;
        for (Intent broadcast : broadcasts.subList(0, broadcasts.size() - 1)) {
            assertEquals(UpdateActivity.PUBLISH_PROGRESS, broadcast.getIntExtra(UpdateActivity.ACTION, -1));
            int progress = broadcast.getIntExtra(UpdateActivity.KEY_PROGRESS, -1);
            assertTrue(progress > last);
            last = progress;
        }
        assertEquals(100, last);
        // The final broadcast starts the install. The installer intent must point at a non-empty
        // downloaded package file.
        assertEquals(UpdateActivity.START_INSTALL, broadcasts.get(broadcasts.size() - 1).getIntExtra(UpdateActivity.ACTION, -1));
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(installer.getData().getPath()).length() > 0);
    }

    @Test
    public void failedDownloadAsksForTheFailureDialog() throws Exception {
        // Points update.url in the manifest metadata at a path the local server has no file for,
        // so the download fails.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.dq.ylws")
                .applicationInfo.metaData.putString("update.url", "http://127.0.0.1:40080/update/missing.apk");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(UpdateService.RECEIVER_NAME)
                .putExtra(UpdateActivity.ACTION, UpdateActivity.SHOW_UPDATE_CONFIRM));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first started service is the check request from launch; it is skipped to reach the
        // download request.
        shadowOf(activity).getNextStartedService();
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.ACTION_DOWNLOAD, download.getIntExtra(UpdateActivity.ACTION, -1));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A hand-sent progress broadcast shows the dialog follows KEY_PROGRESS, here 40.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(UpdateService.RECEIVER_NAME)
                .putExtra(UpdateActivity.ACTION, UpdateActivity.PUBLISH_PROGRESS).putExtra(UpdateActivity.KEY_PROGRESS, 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, progress.getProgress());

        runService(download);
        // The real download of the missing file ends with SHOW_DOWNLOAD_FAILED_DIALOG, which the
        // activity shows as DownloadFaildFragment.
        assertEquals(UpdateActivity.SHOW_DOWNLOAD_FAILED_DIALOG, broadcasts.get(broadcasts.size() - 1).getIntExtra(UpdateActivity.ACTION, -1));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DownloadFaildFragment"));
    }
}
