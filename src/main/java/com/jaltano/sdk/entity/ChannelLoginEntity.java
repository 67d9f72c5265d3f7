/*
 * Holds the result of a channel login: token, username and sid as public fields, and uid, cUid and
 * bnUid behind getters and setters. cData is reachable both directly and through
 * getcData/setcData, and the cUid setter is spelled setcUid while its getter is getCUid.
 */
package com.jaltano.sdk.entity;

import java.util.HashMap;

public class ChannelLoginEntity
{
    public String token;
    public String username;
    public String sid;
    private String uid;
    private String cUid;
    private String bnUid;
    public HashMap<String,Object> cData;


    public String getCUid() {
        return cUid;
    }

    public String getUid() {
        return uid;
    }

    public String getBnUid () { return bnUid; }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public void setBnUid (String bnUid) {this.bnUid = bnUid; }

    public HashMap<String, Object> getcData() {
        return cData;
    }

    public void setcData(HashMap<String, Object> cData) {
        this.cData = cData;
    }
}
