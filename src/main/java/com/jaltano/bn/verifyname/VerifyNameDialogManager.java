/*
 * Coordinates two real-name prompts, a hint dialog and a real-name fragment, and picks between
 * them by a level carried in the request's height. Requests enter through enqueueItem, and
 * handleItem splits them: negative heights are priority hints and positive heights are standard
 * prompts. The shared state is prevPriority, the open fragment's level, and currentPriority, the
 * open hint's level stored as a positive number; zero in either means that UI is closed. An equal
 * or higher hint level replaces the hint, while a strictly higher standard level refreshes the
 * fragment. Closing either UI zeroes its field, and dismissals drop currentData and walk a
 * snapshot of pendingItems.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.bn.ui.RealNameFragment;
import com.jaltano.bn.verifyname.entity.VerifyViewParams;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证对话框的控制器
 *
 */
public final class VerifyNameDialogManager {

    /**
     * 日志控制
     *
     * @param msg
     */
    private static void logDebug(String msg) {
        BnLog.d("VerifyNameDialogManager", msg);
    }

	public interface DialogItemCallback {
		/**
		 * 当项显示时
		 */
		public void onShow();

		/**
		 * 当项取消时
		 */
		public void onHide();
	}
	public interface DialogCallback {
		public void onCancel();
		public void onConfirm();
		public void onDismiss();
	}

    /**
     * Created lazily on display and set to null by dismissHint, so each display after a dismissal
     * builds a new dialog.
     */
    private BnHintDialog hintDialog;
    /**
     * Kept between showFragment calls so a cover update can reuse it; closeFragment and
     * closeFragmentSafely set it back to null.
     */
    private RealNameFragment fragment;
    private DialogCallback callback;

    /**
     * Starts non-null, but addItem and removeItem still guard against null; the clearing methods
     * walk a copy of it.
     */
    private List<DialogItemCallback> pendingItems = new ArrayList<>();
    /**
     * The request last shown by either UI; the hint's right-button handler reads it at click time,
     * so a later cover update changes what that click opens.
     */
    private VerifyViewParams currentData;

    /** 实名提示框显示时的级别，值为 data.height，关闭后归零 */
    private volatile int prevPriority = 0;
    /** 提示框的状态，关闭提示框后归零 */
    private volatile int currentPriority = 0;

