/*
 * Static helpers that check the app's own permissions, build a device identifier string and read
 * the installed version name. getImei runs both permission checks before it touches the telephony
 * service. If the ID lookup gives null, it falls back to the ANDROID_ID secure setting, and any
 * null left over becomes an empty string.
 */
package com.ralnerex.customservice.utils.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.Stack;

public class DeviceUtils {

    /**
     * 检查手机权限
     */
    public static boolean checkPermissions(Context context, String permission) {
        // Stays false when context is null, when the package manager is null, or when the
        // permission is not granted.
        boolean checkpermission = false;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null && PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName()))
                checkpermission = true;
        }
        return checkpermission;
    }

    // 检查电话状态权限
    public static boolean checkPhoneState(Context context) {
        // Unlike checkPermissions, this has no null guard, so context must be non-null.
        PackageManager pkm = context.getPackageManager();
        return pkm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()
                ) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getImei(Context context) {
        String imei = "";
        if (checkPermissions(context, Manifest.permission.READ_PHONE_STATE)
                && checkPhoneState(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                // Only reached when READ_PHONE_STATE passes both checks and the telephony service
                // exists; otherwise imei stays "".
                imei = Stack.getDeviceId(tm);
                if (imei == null) {
                    imei = Stack.secureGetString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        }
        // Covers a null result from the fallback too, so callers always get a non-null string.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取游戏的版本号（清单文件中的 versionName）
     */
    public static String getGameVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String version = null;
        try {
            // A missing package is caught and logged, so the method returns null instead of
            // throwing.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
