/*
 * Declares the callback a post-login real-name step answers: onFinish lets login continue, onExit
 * makes the game quit.
 */
package com.jaltano.bn.verifyname;

/**
 * 登录后实名认证流程的监听
 */
public interface VerifyNameListener {

    interface VerifyNameCallback {
        /**
         * 实名流程结束，继续后续登录任务
         */
        void onFinish();

        /**
         * 强制实名时玩家选择离开，需要退出游戏
         */
        void onExit();
    }
}
