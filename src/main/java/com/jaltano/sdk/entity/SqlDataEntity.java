/*
 * Holds one stored account record for login: credentials, tokens, extra data maps and SMS
 * verification state, with getJson producing a JSON string from a subset of its fields.
 */
package com.jaltano.sdk.entity;

import com.jaltano.sdk.statistics.BnLog;

import java.io.Serializable;
import java.util.HashMap;

public class SqlDataEntity implements Serializable
{
    public String id;
    public String username;
    public String phone;
    public String type;
    public String token;
    public String time;
    public String md5password;
    public String user_id;
    public String authorize_code;//0新的累计账号 1老的累计转换账号
    public String openid;
    public HashMap<String, Object> data;
    public HashMap<String, Object> cData;
    public String areaCode; // 区号
    public String password;// 密码登陆是明文
    public int needActivateCode = -1;//是否需要验证短信验证码
    public String activateCode = "";//验证短信验证码时返回的
    public String msg = "";

    public String thirdName;
    public String syToken;
    public boolean isAutoLogin = false;

    public String getJson ()
    {
        // Fallback key if reversing fails; with a null md5password the StringBuffer constructor
        // throws and the key stays "*null*".
        String key = "*" + md5password + "*";
        try
        {
            // The stored md5password is written reversed, e.g. "a1b2" becomes "2b1a".
            key = String.valueOf(new StringBuffer(md5password).reverse()); // StringBuffer的reverse()可以反转字符串
        }
        catch (Throwable e)
        {
            BnLog.catchLog(e);
        }
        // Built by string concatenation: only ten fields are written, each quoted, and a null
        // field becomes the text "null".
        return "{" + "\"id\":\"" + id + "\"," + "\"username\":\"" + username + "\"," + "\"phone\":\"" + phone + "\"," + "\"type\":\"" + type + "\"," + "\"token\":\"" + token + "\"," + "\"time\":\"" + time + "\"," + "\"md5password\":\"" + key + "\"," + "\"user_id\":\"" + user_id + "\"," + "\"authorize_code\":\"" + authorize_code + "\"," + "\"openid\":\"" + openid + "\"" + "}";
    }
}
