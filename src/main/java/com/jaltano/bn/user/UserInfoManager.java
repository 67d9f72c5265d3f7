/*
 * Loads the logged-in account's details after a login response and then runs a chain of post-login
 * checks before reporting completion to the caller. For the "bingniao" channel, fetchUserInfo
 * queues four steps on TaskQueue: an account-cancellation notice, real-name verification, a
 * phone-binding prompt, and the final callback. Each step either advances the chain itself or
 * leaves that to a dialog or verifier listener. The steps share state through BnSdkData, LoginSDK
 * and BnSdkStateManager rather than through parameters. Other channels skip the chain and finish
 * as soon as the account info is stored.
 */
package com.jaltano.bn.user;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.ui.BindingPhoneDialog;
import com.jaltano.bn.utils.BindingPhoneHintHelper;
import com.jaltano.bn.verifyname.RealNameVerifier;
import com.jaltano.bn.verifyname.VerifyNameListener;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.OnBindingPhoneDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;
import java.util.LinkedList;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class UserInfoManager {
    private static UserInfoManager instance;

    /**
     * Lazily creates the single shared instance, taking the class lock only while the field is
     * still null.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }


    private static void log(String msg) {
        BnLog.d("UserInfoManager", msg);
    }

    /**
     * Returns without ever invoking callback when no channel login entity exists, so callers then
     * get no completion signal.
     */
    public final void fetchUserInfo(HashMap<String, Object> params, final ICallback callback) {
        final MainModel model = new MainModel();
        if (BnSdkData.getInstance().getChannelLoginEntity() == null) {
            return;
        }
        final String username = BnSdkData.getInstance().getChannelLoginEntity().username;
        final String token = BnSdkData.getInstance().getChannelLoginEntity().token;
        String name = null;
        String id = null;
        // A non-String value under real_name or real_id throws on the cast; the Throwable catch
        // logs it and continues with whichever of name and id were already read.
        try {
            if (params != null) {
                if (params.containsKey("real_name")) {
                    name = (String) params.get("real_name");
                }
                if (params.containsKey("real_id")) {
                    id = (String) params.get("real_id");
                }
            }
        } catch (Throwable th) {
            BnLog.catchLog(th);
        }
        BnLog.d("UserInfoManager", "start get user info after loginRsp");
        model.getUserInfo(username, token, name, id, new MainModel.UserInfoCallBack() {
            public final void finish(final AccountInfoEntity accountInfoEntity) {
                // Stored before the channel check, so every channel sees the latest result, even a
                // null one.
                BnSdkData.getInstance().setAccountInfo(accountInfoEntity);
                if (!"bingniao".equals(ChannelSdkManager.channelName)) {
                    callback.onFinished(1, null);
                    return;
                }
                // The phone number is only pushed to LoginSDK when the request succeeded; a failed
                // or null result leaves the previous value.
                if (accountInfoEntity != null && !accountInfoEntity.isRequestFail) {
                    LoginSDK.getInstance().updatePhone(accountInfoEntity.tel_num);
                }
                // Each step must end by calling TaskQueue.runNext(), directly or from a listener,
                // or the later steps and the final callback never run.
                TaskQueue.getInstance().add(new TaskQueue.Task() {
                    public final void run() {
                        handleLogoutState();
                    }
                }).add(new TaskQueue.Task() {
                    public final void run() {
                        verifyRealName(accountInfoEntity);
                    }
                }).add(new TaskQueue.Task() {
                    public final void run() {
                        checkBindingPhone();
                    }
                }).add(new TaskQueue.Task() {
                    public final void run() {
                        log("get user info after loginRsp end");
                        callback.onFinished(1, null);
                    }
                }).runPending();
            }
        });
    }

    private void handleLogoutState() {
        // A missing account or empty is_logout skips the notice, as does any value other than "1".
        if (BnSdkData.getInstance().getAccountInfo() == null || TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().is_logout)) {
            TaskQueue.runNext();
        } else if ("1".equals(BnSdkData.getInstance().getAccountInfo().is_logout)) {
            // The notice tells the user the account has a pending cancellation request that can be
            // withdrawn in the personal centre.
            ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance();
            if (!errorDialog.isAdded()) {
                errorDialog.setMessage("帐号正处于注销申请，取消注销请前往个人中心。");
                errorDialog.setPromptType("prompt");
                // The queue advances only when the dialog is dismissed, so the next step waits for
                // the user.
                errorDialog.setDismissListener(new InitDismissListener() {
                    public final void dismiss() {
                        TaskQueue.runNext();
                    }

                });
                // Assumes loginContext is an Activity; any other context fails the cast here.
                errorDialog.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "login_error_dialog");
            }
        } else {
            TaskQueue.runNext();
        }
    }

    private void verifyRealName(final AccountInfoEntity accountInfoEntity) {
        // Without init data there is nothing to verify against, so the step is skipped.
        if (BnSdkData.getInstance().getInitData() != null) {
            BnLog.d("UserInfoManager", "will verifyName after loginRsp");
            RealNameVerifier.getInstance().setInitData(BnSdkData.getInstance().getInitData());
            RealNameVerifier.getInstance().setAccountInfo(accountInfoEntity);
            RealNameVerifier.getInstance().setCallback(new VerifyNameListener.VerifyNameCallback() {
                public final void onFinish() {
                    log("rn finish");
                    TaskQueue.runNext();
                }

                // Exit ends the app without advancing the queue, so binding and the final callback
                // do not run.
                public final void onExit() {
                    IBnSdk.getInstance().logout(null);
                    log("rn exit");
                    FinishApplicationManager.getInstance().over(1);
                    if (BnSdkStateManager.getInstance().loginContext instanceof Activity) {
                        FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().loginContext);
                    } else {
                        // Falls back to terminating the process when no Activity is available to
                        // close.
                        System.exit(0);
                    }
                }
            });
            RealNameVerifier.getInstance().verify();
            return;
        }
        TaskQueue.runNext();
    }

    private void checkBindingPhone() {
        BnLog.d("UserInfoManager", "will bindingPhone after loginRsp");
        // Each early branch skips the prompt. Example: with BN_OPEN_TIMER set to "true" in the
        // manifest, the prompt never appears.
        if (isTimerEnabled()) {
            TaskQueue.runNext();
        } else if (LoginSDK.getInstance().getLoginData() != null && "10".equals(LoginSDK.getInstance().getLoginData().type)) {
            BnLog.d("BnPlatformSdk", "taptap login no bind phone");
            TaskQueue.runNext();
        } else if (!(BnSdkData.getInstance().getAccountInfo() == null || !BnSdkData.getInstance().getAccountInfo().isRequestFail || !"5".equals(UIManager.getSdkUiType()))) {
            TaskQueue.runNext();
        } else if (LoginSDK.getInstance().getLoginData() == null || TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            BnLog.w("BnPlatformSdk", "the username is null");
            TaskQueue.runNext();
        } else if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
            if (!(LoginSDK.getInstance().getLoginData() == null || TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username))) {
                BindingPhoneHintHelper.clear(LoginSDK.getInstance().getLoginData().username);
            }
            TaskQueue.runNext();
        } else {
            BnLog.d("BnPlatformSdk", "binding phone will show");
            // A closed register view forces the prompt regardless of the stored hint state.
            boolean isBindingPhone = BindingPhoneHintHelper.isBindingPhone(LoginSDK.getInstance().getLoginData().username);
            if (AgreementManager.getInstance().isRegisterViewClosed()) {
                isBindingPhone = true;
            }
            // A login HTTP result type of 1 suppresses the prompt even when it is otherwise due.
            if (BnSdkStateManager.getInstance().getLoginHttpResultType() == 1) {
                TaskQueue.runNext();
            } else if (!isBindingPhone) {
                TaskQueue.runNext();
            } else {
                final BnHintDialog bnHintDialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);
                // Button meaning depends on UI type. Under "4", left is bind and right is enter
                // game; elsewhere right is always bind. In the mandatory case, left is exit game
                // (UI "5") or exit account. Otherwise left means later.
                if ("4".equals(UIManager.getSdkUiType())) {
                    bnHintDialog.setData("为保障你的数据安全，请尽快绑定一\n个手机号码，以免因刷机等原因导致\n数据丢失!", "绑定", "进入游戏");
                    bnHintDialog.setBtnLeftColor("yh_orange_selete_4", "#E6B877");
                } else if (AgreementManager.getInstance().isRegisterViewClosed() || "5".equals(UIManager.getSdkUiType())) {
                    bnHintDialog.setData("当前帐号未绑定手机，为了您的帐号安全，请及时进行绑定，否则无法进行游戏。", "5".equals(UIManager.getSdkUiType()) ? "退出游戏" : "退出账号", "立即绑定");
                } else {
                    bnHintDialog.setData("当前帐号未绑定手机，为了您的帐号安全，请及时进行绑定。", "下次再说", "立即绑定");
                }
                bnHintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {
                    public final void clickLeft() {
                        bnHintDialog.dissmiss();
                        // In the mandatory case the queue is never advanced. The user is logged
                        // out, and under UI "5" the game is also closed.
                        if (AgreementManager.getInstance().isRegisterViewClosed() || "5".equals(UIManager.getSdkUiType())) {
                            IBnSdk.getInstance().logout(new LoginCallBack() {
                                public final void finish(String username, String token, int type, String msg) {
                                    if ("5".equals(UIManager.getSdkUiType())) {
                                        FinishApplicationManager.getInstance().over(1);
                                        if (BnSdkStateManager.getInstance().loginContext instanceof Activity) {
                                            FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().loginContext);
                                            return;
                                        } else {
                                            System.exit(0);
                                            return;
                                        }
                                    }

                                    // Reports the logout to the login callback with type 6, then
                                    // shows an account-exited toast.
                                    BnSdkStateManager.getInstance().loginCallBack.finish(username, token, 6, msg);
                                    ToastUtils.show("退出账号成功");
                                }
                            });
                        } else {
                            if ("4".equals(UIManager.getSdkUiType())) {
                                showBindingPhoneDialog();
                            } else {
                                // Recording the "later" choice before advancing lets
                                // BindingPhoneHintHelper decide whether to prompt this username
                                // next time.
                                BindingPhoneHintHelper.setIsHintAgain(LoginSDK.getInstance().getLoginData().username);
                                TaskQueue.runNext();
                            }
                        }
                    }

                    public final void clickRight() {
                        bnHintDialog.dissmiss();
                        // Under UI "4" the right button means enter game, so it mirrors the
                        // "later" path of other UI types.
                        if ("4".equals(UIManager.getSdkUiType())) {
                            BindingPhoneHintHelper.setIsHintAgain(LoginSDK.getInstance().getLoginData().username);
                            TaskQueue.runNext();
                        } else {
                            showBindingPhoneDialog();
                        }
                    }
                });
                bnHintDialog.show();
            }
        }
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; null, other text, or a
     * thrown error all give false.
     */
    static boolean isTimerEnabled() {
        try {
            return Boolean.parseBoolean(ManifestUtils.get("BN_OPEN_TIMER"));
        } catch (Throwable th) {
            BnLog.catchLog(th);
            return false;
        }
    }

    private void showBindingPhoneDialog() {
        BnLog.d("UserInfoManager", "show binding phone dialog");
        // Advancing happens only through the dismiss listener; nothing is queued if the dialog
        // reports it is already added.
        BindingPhoneDialog bindingDialog = BindingPhoneDialog.newInstance();
        if (!bindingDialog.isAdded()) {
            bindingDialog.setDismissListener(new OnBindingPhoneDismissListener() {
                // Binding success and closing without binding both continue the chain, so binding
                // is not enforced here.
                public final void finish() {
                    TaskQueue.runNext();
                }

                public final void close() {
                    TaskQueue.runNext();
                }
            });
            bindingDialog.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "bingding_phone_dialog");
        }
    }

    // Tasks are pushed to the front and taken from the back, so they run in the order they were added.
    static final class TaskQueue {
        /**
         * Replaced on every getInstance call. It exists only so that add can return something to
         * chain on.
         */
        private static TaskQueue instance;
        /**
         * Static and shared by every instance, so tasks left over from an earlier chain stay ahead
         * of newly added ones.
         */
        private static LinkedList<Task> tasks = new LinkedList<>();

        private TaskQueue() {
        }

        public static TaskQueue getInstance() {
            // Builds a new object on every call. Only the static list carries queue state.
            instance = new TaskQueue();
            return instance;
        }

        /**
         * Runs the oldest task synchronously on the caller's thread; an empty queue does nothing.
         */
        public static void runNext() {
            if (!tasks.isEmpty()) {
                Task task = tasks.pollLast();
                if (task != null) {
                    task.run();
                }
            }
        }

        /**
         * Returns the instance from the latest getInstance call, which is null if getInstance was
         * never called.
         */
        public static TaskQueue add(Task task) {
            tasks.push(task);
            return instance;
        }

        /**
         * Behaves exactly like runNext; it is named for starting a freshly built chain.
         */
        public static void runPending() {
            if (!tasks.isEmpty()) {
                Task task = tasks.pollLast();
                if (task != null) {
                    task.run();
                }
            }
        }

        /**
         * Implementations must arrange a later runNext call for the chain to continue.
         */
        public interface Task {
            void run();
        }
    }
}
