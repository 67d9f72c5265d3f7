package com.jaltano.bn.verifyname.entity;

/**
 * @Desc 消费限额 数据实体类
 */
public class VerifyNameLimitEntity {
    /**
     * Only no_force is numeric; it defaults to 0 when never set.
     */
    public String limitPay;
    public int no_force;
    // 是否展示认证入口
    public String showAuth;
    // 展示文案
    public String showMsg;
}
