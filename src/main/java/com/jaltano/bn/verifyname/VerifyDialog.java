package com.jaltano.bn.verifyname;

/**
 * 实名提示对话框（单按钮），参数见 VerifyDialogParams
 */
public final class VerifyDialog {

    /**
     * 点击按钮后回调
     */
    public interface OnButtonClickListener {

        /**
         * @param requestCode VerifyDialogParams.requestCode
         */
        void onClick(int requestCode);
    }
}
