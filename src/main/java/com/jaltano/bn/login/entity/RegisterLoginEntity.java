/*
 * Holds one registration or login result as public mutable fields, with two maps that keep
 * SDK-internal data apart from data for other callers.
 */
package com.jaltano.bn.login.entity;

import java.util.HashMap;

public class RegisterLoginEntity {
    public String user_id;
    public String user_name;
    public String password;
    public String reg_login;
    public String authorize_code;
    public String openid;
    public HashMap<String, Object> data; // bnSDK中需要使用的数据
    public HashMap<String, Object> cData;// 外部其他需要使用的数据
    public String phone;
    public int needActivateCode;
}
