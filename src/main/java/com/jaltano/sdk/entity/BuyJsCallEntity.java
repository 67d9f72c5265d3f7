/*
 * Parameters of a purchase call; showNav defaults to "0", the others start null.
 */
package com.jaltano.sdk.entity;

public class BuyJsCallEntity {
    public String showNav = "0";
    public String payType;
    public String action;
    public String callbackName;
}
