/*
 * Drives AppActivity's static SDK entry points under Robolectric and checks what comes back:
 * script lines recorded by Harness, log lines under the EagleSDK tag, dialogs, started intents,
 * and the channel's User and Payment state. Most tests begin with start(), which grants the phone
 * and storage permissions, calls initSdk and waits for the init-success script, then optionally
 * logs in and waits for login_success. SDK answers arrive asynchronously, so script checks wait
 * through awaitScripts or Harness.await for a count before reading the recorded list.
 */
package cn.jalrania.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.QuickSDKManager;
import com.dq.ylws.R;
import com.quicksdk.Payment;
import com.quicksdk.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;
import support.Harness;

@RunWith(RobolectricTestRunner.class)
public class ScriptSdkTest {
    /**
     * Prefix of the event scripts the tests look for. Appending a quoted event name narrows it to
     * one kind, e.g. EVENT + "'login_success'".
     */
    private static final String EVENT = "EventDispatcher.shared().dispatchEvent(";
    /**
     * Payment JSON with a %s slot in gameOrderID, so each startPay call gets its own game order,
     * such as G-paid or G-unpaid, that can later be found among the orders the server received.
     */
    private static final String PAY = "{buyNum:1,coinNum:60,extension:'ext',price:6,productId:'p1',productName:'gem',"
            + "productDesc:'d',gameName:'0',roleId:'r1',roleLevel:3,roleName:'hero',serverId:'s1',serverName:'S1',vip:'0',"
            + "gameOrderID:'G-%s',payNotifyUrl:'',ratio:10}";

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the exact script counts and lists asserted below belong to
        // that test alone.
        Harness.reset();
    }

    /** The script lines starting with the prefix. */
    private static List<String> scripts(String prefix) {
        List<String> found = new ArrayList<>();
        // Keeps Harness.scripts() order, so list indexes follow the order the scripts ran. A
        // prefix with no match gives an empty list.
        for (String line : Harness.scripts()) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    private static void awaitScripts(String prefix, int count) throws InterruptedException {
        // Waits, labelled by the prefix, until at least count matching scripts exist. Using >=
        // means an extra later script cannot stall the wait; exact counts are asserted separately.
        Harness.await(prefix, () -> scripts(prefix).size() >= count);
    }

    private static List<String> sdkLogs(String part) {
        List<String> found = new ArrayList<>();
        // Searches only messages under the EagleSDK tag, by substring, so the part may sit
        // anywhere in the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EagleSDK")) {
            if (item.msg.contains(part)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** AppActivity with the SDK initialised as the script does it, signed in when asked. */
    private static AppActivity start(boolean login) throws InterruptedException {
        // Granting the permissions up front keeps initSdk from stopping at the permission request,
        // which has its own test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.initSdk();
        // Init finishes asynchronously; the first Cache.sdkInitSuccess script is the sign that it
        // is done.
        awaitScripts("Cache.sdkInitSuccess(", 1);
        if (login) {
            AppActivity.login();
            // Waiting for login_success lets callers read EagleSDK's user token right away.
            awaitScripts(EVENT + "'login_success'", 1);
        }
        return activity;
    }

    @Test
    public void initSdkReportsSuccessWithSwitchAndLogout() throws Exception {
        start(false);
        // Exactly one Cache. script is expected, with both flags 'true'.
        assertEquals(List.of("Cache.sdkInitSuccess('true', 'true')"), scripts("Cache."));
    }

    @Test
    public void initFailuresRetryAndTheFourthShowsTheInitFailedDialog() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        QuickSDKManager.getInstance(); // made before the params are read: no product code or key
        AppActivity.initSdk();
        // The dialog comes only after the last failed attempt, so this wait also covers every
        // retry. Idling the main looper then runs whatever they posted.
        Harness.await("init-failed dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // Four init-failure log lines are expected: the first attempt plus three retries, the
        // fourth failure raising the dialog.
        assertEquals(4, sdkLogs("初始化失败").size());
        assertEquals(activity.getString(R.string.init_faild_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A failed init must not report anything to the script.
        assertTrue(scripts("Cache.").isEmpty());
    }

    @Test
    public void permissionResult233StartsInitAndReplaysTheDeferredStartAndResume() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        AppActivity.initSdk();
        // Nothing is granted here, so initSdk asks for permissions under requestCode_init and
        // waits for the answer.
        Harness.await("permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(QuickSDKManager.requestCode_init, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Cycling the activity while the request is pending must not yet reach the SDK's onStart
        // and onResume logs; they are held back.
        controller.pause().stop().restart().resume();
        assertTrue(sdkLogs("onStart：AppActivity").isEmpty());
        assertTrue(sdkLogs("onResume：AppActivity").isEmpty());

        // The granted result resumes init and replays the held-back onStart and onResume exactly
        // once each, even after a full pause, stop, restart and resume cycle.
        activity.onRequestPermissionsResult(QuickSDKManager.requestCode_init,
                new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, sdkLogs("onStart：AppActivity").size());
        assertEquals(1, sdkLogs("onResume：AppActivity").size());
        awaitScripts("Cache.sdkInitSuccess('true', 'true')", 1);
    }

    @Test
    public void loginSendsTheEagleUserAndTokenAndARefusedCheckSendsLoginFailure() throws Exception {
        start(true);
        String uid = EagleSDK.getInstance().getUToken().getUserID() + "";
        String token = EagleSDK.getInstance().getUToken().getToken();
        // The login_success event must carry the EagleSDK user id and token after the 'wdj'
        // argument, followed by true,false.
        assertEquals(List.of(EVENT + "'login_success', 'wdj','" + uid + "','" + token + "',true,false)"), scripts(EVENT));
        // The user id is five digits beginning with 1, and the token is 32 lowercase hex
        // characters.
        assertTrue(uid.matches("1\\d{4}") && token.matches("[0-9a-f]{32}"));

        // the channel signs in with an empty token: the Eagle server refuses the check
        EagleSDK.getInstance().onLoginResult("{\"uid\":\"u1\",\"token\":\"\"}");
        // login_failure has no arguments, so the closing parenthesis is part of the prefix.
        awaitScripts(EVENT + "'login_failure')", 1);
    }

    @Test
    public void logoutSendsLogoutSuccessAndSwitchAccountSignsOutThenInAgain() throws Exception {
        start(true);
        // The first account's id is kept so the final check can show that the switch signs in as
        // someone else.
        int first = EagleSDK.getInstance().getUToken().getUserID();
        AppActivity.SDKlogout();
        awaitScripts(EVENT + "'logout_success')", 1);
        // Logout clears the user token held by EagleSDK.
        assertEquals(null, EagleSDK.getInstance().getUToken());

        AppActivity.login();
        awaitScripts(EVENT + "'login_success'", 2);
        AppActivity.onSwitchAccount();
        // A switch is expected to emit logout_success then login_success. The full sequence is
        // login, logout, login, logout, login: five events, with index 3 a logout.
        awaitScripts(EVENT + "'login_success'", 3);
        List<String> events = scripts(EVENT);
        assertEquals(5, events.size());
        assertEquals(EVENT + "'logout_success')", events.get(3));
        // The last login must not carry the first account's id.
        assertFalse(events.get(4).contains("'" + first + "'"));
    }

    @Test
    public void payGetsAnEagleOrderThenUnpaidSendsPayFailure11AndPaidSendsNothing() throws Exception {
        start(true);
        // setPaid decides whether the channel answers the next pay as paid or unpaid.
        Payment.getInstance().setPaid(true);
        AppActivity.startPay(String.format(PAY, "paid"));
        Harness.await("paid answer", () -> !sdkLogs("支付成功").isEmpty());
        // A paid order only writes the payment-success log line and sends no pay_failure event to
        // the script.
        assertTrue(scripts(EVENT + "'pay_failure'").isEmpty());

        Payment.getInstance().setPaid(false);
        AppActivity.startPay(String.format(PAY, "unpaid"));
        awaitScripts(EVENT + "'pay_failure'", 1);
        // An unpaid order sends pay_failure with code '11'.
        assertEquals(List.of(EVENT + "'pay_failure', '11')"), scripts(EVENT + "'pay_failure'"));
        // The failure log names an Eagle order (cpOrderID beginning EO) rather than the game's G-
        // order, so pay first obtains an Eagle order.
        assertTrue(sdkLogs("支付失败").get(0).contains("cpOrderID:EO"));
        String orders = String.join("\n", StandInServer.received("/eagle/order"));
        // Both game orders must have reached the server's /eagle/order path.
        assertTrue(orders.contains("G-paid") && orders.contains("G-unpaid"));
    }

    @Test
    public void submitDataReachesTheChannelRoleInfoWithTheCreateTimeInSeconds() throws Exception {
        start(true);
        // Role JSON with slots for dataType and roleCreateTime. serverID is a number here and is
        // read back as a string.
        String role = "{dataType:%d,moneyNum:5,roleCreateTime:%d,roleID:'r1',roleName:'hero',roleLevel:'3',roleLevelUpTime:0,"
                + "serverID:7,serverName:'S7',partyID:'',partyMasterID:'',partyName:'',partyMasterName:''}";
        // 1700000000123 is taken as milliseconds and cut to seconds: 1700000000123 / 1000 gives
        // 1700000000.
        AppActivity.onSubmitData(String.format(role, 2, 1700000000123L));
        assertEquals("1700000000", User.getInstance().getGameRoleInfo().getRoleCreateTime());
        assertEquals("r1", User.getInstance().getGameRoleInfo().getGameRoleID());
        assertEquals("7", User.getInstance().getGameRoleInfo().getServerID());
        // With dataType 3, a ten-digit value that is already in seconds is expected to come
        // through unchanged.
        AppActivity.onSubmitData(String.format(role, 3, 1700000001L));
        assertEquals("1700000001", User.getInstance().getGameRoleInfo().getRoleCreateTime());
    }

    @Test
    public void exitShowsTheExitDialogAndConfirmingEndsTheGame() throws Exception {
        AppActivity activity = start(false);
        activity.onBackPressed();
        // Back opens the exit dialog. Its negative button cancels, so the activity keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        AppActivity.onExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // onExit, called from the script side, shows the exit dialog again. The positive button
        // ends the game; finishing happens asynchronously, hence the wait.
        Harness.await("game end", activity::isFinishing);
    }

    /** Types the phone into the bind dialog and presses the button. */
    private static void bind(String phone, int button) {
        // Each call opens a fresh bind dialog with fixed role info. The dialog's view is the
        // EditText the phone number is typed into.
        AppActivity.bindmobile("{serverId:'s1',serverName:'S1',roleId:'r1',roleName:'hero',roleLevel:'3',vipLevel:'0'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(phone);
        dialog.getButton(button).performClick();
    }

    @Test
    public void bindMobileSendsItsCodeAndAnElevenDigitPhoneBinds() throws Exception {
        start(true);
        // Before any bind, the bound flag reads '0'.
        assertEquals("0", AppActivity.isBindMobile());
        // Five digits is not an eleven-digit phone, yet the attempt still reports bind_mobile.
        bind("12345", AlertDialog.BUTTON_POSITIVE);
        awaitScripts(EVENT + "'bind_mobile'", 1);
        // Cancelling with an empty field also reports bind_mobile, without binding.
        bind("", AlertDialog.BUTTON_NEGATIVE);
        awaitScripts(EVENT + "'bind_mobile'", 2);
        assertEquals("0", AppActivity.isBindMobile());
        bind("13800138000", AlertDialog.BUTTON_POSITIVE);
        awaitScripts(EVENT + "'bind_mobile'", 3);

        List<String> binds = scripts(EVENT + "'bind_mobile'");
        // Neither rejected attempt may carry the '1' success code.
        assertFalse(binds.get(0).contains("'1'") || binds.get(1).contains("'1'"));
        // The eleven-digit phone reports '1' as the first argument, and isBindMobile then reads
        // '1'.
        assertTrue(binds.get(2).startsWith(EVENT + "'bind_mobile', '1',"));
        assertEquals("1", AppActivity.isBindMobile());
    }

    @Test
    public void openCustomerOpensTheServicePageWithDeviceVersionAndUser() throws Exception {
        AppActivity activity = start(true);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A fixed device id lets the imei query parameter be compared exactly.
        shadowOf(tm).setDeviceId("864000000000001");
        AppActivity.openCustomer();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri page = intent.getData();
        // With the query cleared, only the customer-service URL is left; AnalyseTest shows the
        // config task returning the same URL.
        assertEquals("http://127.0.0.1:40080/customer", page.buildUpon().clearQuery().build().toString());
        assertEquals("864000000000001", page.getQueryParameter("imei"));
        // version is the manifest's version name, the same value DeviceUtilsTest expects from
        // getGameVersion.
        assertEquals("1.0.0", page.getQueryParameter("version"));
        assertEquals(EagleSDK.getInstance().getUToken().getUserID() + "", page.getQueryParameter("uid"));
        // msg is present in the query but empty.
        assertEquals("", page.getQueryParameter("msg"));
    }
}
