/*
 * Lazily created singleton that fills analytics entities and passes them to EagleAnalyse together
 * with EagleSDK's current activity. One AnalyseEntity is shared by initAnalyse, reportGameEvent,
 * reportPayment and reportToken. Each call overwrites only its own fields, so values from earlier
 * calls, such as the last payment's order id, are still present in later reports. initAnalyse
 * fills the app, channel and version fields that every later report carries. reportActive builds
 * its own ActiveEntity and leaves the shared one untouched.
 */
package com.dalrerio.mixsdk.sdk;

import android.content.Context;
import android.os.Bundle;

import com.dalrerio.mixsdk.analyse.sdk.EagleAnalyse;
import com.dalrerio.mixsdk.analyse.sdk.config.Const;
import com.dalrerio.mixsdk.analyse.sdk.entity.ActiveEntity;
import com.dalrerio.mixsdk.analyse.sdk.entity.AnalyseEntity;

public class EagleAnalyseProxy {
    private static EagleAnalyseProxy mEagleAnalyseProxy;
    /**
     * Stays true when the metadata has no ulog.enable key; it becomes false only if that key says
     * so or reading the metadata fails.
     */
    private boolean isDebug = true;
    private AnalyseEntity entity = new AnalyseEntity();
    
    private EagleAnalyseProxy(){

    }

    public static EagleAnalyseProxy getInstance() {
        if (mEagleAnalyseProxy == null){
            mEagleAnalyseProxy = new EagleAnalyseProxy();
        }
        return mEagleAnalyseProxy;
    }

    public void initAnalyse(Context context, int gameId, int channel, int subChannel, String extChannel, String sdkVersion,
                     String userId, String payGame){
        entity.setAppid(gameId);
        entity.setChannelID(channel);
        entity.setSubChannelID(subChannel);
        entity.setExtChannel(extChannel);
        entity.setSdkVersion(sdkVersion);
        entity.setUserID(userId);
        // A global host built from EagleSDK's SUID URL plus a fixed path, set before EagleAnalyse
        // is initialised below.
        Const.Eagle_Analyse_SUID_Host = EagleSDK.getInstance().getAnalyseSUidURL() + "gen?sign=";
        // Any exception while reading metadata, such as one from a null bundle, turns debug off.
        // The finally block still initialises EagleAnalyse with whatever isDebug holds.
        try {
            Bundle bundle = EagleSDK.getInstance().getMetaData();
            if (bundle.containsKey("ulog.enable")){
                this.isDebug = bundle.getBoolean("ulog.enable");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.isDebug = false;
        }finally {
            EagleAnalyse.getInstance().initAnalyse(context,entity,this.isDebug,payGame);
        }
    }

    public void reportActive(String code, String link, String event, String guid){
        ActiveEntity entity = new ActiveEntity();
        // Concatenating with an empty string turns the user id into text; getUToken must return
        // non-null here.
        entity.setUserid(""+EagleSDK.getInstance().getUToken().getUserID());
        entity.setCode(code);
        entity.setEvent(event);
        entity.setLink(link);
        entity.setGuid(guid);
        EagleAnalyse.getInstance().reportActive(EagleSDK.getInstance().getContext(), entity);
    }

    public void reportGameEvent(String userId, int eventID, String serverId, String serverName, String roleId, String roleName, String roleLevel){
        // userId overwrites the one stored by initAnalyse or by an earlier report.
        entity.setUserID(userId);
        entity.setEvent(eventID);
        entity.setServerID(serverId);
        entity.setServerName(serverName);
        entity.setRoleID(roleId);
        entity.setRoleName(roleName);
        entity.setRoleLevel(roleLevel);
        EagleAnalyse.getInstance().reportGameEvent(EagleSDK.getInstance().getContext(), entity);
    }

    public void reportPayment(String orderId, String userId, String productId, String productName, int money,
                              String serverId, String serverName, String roleId, String roleName, String roleLevel){
        entity.setOrderID(orderId);
        entity.setUserID(userId);
        entity.setProductID(productId);
        entity.setProductName(productName);
        entity.setMoney(money);
        entity.setServerID(serverId);
        entity.setServerName(serverName);
        entity.setRoleID(roleId);
        entity.setRoleName(roleName);
        entity.setRoleLevel(roleLevel);

        EagleAnalyse.getInstance().reportPayment(EagleSDK.getInstance().getContext(), entity);
    }

    /**
     * Always reports with EagleSDK's current activity.
     */
    public void reportStartUp(Context context){
        EagleAnalyse.getInstance().reportStartUp(EagleSDK.getInstance().getContext());
    }

    public void reportToken(int isSuc, String userId, String userName, String token, String channelUserId, String channelUserName, int isOld, String cause){
        entity.setIsSuc(isSuc);
        entity.setUserID(userId);
        entity.setUserName(userName);
        entity.setToken(token);
        entity.setChannelUserID(channelUserId);
        entity.setChannelUserName(channelUserName);
        entity.setIsOld(isOld);
        entity.setCause(cause);
        EagleAnalyse.getInstance().reportToken(EagleSDK.getInstance().getContext(), entity);
    }

}
