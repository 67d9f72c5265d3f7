/*
 * Mutable holder of dialog settings: context, title, message, size, a URL and two button labels.
 */
package com.jaltano.bn.verifyname.entity;

import android.content.Context;

public final class VerifyViewParams {
    public Context context;
    public CharSequence title; // dialog的标题
    public String message; // dialog的内容
    private boolean cancelable;
    public int width, height;
    public String url;
    public String positiveText; // 按钮文案_a
    public String negativeText; // 按钮文案_b
}
