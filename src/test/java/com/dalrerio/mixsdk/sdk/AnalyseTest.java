/*
 * Checks two SDK parts that talk to the local server. Each EagleAnalyseProxy report call must post
 * one JSON record to /analyse/ and write one log line under EagleAnalyse. ConfigTask must hand its
 * listener a result code and the server's EagleInitConfig. setUp builds AppActivity with
 * permissions granted and waits for init to finish, so both tests run against an initialised SDK.
 */
package com.dalrerio.mixsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.jalrania.war.AppActivity;

import com.dalrerio.mixsdk.sdk.verify.EagleInitConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;
import support.Harness;

@RunWith(RobolectricTestRunner.class)
public class AnalyseTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSdk();
        // A non-null pay object on EagleSDK is taken as the sign that init is done.
        Harness.await("init", () -> EagleSDK.getInstance().getPay() != null);
    }

    @Test
    public void reportsReachTheAnalyticsServerWithTheFieldsSetSoFar() throws Exception {
        AppActivity.login();
        Harness.await("login", () -> EagleSDK.getInstance().getUToken() != null);
        // Counts are taken first because init and login may already have sent records and logs;
        // only the next six of each are examined.
        int before = StandInServer.received("/analyse/").size();
        int logged = ShadowLog.getLogsForTag("EagleAnalyse").size();
        EagleAnalyseProxy proxy = EagleAnalyseProxy.getInstance();
        // initAnalyse sets fields the proxy keeps for later records, e.g. payGame 'pg' on all six,
        // and appid 7 and userID 'u1' on the startup record.
        proxy.initAnalyse(EagleSDK.getInstance().getContext(), 7, 3, 4, "ext", "1.2", "u1", "pg");
        proxy.reportStartUp(EagleSDK.getInstance().getContext());
        proxy.reportToken(1, "u2", "name", "tok", "cu", "cn", 0, "ok");
        proxy.reportPayment("O1", "u2", "p1", "gem", 600, "s1", "S", "r1", "R", "9");
        proxy.reportGameEvent("u2", 5, "s2", "S2", "r1", "R", "10");
        proxy.reportActive("c", "l", "e", "g");
        Harness.await("six records", () -> StandInServer.received("/analyse/").size() == before + 6
                && ShadowLog.getLogsForTag("EagleAnalyse").size() == logged + 6);

        List<JSONObject> records = new ArrayList<>();
        // Records are parsed in the order received, which must match the order of the six calls.
        for (String body : StandInServer.received("/analyse/").subList(before, before + 6)) {
            records.add(new JSONObject(body));
        }
        String[] types = {"init", "startup", "token", "payment", "gameEvent", "active"};
        for (int i = 0; i < 6; i++) {
            assertEquals(types[i], records.get(i).getString("type"));
            assertEquals("pg", records.get(i).getString("payGame"));
        }
        assertEquals("u1", records.get(1).getString("userID"));
        assertEquals(7, records.get(1).getInt("appid"));
        assertEquals("tok", records.get(2).getString("token"));
        assertEquals(600, records.get(3).getInt("money"));
        // Besides its own event 5 and server s2, the gameEvent record carries fields from earlier
        // calls: order O1 from reportPayment, token from reportToken and channel 3 from
        // initAnalyse.
        JSONObject event = records.get(4);
        assertEquals(5, event.getInt("event"));
        assertEquals("s2", event.getString("serverID"));
        assertEquals("O1", event.getString("orderID"));
        assertEquals("tok", event.getString("token"));
        assertEquals(3, event.getInt("channelID"));
        JSONObject active = records.get(5);
        // The active record's userid is the logged-in Eagle user, not the 'u1' or 'u2' passed to
        // earlier calls.
        assertEquals("" + EagleSDK.getInstance().getUToken().getUserID(), active.getString("userid"));
        assertEquals("c", active.getString("code"));
        assertEquals("g", active.getString("guid"));
    }

    @Test
    public void configTaskHandsOnResultOneWithTheServersConfig() throws Exception {
        // Slots 0–1 take the started task's result and config; slots 2–3 take the cancelled
        // task's. That config is stored as String.valueOf, so a null config still marks the slot
        // as filled, with "null".
        final Object[] got = new Object[4];
        ConfigTask task = new ConfigTask();
        task.setListener((result, config) -> {
            got[0] = result;
            got[1] = config;
        });
        task.startTask();
        ConfigTask cancelled = new ConfigTask();
        cancelled.setListener((result, config) -> {
            got[2] = result;
            got[3] = String.valueOf(config);
        });
        // Cancelled without ever being started, this task is still expected to call its listener
        // with result 1 and no config.
        cancelled.cancel(true);
        Harness.await("config", () -> got[1] != null && got[3] != null);

        assertEquals(1, got[0]);
        assertEquals("http://127.0.0.1:40080/analyse/", ((EagleInitConfig) got[1]).getAnalyseUrl());
        assertEquals("http://127.0.0.1:40080/customer", ((EagleInitConfig) got[1]).getCustomerServiceUrl());
        assertEquals(1, got[2]);
        assertEquals("null", got[3]);
    }
}
