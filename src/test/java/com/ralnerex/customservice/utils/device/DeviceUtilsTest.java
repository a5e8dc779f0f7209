/*
 * Checks DeviceUtils against a shadow TelephonyManager and the app's package info. The device id
 * is returned only while READ_PHONE_STATE is among the requested permissions, ANDROID_ID is used
 * when there is no device id, and the game version is the manifest's.
 */
package com.ralnerex.customservice.utils.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void imeiNeedsThePhoneStatePermissionAndVersionIsTheManifests() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        // Robolectric's PackageManager grants the app every permission its manifest requests.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] requested = info.requestedPermissions;
        // Leaving only INTERNET removes READ_PHONE_STATE, so getImei returns an empty string even
        // though a device id is set.
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        assertEquals("", DeviceUtils.getImei(app));

        info.requestedPermissions = requested;
        assertEquals("860000000000001", DeviceUtils.getImei(app));
        // With the permission restored but no device id, getImei falls back to Settings.Secure
        // ANDROID_ID.
        shadowOf(tm).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", DeviceUtils.getImei(app));

        // The game version is the manifest's version name.
        assertEquals("1.0.0", DeviceUtils.getGameVersion(app));
    }
}
