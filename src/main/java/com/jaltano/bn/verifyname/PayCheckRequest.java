/*
 * Carries the PayResultListener that VerifyNameGate.check answers with 1 after a successful form
 * and 2 otherwise; a null listener gets no answer.
 */
package com.jaltano.bn.verifyname;

/**
 * 支付前的实名校验请求，结果通过 listener 返回
 */
public final class PayCheckRequest {

    private PayResultListener listener;

    public PayCheckRequest() {
    }

    public final void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    public final PayResultListener getListener() {
        return listener;
    }
}
