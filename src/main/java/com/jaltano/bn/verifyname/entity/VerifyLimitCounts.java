/*
 * Holds limit figures: a total plus month, week and day counts and minutes.
 */
package com.jaltano.bn.verifyname.entity;

/**
 * @Desc 各种限额数据
 */
public class VerifyLimitCounts {
    public int total;
    public int monthCount;
    public int weekCount;
    public int dayCount;
    public int monthMinutes;
    public int weekMinutes;
    private int dayMinutes;
}
