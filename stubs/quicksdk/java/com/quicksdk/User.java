/*
 * Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt): each login signs in
 * a new stand-in account (fresh uid and token); logout drops it. Answers are posted to the main
 * thread. The role data it gets is logged and kept for a test to read.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static User instance;

    private UserInfo userInfo;
    private GameRoleInfo gameRoleInfo;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void login(Activity activity) {
        // UUIDs, so no two runs (or tests) share an account on the server.
        final String uid = UUID.randomUUID().toString();
        final String token = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                userInfo = new UserInfo(uid, "player-" + uid.substring(0, 8), token);
                QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
            }
        });
    }

    public boolean isLogin(Activity activity) {
        return userInfo != null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    // Signed out at once, so a login right after it signs in a new account.
    public void logout(Activity activity) {
        userInfo = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getLogoutNotifier().onSuccess();
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i("QuickSDK", "setGameRoleInfo isCreateRole=" + isCreateRole
                + " serverID=" + roleInfo.getServerID()
                + " serverName=" + roleInfo.getServerName()
                + " gameRoleID=" + roleInfo.getGameRoleID()
                + " gameRoleName=" + roleInfo.getGameRoleName()
                + " gameUserLevel=" + roleInfo.getGameUserLevel()
                + " vipLevel=" + roleInfo.getVipLevel()
                + " gameBalance=" + roleInfo.getGameBalance()
                + " partyId=" + roleInfo.getPartyId()
                + " partyName=" + roleInfo.getPartyName()
                + " partyRoleId=" + roleInfo.getPartyRoleId()
                + " partyRoleName=" + roleInfo.getPartyRoleName()
                + " roleCreateTime=" + roleInfo.getRoleCreateTime()
                + " gameRoleGender=" + roleInfo.getGameRoleGender()
                + " gameRolePower=" + roleInfo.getGameRolePower()
                + " professionId=" + roleInfo.getProfessionId()
                + " profession=" + roleInfo.getProfession()
                + " friendlist=" + roleInfo.getFriendlist());
        gameRoleInfo = roleInfo;
    }

    // The last role data given to setGameRoleInfo, or null.
    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
