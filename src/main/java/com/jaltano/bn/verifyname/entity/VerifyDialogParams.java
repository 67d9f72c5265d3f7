/*
 * Mutable holder for the settings of a single-button dialog: its context, texts, click callback,
 * request code and tag.
 */
package com.jaltano.bn.verifyname.entity;

import android.content.Context;

import com.jaltano.bn.verifyname.VerifyDialog;

public final class VerifyDialogParams {
    public Context context;
    public CharSequence title; // dialog的标题
    public String message; // dialog的内容
    public String buttonText; // 按钮文字（单按钮）
    public VerifyDialog.OnButtonClickListener listener; // 点击按钮后回调
    public int requestCode;
    public String tag;
}
