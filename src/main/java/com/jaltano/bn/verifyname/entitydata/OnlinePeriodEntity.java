/*
 * Holds the daily online figure returned by the upload; it starts as "0" rather than null.
 */
package com.jaltano.bn.verifyname.entitydata;

public class OnlinePeriodEntity {
    public String daily;

    public OnlinePeriodEntity() {
        daily = "0";
    }

    public String getDaily() {
        return daily;
    }

    public void setDaily(final String daily) {
        this.daily = daily;
    }
}
