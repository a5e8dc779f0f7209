package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;

/** What every test starts from: the stand-in server up, no singleton left from an earlier test. */
public final class Harness {
    /**
     * Each name must be loadable, since Class.forName throws and reset then fails.
     */
    private static final String[] SINGLETONS = {
            "com.dalrerio.mixsdk.sdk.EagleSDK", "com.dalrerio.mixsdk.sdk.platform.EaglePlatform",
            "com.dalrerio.mixsdk.sdk.QuickSDKManager", "com.dalrerio.mixsdk.sdk.ActivityAdapter",
            "com.dalrerio.mixsdk.sdk.EagleAnalyseProxy", "com.dalrerio.mixsdk.analyse.sdk.EagleAnalyse",
            "com.quicksdk.QuickSDK", "com.quicksdk.Sdk", "com.quicksdk.User", "com.quicksdk.Payment",
            "cn.jalrania.war.CrashHandler", "cn.jalrania.war.Updater",
            "android.support.v4.content.LocalBroadcastManager"};

    private Harness() {
    }

    public static void reset() throws Exception {
        StandInServer.start();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Only fields whose type is exactly the class itself are cleared. For example,
                // Payment's static instance becomes null, so the next Payment.getInstance makes a
                // new one with paid back at false.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field action = Class.forName("cn.jalrania.war.UpdateActivity").getDeclaredField("action");
        action.setAccessible(true);
        action.setInt(null, 0);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds from the first call, however long each check takes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks posted to the main thread, such as the SDK stubs'
            // answers, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The short sleep gives upload and server threads time to make progress between
            // checks.
            Thread.sleep(20);
        }
    }

    /** The script lines handed to Cocos2dxJavascriptJavaBridge.evalString so far. */
    public static List<String> scripts() {
        List<String> lines = new ArrayList<>();
        // This relies on the bridge stub logging each evalString under this tag, where ShadowLog
        // collects it in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
