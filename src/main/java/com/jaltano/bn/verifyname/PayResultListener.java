package com.jaltano.bn.verifyname;

/**
 * 实名校验 / 在线时长上报的结果回调
 */
public interface PayResultListener {

    /**
     * @param code 1：通过（成功）；其它：失败
     */
    void onResult(int code);
}
