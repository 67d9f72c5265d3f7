/*
 * Plain holder of a user id and a date kept as three separate int fields, with no checks or logic.
 */
package com.jaltano.sdk.advert.uc;

/**
 * One cached pay-report day of a user (uid on year-month-day), read from the UC cache file.
 */
public class UcLogPayV2Entity {
    public String uid;
    public int year;
    public int month;
    public int day;
}
