/*
 * Role data fields, all defaulting to empty strings so none is null on a fresh instance.
 */
package com.jaltano.sdk.entity;

public class RoleInfoEntity
{
    public String uid = "";
    public String sid = "";
    public String sn = "";
    public String rid = "";
    public String rn = "";
    public String rl = "";
    public String rctime = "";
    public String vl = "";
    public String rcoin = "";
    public String party = "";
    public String server_time = "";
}