    /**
     * 设置回调监听
     *
     * @param callback
     */
    private void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * 增加一项到待处理队列中
     *
     * @param item
     */
    private void addItem(DialogItemCallback item) {
        // Recreates the list on demand, so adding works even if the field was set to null.
        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        }
        pendingItems.add(item);
    }
    /**
     * 从等待队列中移除该项
     *
     * @param item
     */
    private void removeItem(DialogItemCallback item) {
        if (pendingItems != null) {
            pendingItems.remove(item);
        }
    }

    /**
     * 按级别分发处理
     *
     * @param data
     */
    private synchronized void handleItem(VerifyViewParams data) {
        // Negative heights are priority hints; enqueueItem rejects zero before calling here.
        if (data.height < 0) {
            // 优先级类型
            onItemPriority(data);
        } else {
            // 一般实名认证的类型
            onItemChanged(data);
        }
    }

    /**
     * 当有优先提示信息时
     *
     * @param data
     */
    private synchronized void onItemPriority(VerifyViewParams data) {
        // Both levels zero means no UI is open. Example: height -2 stores currentPriority 2 and
        // opens the hint.
        if (prevPriority == 0 && currentPriority == 0) {
            // 当前没有弹窗，立即显示提示框
            currentPriority = -data.height;
            showHintDialog(false, data);
        } else if (currentPriority > 0) {
            // An equal or higher hint level replaces the text and a lower one is ignored: with
            // currentPriority 2, height -3 updates it to 3 and height -1 does nothing.
            if (-data.height >= currentPriority) {
                currentPriority = -data.height;
                showHintDialog(true, data);
            }
        } else if (prevPriority > 0) {
            // A hint arriving while the fragment is open is not shown as a hint; the request
            // object itself is rewritten to level 1 and used to refresh the open fragment, which
            // then gets the deferrable label unless negativeText is set and becomes
            // back-cancelable.
            data.height = 1;
            data.width = 0;
            currentPriority = 0;
            prevPriority = data.height;
            showFragment(true, data);
        }
    }

    /**
     * 一般实名认证的类型
     *
     * @param data
     */
    private synchronized void onItemChanged(VerifyViewParams data) {
        // A positive height becomes the fragment level directly, e.g. height 2 sets prevPriority
        // 2.
        if (prevPriority == 0 && currentPriority == 0) {
            // 当前没有弹窗 -> 立即显示实名提示框
            prevPriority = data.height;
            showFragment(false, data);
        } else if (currentPriority > 0) {
            // 提示框显示中 -> 级别不低于时关闭提示框，显示实名提示框
            if (data.height >= currentPriority) {
                // The hint is closed first so currentPriority returns to zero before the fragment
                // level is recorded, leaving only one field nonzero.
                dismissHintDialog();
                prevPriority = data.height;
                showFragment(false, data);
            }
        } else if (prevPriority > 0 && data.height > prevPriority) {
            // 实名提示框显示中 -> 级别更高时更新显示
            prevPriority = data.height;
            // Only a strictly higher level refreshes the open fragment; equal or lower requests
            // are dropped.
            showFragment(true, data);
        }
    }

    /**
     * 显示提示框对象
     *
     * @param showCover  是否覆盖当前显示
     * @param data  提示数据
     */
    private synchronized void showHintDialog(boolean showCover, VerifyViewParams data) {
        // Recorded before either branch so the click handler below sees the latest request.
        currentData = data;
        // Cover mode only swaps the text on the dialog instance; it sets no listener and does not
        // call show, so the listener from the first display stays in effect.
        if (showCover) {
            String tip = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
            String confirm = "取消";

            if (hintDialog == null) {
                hintDialog = new BnHintDialog(data.context);
            }

            String extra = "";

            if (TextUtils.isEmpty(tip)) {
                logDebug("cover hint dialog show error, contentHint is null");
                return;
            }
            if (!TextUtils.isEmpty(extra)) {
                hintDialog.setData(tip, confirm, extra);
            } else {
                hintDialog.setData(tip, confirm);
            }

        } else {
            if (hintDialog == null) {
                hintDialog = new BnHintDialog(data.context);
            }

            String tip = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
            String confirm = "";

            String extra = "";

            if (!TextUtils.isEmpty(extra)) {
                hintDialog.setData(tip, confirm, extra);
            } else {
                hintDialog.setData(tip, confirm);
            }

            // The left button closes the hint and clears pending state without opening anything;
            // the right button turns the hint into a level-1 fragment.
            hintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {

                @Override
                public void clickLeft() {
                    dismissHintDialog();
                    clearPendingItems();
                }

                @Override
                public void clickRight() {
                    // 切换到实名提示框
                    prevPriority = 1;
                    // Forcing height 1 makes showFragment use the deferrable label, e.g. a hint at
                    // level 3 becomes a fragment at level 1.
                    currentData.height = prevPriority;
                    currentData.width = 0;
                    Log.v("mmp", "点击结果：" + 0);
                    // Dismissing before showFragment resets currentPriority, so only prevPriority
                    // stays nonzero.
                    dismissHintDialog();
                    showFragment(false, currentData);
                }
            });
            hintDialog.show();
        }
    }

    /**
     * 展示实名提示框
     *
     * @param showCover
     * @param data
     */
    private void showFragment(boolean showCover, VerifyViewParams data) {
        currentData = data;

        // Cover with an existing fragment updates it in place; cover with no fragment falls
        // through to the else branch and creates one.
        if (showCover && fragment != null) {
            // 更新已有的实名提示框
            String tip = "";
            String confirm = "退出游戏";
            // Levels up to 1 get the deferrable label and higher levels the exit-game label; a
            // non-empty negativeText replaces either.
            if (currentData.height <= 1) {
                confirm = "下次再说";
            }

            if (!TextUtils.isEmpty(tip)) {
                tip = tip;
            }

            confirm = !TextUtils.isEmpty(currentData.negativeText) ? currentData.negativeText : confirm;

            fragment.updateAccountName(confirm);

            if (!TextUtils.isEmpty(tip)) {
                fragment.setMessage(tip);
            }
            // Back-cancel follows the level both ways here, unlike the first-display branch, which
            // only disables it.
            if (currentData.height > 1) {
                fragment.setBackCancelable(false);
            } else {
                fragment.setBackCancelable(true);
            }
        } else {
            if (fragment == null) {
                fragment = RealNameFragment.newInstance();
            }
            // An already added fragment is left as it is, so a non-cover call while it is showing
            // only changes currentData.
            if (!fragment.isAdded()) {
                // 当前弹窗不是显示的
                String tip = "";
                String confirm = "退出游戏";
                if (currentData.height <= 1) {
                    confirm = "下次再说";
                }
                if (!TextUtils.isEmpty(tip)) {
                    tip = tip;
                }
                confirm = !TextUtils.isEmpty(currentData.negativeText) ? currentData.negativeText : confirm;
                fragment.setAccountName(confirm);
                if (!TextUtils.isEmpty(tip)) {
                    fragment.setPendingMessage(tip);
                }
                // Disabled only for levels above 1; otherwise the fragment keeps its own default.
                if (currentData.height > 1) {
                    fragment.setBackCancelable(false);
                }
                fragment.setDismissListener(new OnVerifynameDismissListener() {
                    @Override
                    public void dismiss(int dialogType) {
                        // The fragment is dropped and prevPriority reset before pending state is
                        // cleared; dialogType 1 takes the quiet path and any other value the
                        // logging path.
                        closeFragment();

                        if (dialogType == 1) {
                            clearPendingQuietly();
                        } else {
                            clearPendingItems();
                        }
                    }
                });
                // Only an Activity context can host the fragment. With any other context nothing
                // is shown, and nothing is marked as shown.
                if (currentData.context instanceof Activity) {
                    // 显示
                    fragment.show(((Activity) currentData.context).getFragmentManager(), "verifi_name_dialog");
                } else {
                    prevPriority = 0;
                }
            }
        }
    }

    /**
     * 校验数据后显示提示框
     *
     * @param data
     */
    private void enqueueItem(VerifyViewParams data) {
        // Zero height has no level in either scheme, so it is rejected with a toast.
        if (data.height == 0) {
            BnLog.d("VerifyNameDialogManager", "show error , the htype and vntype is null");
            ToastUtils.show("实名认证提示框错误");
            return;
        } else if (prevPriority != 0 && currentPriority != 0) {
            // A request is also refused while both levels are nonzero at once; a single open UI is
            // let through to handleItem.
            ToastUtils.show("实名认证提示框错误");
            return;
        }
        handleItem(data);
    }

    /**
     * 隐藏提示框
     */
    private void dismissHintDialog() {
        // currentPriority is cleared even when the dialog was already null or dismissal threw.
        dismissHint();
        currentPriority = 0;
    }
    /**
     * 关闭提示对话框
     */
    private void closeFragment() {
        if (fragment != null) {
            try {
                // onClose runs only for a cancelable fragment; the reference is dropped either way
                // unless onClose throws, in which case the error is logged and the reference is
                // kept.
                if (fragment.isCancelable()) {
                    fragment.onClose();
                }
                fragment = null;
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        // Reset outside the try, so the fragment level returns to zero even if closing failed.
        prevPriority = 0;

    }

    /**
     * 清除当前数据，遍历待处理的项
     */
    private void clearPendingItems() {
        currentData = null;

        Log.v("mmp", "取消实名认证的回调接口数据  " + pendingItems.size());
        if (pendingItems != null) {
			// Walks a snapshot, so changes to pendingItems during the loop do not affect it.
			List<DialogItemCallback> items = new ArrayList<>();
            items.addAll(pendingItems);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    items.get(i);
                }
            }
        }
    }

    /**
     * 清除当前数据，遍历待处理的项，不输出日志
     */
    private void clearPendingQuietly() {
        // Same walk as clearPendingItems without the size log; the fragment's dismiss listener
        // picks it when dialogType is 1.
        currentData = null;

        if (pendingItems != null) {
			List<DialogItemCallback> items = new ArrayList<>();
            items.addAll(pendingItems);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    items.get(i);
                }
            }
        }
    }
    /**
     * 重置对象为初始状态
     */
    private void resetAll() {
        currentData = null;

        // The hint is closed first, then the fragment, so both levels are zero before the pending
        // items are walked.
        dismissHintDialog();
        closeFragment();
        if (pendingItems != null) {
			List<DialogItemCallback> items = new ArrayList<>();
            items.addAll(pendingItems);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    items.get(i);
                }
            }
        }
    }
    /**
     * 关闭提示框
     */
    private void dismissHint() {
        if (hintDialog != null) {
            try {
                // Dismisses only a visible dialog, then nulls the field so the next display builds
                // a fresh instance.
                if (hintDialog.isShow()) {
                    hintDialog.dissmiss();
                }
                hintDialog = null;
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }

    /**
     * 关闭提示对话框
     */
    private void closeFragmentSafely() {
        // Same as closeFragment, except that prevPriority is left unchanged.
        if (fragment != null) {
            try {
                if (fragment.isCancelable()) {
                    fragment.onClose();
                }
                fragment = null;
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }

	private static boolean canShow() {
		return true;
	}
}
