/*
 * Mutable holder of one role-data report: the role, server, money, party and timing fields a
 * caller sets. vip, roleGender, professionID, professionName and power have getters but no
 * setters, so readers always get null for the strings and 0 for the ints. No value is checked
 * here.
 */
package com.dalrerio.mixsdk.sdk;

/**
 * 上报的角色数据
 */
public class UserExtraData {
    /**
     * dataType is a bare int; this class defines no constants for it and accepts any value, 0 by
     * default.
     */
    private int dataType;
    private int moneyNum;
    /**
     * roleCreateTime and roleLevelUpTime are longs, so values beyond Integer.MAX_VALUE, such as a
     * millisecond timestamp, fit without overflow.
     */
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    /**
     * roleLevel is a string here, matching AnalyseEntity, but PayParams holds an int, so copying a
     * level there needs parsing, which fails on non-numeric text.
     */
    private String roleLevel;
    private long roleLevelUpTime;
    /**
     * serverID is an int here but a string in AnalyseEntity and PayParams; for example, server 7
     * becomes "7" through String.valueOf.
     */
    private int serverID;
    private String serverName;
    /**
     * The four party fields are independent strings that start null; nothing requires a master ID
     * to come with a party ID.
     */
    private String partyID;
    private String partyMasterID;
    private String partyName;
    private String partyMasterName;
    // 以下字段游戏不设置，取默认值
    private String vip;
    private int roleGender;
    private int professionID;
    private String professionName;
    private String power;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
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

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyMasterID() {
        return partyMasterID;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public String getVip() {
        return vip;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public int getProfessionID() {
        return professionID;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getPower() {
        return power;
    }
}
