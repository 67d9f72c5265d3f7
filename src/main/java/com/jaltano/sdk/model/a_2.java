package com.jaltano.sdk.model;

/**
 * The models' signing base under its short name (LoginModel, BuyModel, MediaOrderInfoModel).
 */
public class a_2 extends BaseSignModel {
}
