/*
 * Manages a single draggable floating icon attached to the login Activity's content view.
 * showFromLogin adds it at most once per login, and only when init data and the manifest allow it.
 * showFloatWindow makes it visible, since red-pack games add it hidden first, and a click opens
 * the personal-center dialog. DragListener moves the icon and shows a hide target at the bottom;
 * on release it either asks through a dialog whether to hide the icon for the rest of the run, or
 * docks it to the nearer side. updateFloatView derives the icon from the shared flags, and remove
 * resets every flag except hiddenByUser and onLeft.
 */
package com.jaltano.bn.bnfloat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltano.bn.bnfloat.envelope.EnvelopeModel;
import com.jaltano.bn.bnfloat.ui.FloatDetailsDialog;
import com.jaltano.bn.bnfloat.ui.FloatHideDialogFragment;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnFloatIconUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.Map;

/**
 * 悬浮球（初始化数据 is_float_show 为 "0" 或 manifest BN_OPEN_FLOAT 为 "false" 时不显示）：登录后加在游戏 Activity 的内容区上，点击打开个人中心，拖到底部的隐藏区域并确认后
 * 本次启动内不再显示。SDK 弹窗显示时由 BnPlatformSdk 调用 hide()/show()。
 */
public final class FloatWindowManager {

    /**
     * Created eagerly; all icon state lives in this one instance, so it carries over from one
     * login to the next.
     */
    private static final FloatWindowManager instance = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /**
     * Null until showFromLogin adds the icon and again after remove; methods check isAdd or null
     * before touching it.
     */
    private FloatView floatView;
    /**
     * Exists only during a drag, from the first move past touch slop until the finger is lifted.
     */
    private ImageView hideArea;
    /**
     * True between a successful add and remove; it stops showFromLogin from adding a second icon
     * to the same content view.
     */
    private boolean isAdd = false;
    /** 浮点处于展示状态（红包游戏在配置的时机之前只添加不展示） */
    private boolean shown = false;
    /** 玩家确认隐藏，本次启动内不再显示 */
    private boolean hiddenByUser = false;
    /**
     * Set by a level-triggered showFloatWindow or by the red-dot query, cleared when the icon
     * itself opens the center or on remove.
     */
    private boolean redDot = false;
    /**
     * Chooses between the left and right drawables; it starts true because the icon is first
     * placed at the parent's left edge.
     */
    private boolean onLeft = true;

    private FloatWindowManager() {
    }

    /**
     * 悬浮球图标；hide()/show() 供 SDK 弹窗显示期间隐藏
     */
    public final class FloatView extends ImageView {

        FloatView(Context context) {
            super(context);
        }

        /**
         * Anything other than VISIBLE counts as hidden, so both hide() and a red-pack icon that is
         * not yet shown report true.
         */
        public boolean isHidden() {
            return getVisibility() != View.VISIBLE;
        }

        public void hide() {
            setVisibility(View.GONE);
        }

