/*
 * Single-method callback the dialog's owner implements to receive the outcome and the account.
 */
package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

/**
 * Reports how the login dialog ended: code 0 with the logged-in account, 2 when it was cancelled.
 */
public interface LoginDismissListener {
    void dismiss(SqlDataEntity loginEntity, int code, String msg);
}
