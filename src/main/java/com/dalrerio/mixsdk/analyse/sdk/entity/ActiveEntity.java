/*
 * Plain holder of the five string fields that EagleAnalyse.reportActive copies into an active
 * record under the same keys, lowercase userid included. Every field starts null, and a null field
 * is left out of that record.
 */
package com.dalrerio.mixsdk.analyse.sdk.entity;

public class ActiveEntity {
    private String userid;
    private String code;
    private String link;
    private String event;
    private String guid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