        /**
         * Restores the icon only when the manager's shown flag is set, so an SDK dialog closing
         * cannot reveal an icon that a red-pack game has not shown yet.
         */
        public void show() {
            if (shown) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    public final FloatView getFloatView() {
        return floatView;
    }

    public final boolean getIsAdd() {
        return isAdd;
    }

    /**
     * 登录完成（或红包配置的位置）时添加悬浮球；开启红包时先不展示，等 showFloatWindow
     */
    public final void showFromLogin() {
        InitEntity initData = BnSdkData.getInstance().getInitData();
        // Refuses when already added, when the player hid it this run, when is_float_show is "0"
        // or when the manifest says "false"; missing init data does not block the add.
        if (isAdd || hiddenByUser || (initData != null && "0".equals(initData.is_float_show))
                || "false".equals(ManifestUtils.get(SdkInfo.XML_BN_OPEN_FLOAT))) {
            return;
        }
        // The icon can only attach to the Activity stored at login; any other Context aborts
        // without changing state.
        Context context = BnSdkStateManager.getInstance().loginContext;
        if (!(context instanceof Activity)) {
            BnLog.w("FloatWindowManager", "show float fail, no activity");
            return;
        }
        ViewGroup parent = ((Activity) context).findViewById(android.R.id.content);
        // The 48 dp size in pixels goes into the layout params, which isOverHideArea later reads
        // for hit testing.
        int size = DisplayUtils.dp2px(context, 48);
        floatView = new FloatView(context);
        floatView.setContentDescription("个人中心");
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatDetails(true);
            }
        });
        floatView.setOnTouchListener(new DragListener());
        parent.addView(floatView, new FrameLayout.LayoutParams(size, size));
        // Starts a third of the way down the content view; if the parent has not been laid out yet
        // its height is 0 and the icon starts at y 0.
        floatView.setY(parent.getHeight() / 3f);
        isAdd = true;
        // With red packs on, shown is false and the icon stays GONE until showFloatWindow is
        // called.
        shown = !EnvelopeModel.getInstance().isRedpackOpen();
        floatView.setVisibility(shown ? View.VISIBLE : View.GONE);
        updateFloatView();
        BnLog.d("FloatWindowManager", "float added, shown: " + shown);
    }

    /**
     * 展示悬浮球（未添加时先添加）
     *
     * @param fromLevel 角色等级达到展示阈值时为 true，同时显示红点提醒
     */
    public final void showFloatWindow(boolean fromLevel) {
        // A no-op if the icon is already added; if showFromLogin refuses, isAdd stays false and
        // nothing below runs.
        showFromLogin();
        if (!isAdd) {
            return;
        }
        // Setting shown lets later FloatView.show() calls restore the icon after SDK dialogs
        // close.
        shown = true;
        if (fromLevel) {
            redDot = true;
        }
        floatView.setVisibility(View.VISIBLE);
        updateFloatView();
    }

    /**
     * 打开个人中心
     *
     * @param fromFloat 点击悬浮球打开时为 true，清除红点
     */
    public final void showFloatDetails(boolean fromFloat) {
        // Any lifeCycle value other than 3 only shows the login toast.
        if (BnSdkStateManager.getInstance().lifeCycle != 3) {
            ToastUtils.show("请先登录");
            return;
        }
        Context context = BnSdkStateManager.getInstance().loginContext;
        if (!(context instanceof Activity)) {
            return;
        }
        // Only a click on the icon clears the red dot; other callers open the center and leave it
        // set.
        if (fromFloat && redDot) {
            redDot = false;
            updateFloatView();
        }
        // Each call creates a new dialog shown under the same tag on the login Activity.
        FloatDetailsDialog.newInstance().show(((Activity) context).getFragmentManager(), BnConstant.FLOAT_DETAILS_DIALOG);
    }

    /**
     * 角色进入游戏：初始化数据开启红点时查询红点 (/account/reddot)
     */
    public final void enterGame() {
        InitEntity initData = BnSdkData.getInstance().getInitData();
        if (initData == null || !"1".equals(initData.open_redot)) {
            return;
        }
        // The callback overwrites redDot with the result: only code 1 with non-null data whose
        // status is "1" turns it on, and any failure clears it. If the icon is not added yet the
        // flag is kept for later.
        new UserInfoModel().queryRedDot(new UserInfoModel.ResultCallBack<Map<String, String>>() {
            @Override
            public void finish(int code, String msg, Map<String, String> data) {
                redDot = code == 1 && data != null && "1".equals(data.get("status"));
                updateFloatView();
            }
        });
    }

    /**
     * 按停靠的边、红点和红包状态刷新图标
     */
    public final void updateFloatView() {
        if (!isAdd || floatView == null) {
            return;
        }
        String name;
        // Priority order: the red-pack icon regardless of side and dot, then the dot icon for the
        // docked side, then the plain identity icon for that side.
        if (EnvelopeModel.getInstance().isRedpackOpen()) {
            name = BnR.DrawableRes.bnEnvFloatLogo;
        } else if (redDot) {
            name = onLeft ? BnR.DrawableRes.bnFloatLogoLeftDot : BnR.DrawableRes.bnFloatLogoRightDot;
        } else {
            name = onLeft ? BnFloatIconUtils.getIdenLeftName() : BnFloatIconUtils.getIdenRightName();
        }
        floatView.setImageResource(UIManager.getDrawable(floatView.getContext(), name));
        // Moves the icon to the top of the content view's children, above views added after it.
        floatView.bringToFront();
    }

    /**
     * 移除悬浮球（登出、退出游戏）
     */
    public final void remove() {
        // Detaches the icon from whatever view it was added to, if any.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // A drag in progress may still have a hide area on screen, so it is removed too.
        removeHideArea();
        floatView = null;
        isAdd = false;
        shown = false;
        redDot = false;
    }

    private void removeHideArea() {
        if (hideArea != null && hideArea.getParent() != null) {
            ((ViewGroup) hideArea.getParent()).removeView(hideArea);
        }
        hideArea = null;
    }

    private boolean isOverHideArea() {
        if (hideArea == null) {
            return false;
        }
        // 用布局参数的尺寸：刚加入的隐藏区域可能还没有完成布局
        Rect floatRect = new Rect((int) floatView.getX(), (int) floatView.getY(),
                (int) floatView.getX() + floatView.getLayoutParams().width, (int) floatView.getY() + floatView.getLayoutParams().height);
        Rect hideRect = new Rect((int) hideArea.getX(), (int) hideArea.getY(),
                (int) hideArea.getX() + hideArea.getLayoutParams().width, (int) hideArea.getY() + hideArea.getLayoutParams().height);
        // Any overlap counts, even a single pixel of the two squares.
        return Rect.intersects(floatRect, hideRect);
    }

    /**
     * 停靠到较近的一边
     */
    private void dock() {
        if (floatView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) floatView.getParent();
        // Chooses the side from the icon's centre against the parent's centre; for example, with a
        // 1080 px parent and a 144 px icon at x 500, the centre 572 is past 540, so it docks right
        // at x 936.
        onLeft = floatView.getX() + floatView.getWidth() / 2f < parent.getWidth() / 2f;
        floatView.setX(onLeft ? 0 : parent.getWidth() - floatView.getWidth());
        updateFloatView();
    }

    /**
     * 拖到隐藏区域后询问是否隐藏
     */
    private void askHide() {
        // Confirming sets hiddenByUser, which remove leaves untouched, so showFromLogin refuses
        // for the rest of the run; declining docks the icon back to a side.
        FloatHideDialogFragment dialog = FloatHideDialogFragment.newInstance();
        dialog.setResultListener(new FloatHideDialogFragment.FloatHideResult() {
            @Override
            public void result(boolean hide) {
                if (hide) {
                    hiddenByUser = true;
                    remove();
                } else {
                    dock();
                }
            }
        });
        // The icon's context is the login Activity, because showFromLogin only adds it in that
        // case.
        dialog.show(((Activity) floatView.getContext()).getFragmentManager(), BnConstant.FLOAT_HIDE_DIALOG);
    }

    /**
     * 点击打开个人中心；拖动时底部出现隐藏区域，松手在区域内询问隐藏，否则停靠到边
     */
    private final class DragListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the finger at touch down and the icon's position at that
         * moment; moves are measured from these.
         */
        private float downX, downY, startX, startY;
        private boolean moved;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consuming ACTION_DOWN is needed to receive the move and up events of the same
            // gesture.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Below touch slop the gesture still counts as a click; once it is exceeded,
                    // moved stays true until the next down.
                    if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        return true;
                    }
                    if (!moved) {
                        moved = true;
                        showHideArea();
                        // While dragging, the side-neutral identity icon is shown; dock later
                        // restores the side icon through updateFloatView.
                        floatView.setImageResource(UIManager.getDrawable(v.getContext(), BnFloatIconUtils.getIdenIconName()));
                    }
                    // Start position plus finger delta keeps the icon under the finger without
                    // jumping.
                    v.setX(startX + dx);
                    v.setY(startY + dy);
                    // Swaps the prompt drawable on every move to show whether releasing now would
                    // hit the hide area.
                    hideArea.setImageResource(UIManager.getDrawable(v.getContext(),
                            isOverHideArea() ? BnR.DrawableRes.bnFloatHidePrompt02 : BnR.DrawableRes.bnFloatHidePrompt01));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Without movement, ACTION_UP is delivered as a click through performClick,
                    // while ACTION_CANCEL just ends the gesture.
                    if (!moved) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            v.performClick();
                        }
                        return true;
                    }
                    // The overlap must be tested before removeHideArea nulls hideArea, because
                    // isOverHideArea returns false once it is null.
                    boolean hide = isOverHideArea();
                    removeHideArea();
                    if (hide) {
                        askHide();
                    } else {
                        dock();
                    }
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Adds an 80 dp square centred at the bottom; for example, with a 1080 px wide parent and
         * a 240 px size, it sits at x 420 and y height minus 240, and the icon is then raised
         * above it.
         */
        private void showHideArea() {
            ViewGroup parent = (ViewGroup) floatView.getParent();
            int size = DisplayUtils.dp2px(parent.getContext(), 80);
            hideArea = new ImageView(parent.getContext());
            hideArea.setContentDescription("拖到此处隐藏");
            parent.addView(hideArea, new FrameLayout.LayoutParams(size, size));
            hideArea.setX((parent.getWidth() - size) / 2f);
            hideArea.setY(parent.getHeight() - size);
            floatView.bringToFront();
        }
    }
}
