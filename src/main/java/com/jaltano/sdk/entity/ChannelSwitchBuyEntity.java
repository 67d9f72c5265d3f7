/*
 * Serializable holder of two public strings, set directly and never checked here.
 */
package com.jaltano.sdk.entity;

import java.io.Serializable;

/**
 * content of the switch-pay request (SWITCH_BUY): the switch value and its sign.
 */
public class ChannelSwitchBuyEntity implements Serializable {
    public String ch_switch;
    public String sign;
}
