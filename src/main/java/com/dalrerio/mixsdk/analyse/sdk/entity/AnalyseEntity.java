/*
 * Mutable holder of the fields EagleAnalyse.report copies into each init, startup, token, payment
 * and gameEvent record, each under its getter's key name. Fields start at 0 or null. Int fields
 * always appear in the record; null strings are left out. One instance can be reused across
 * reports, because report reads its values at call time on the caller's thread.
 */
package com.dalrerio.mixsdk.analyse.sdk.entity;

public class AnalyseEntity {
    /**
     * appid, channelID and subChannelID go out as JSON numbers, so an unset value arrives as 0,
     * not as a missing key.
     */
    private int appid;
    private int channelID;
    private int subChannelID;
    private String extChannel;
    private String sdkVersion;
    /**
     * userID here and userid in ActiveEntity are different JSON keys, because keys are
     * case-sensitive.
     */
    private String userID;
    private String userName;
    private String token;
    private String channelUserID;
    private String channelUserName;
    /**
     * isSuc and isOld are ints rather than booleans; the record sends whatever int is set, 0 by
     * default.
     */
    private int isSuc;
    private int isOld;
    private String cause;
    private String orderID;
    private String productID;
    private String productName;
    private int money;
    /**
     * event is an int here but a string in ActiveEntity, so the two record kinds send different
     * JSON types under the same event key.
     */
    private int event;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * roleLevel is a string here, as in UserExtraData, while PayParams keeps it as an int, so
     * copying between them needs a conversion.
     */
    private String roleLevel;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getSubChannelID() {
        return subChannelID;
    }

    public void setSubChannelID(int subChannelID) {
        this.subChannelID = subChannelID;
    }

    public String getExtChannel() {
        return extChannel;
    }

    public void setExtChannel(String extChannel) {
        this.extChannel = extChannel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelUserID() {
        return channelUserID;
    }

    public void setChannelUserID(String channelUserID) {
        this.channelUserID = channelUserID;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public int getIsSuc() {
        return isSuc;
    }

    public void setIsSuc(int isSuc) {
        this.isSuc = isSuc;
    }

    public int getIsOld() {
        return isOld;
    }

    public void setIsOld(int isOld) {
        this.isOld = isOld;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
