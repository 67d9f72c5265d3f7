/*
 * Process-wide holder of one channel account's real-name fields. Setters fill it and
 * clearChannelRealNameInfo() resets it. Only isRealName has a reader here, and
 * ChannelAPIImp.showRealName turns it into the code 2 or 0.
 */
package com.jaltano.channel.entity;

/**
 * Real-name state the channel reported for the current channel account (bn SDK type). Cleared on
 * every channel login; filled through HandleSdkUtils.realNameSuccess.
 */
public class ChannelRealNameInfoEntity {

    /**
     * Eager singleton shared by every caller, so one login's values stay until they are cleared or
     * set again.
     */
    private static final ChannelRealNameInfoEntity instance = new ChannelRealNameInfoEntity();

    public static ChannelRealNameInfoEntity getInstance() {
        return instance;
    }

    private boolean isRealName;
    /**
     * Whether the channel itself keeps the real-name state up to date (UC passes false).
     */
    private boolean updateRealName;
    /**
     * The text fields start as "" rather than null, and clearing restores "", so they are only
     * null if a setter was given null.
     */
    private String isAdult = "";
    private String age = "";
    private String real_name = "";
    private String idCard = "";

    public boolean isRealName() {
        return isRealName;
    }

    /**
     * Returns every field, updateRealName included, to the state of a new instance.
     */
    public void clearChannelRealNameInfo() {
        isRealName = false;
        updateRealName = false;
        isAdult = "";
        age = "";
        real_name = "";
        idCard = "";
    }

    public void setUpdateRealName(boolean updateRealName) {
        this.updateRealName = updateRealName;
    }

    public void setIsRealName(boolean isRealName) {
        this.isRealName = isRealName;
    }

    public void setIsAdult(String isAdult) {
        this.isAdult = isAdult;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
