/*
 * Serializable data holder for an account's details, with no logic. It has top-level fields, a
 * list of ServiceInfo entries, and nested VerifyV3 and RealInfo objects. Every nested type is
 * static and implements Serializable itself, so the whole object graph can be serialized, as long
 * as the List assigned at runtime is serializable too. Every field except isRequestFail is a
 * String, including ages and hour or minute limits, so callers parse numbers themselves and must
 * handle null for unset fields.
 */
package com.jaltano.sdk.entity;

import java.io.Serializable;
import java.util.List;

public class AccountInfoEntity implements Serializable {

    public boolean isRequestFail;
    public String real_id;
    public String reg_time;
    public String daily;
    public String tel_num;
    public String is_logout;
    public String real_name;
    public List<ServiceInfo> service_info;
    public VerifyV3 verify_v3;
    public RealInfo real_info;

    public static class ServiceInfo implements Serializable {
        public String type;
        public String name;
        public String value;
        public String desc;
        public String link;
    }

    public static class RealInfo implements Serializable {
        public String age;
        public String id_card;
        public String is_adult;
        public String is_real_name;
        public String name;
    }

    public static class VerifyV3 implements Serializable {
        public String status;
        public String visitor_free_day;
        public String is_visitor;
        public String age;
        public String is_adult;

        public String child_limit_hour;
        public String child_tip_min;
        /**
         * The only field with a default: it holds "1" unless overwritten, while every other String
         * here starts as null.
         */
        public String not_verify_limit_witch = "1";
        public String not_verify_limit_hour;
        public String not_verify_tip_min;
        public String visitor_tip_cnt;

        public String rest_time;
        public String tip_count;
        public String rest_tip_min;
    }
}
