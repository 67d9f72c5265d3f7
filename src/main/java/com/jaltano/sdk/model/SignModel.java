package com.jaltano.sdk.model;

/**
 * The models' signing base (LoginModel, BuyModel, MediaOrderInfoModel).
 */
public class SignModel extends BaseSignModel {
}
