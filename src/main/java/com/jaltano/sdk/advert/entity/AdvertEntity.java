/*
 * Groups the payloads for login, registration and purchase as nested public classes; any of the
 * three fields may be left null, and GdtLogSDK.setUid reads only login.uid, ending with a failure
 * log when login is null.
 */
package com.jaltano.sdk.advert.entity;

public class AdvertEntity {

    public Login login;

    public Register register;

    public Buy buy;
    public static class Login {
        public String uid;
    }
    public static class Register {
        public String uid;
        public String type;
        public boolean isSuccess;
        public boolean isRepeat;
    }
    public static class Buy {
        public String productID;
        public String productName;
        public int amount;
        public boolean isSuccess;
        public boolean isSdkReport;
        public String buyPlatform;
        public String bn_order_id;
    }
}
