/*
 * An image view that picks its drawable from the typeFour modify attribute and the SDK and game UI
 * types, optionally tinting it with the game color. The two-argument constructor reads the
 * attributes into fields, calls updateImage, and then tints whatever drawable that left in place.
 * updateImage and updateRotationImage are public so callers can redraw after construction, and
 * both depend on modifyType, which is set only in that constructor. Under SDK UI type 5,
 * updateImage also schedules the typeTwo height.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIGameManager;
import com.jaltano.sdk.utils.UIManager;

public class BnImageView extends ImageView {

    private Context context ;
    /**
     * Holds a typeFour key such as "phone", "back", "pull", "logo", "login" or "close". It becomes
     * null when the attribute is absent, which matches no branch.
     */
    private String modifyType = "" ;
    /**
     * -1 means no height override; otherwise this is the typeTwo pixel height.
     */
    private int height = -1 ;
    private BnImageView imageView ;

    public BnImageView(Context context) {
        super(context);
    }

    public BnImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageView = this ;
        this.context = context ;
        initView(attrs) ;
    }

    private void initView(AttributeSet attrs) {
        // 读取配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                UIManager.getAttr(context, BnR.ModifyKeys.modifyBackgroundColor),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyBackgroundImage),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyHeight),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyTextColor),
                UIManager.getAttr(context, BnR.ModifyKeys.modifyType)});
        boolean typeZeroValue = false ;
        try {
            typeZeroValue = typedArray.getBoolean(BnR.ModifyKeys.typeZero, false) ; // color 是否踩色
            typedArray.getBoolean(BnR.ModifyKeys.typeOne, false) ;
            modifyType = typedArray.getString(BnR.ModifyKeys.typeFour) ; // type4 类型
            height = typedArray.getDimensionPixelSize(BnR.ModifyKeys.typeTwo, -1) ; // type2 设置高度
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle(); // 注意回收
        }
        // 更新图片
        updateImage() ;
        // The tint runs after updateImage so it colors the final drawable. When updateImage
        // changed nothing, the layout's own image is tinted instead.
        if (typeZeroValue) {
            // 执行踩色
            this.setImageDrawable(UIManager.setColorFilter(this.getDrawable(), UIGameManager.getColor()));
        }
    }

    public void updateImage() {
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("phone".equals(modifyType)) {
                this.setImageDrawable(UIGameManager.getPhoneImg(context));
            } else if ("back".equals(modifyType)) {
                // The tinted default is set first and then replaced in game UI type 2, so the
                // later call decides which image shows.
                this.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, "bn_ui5_back")));
                if ("2".equals(UIManager.getGameUiType())) {
                    this.setImageDrawable(UIManager.getDrawableView(context, "bn_ui5_2_back"));
                    UIManager.addClickEffect(this);
                }
            } else if ("pull".equals(modifyType)) {
                if ("2".equals(UIManager.getGameUiType())) {
                    int p = UIManager.dip2px(context, 8.0F);
                    this.setPadding(p, p, p, p);
                    this.setImageDrawable(UIManager.getDrawableView(context, "bn_ui5_2_btn_pull"));
                } else {
                    this.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, "bn_ui5_btn_pull")));
                }
            } else if ("logo".equals(modifyType)) {
                // INVISIBLE rather than GONE, so the logo still occupies its space in the layout.
                this.setVisibility(INVISIBLE);
            } else if ("login".equals(modifyType)) {
                if ("2".equals(UIManager.getGameUiType())) {
                    this.setImageDrawable(UIManager.getDrawableView(context, "bn_ui5_2_btn_ok"));
                } else {
                    this.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, "bn_phone_5")));
                }
            } else if ("close".equals(modifyType)) {
                if ("2".equals(UIManager.getGameUiType())) {
                    // Clearing the tint list lets the type 2 close image show its own colors
                    // instead of a tint from the layout.
                    this.setImageTintList(null);
                    this.setImageDrawable(UIManager.getDrawableView(context, "bn_ui5_2_btn_close"));
                    UIManager.addClickEffect(this);
                }
            }
            // Every call posts another height change, so calling updateImage again re-applies the
            // same height.
            updateHeight();
        } else if ("2".equals(UIManager.getSdkUiType())) {
            if ("phone".equals(modifyType)) {
                this.setImageDrawable(UIGameManager.getPhoneImg(context));
            } else if ("back".equals(modifyType)) {
                this.setImageResource(UIManager.getDrawable(context, "bn_ui2_back"));
            } else if ("pull".equals(modifyType)) {
                this.setImageResource(UIManager.getDrawable(context, "bn_ui2_btn_pull"));
            }
        } else {
            // Any other SDK UI type handles only the "back" key.
            if ("back".equals(modifyType)) {
                this.setImageDrawable(UIGameManager.getBtnBackImg(context));
            }
        }
    }

    /**
     * Rebuilds only the "pull" image and passes antiFlicker straight to
     * UIManager.getRotationImage. SDK UI type 4 is covered here although updateImage does not
     * handle it; other types or keys leave the image unchanged.
     */
    public void updateRotationImage(int antiFlicker) {
        if ("5".equals(UIManager.getSdkUiType())) {
            if ("pull".equals(modifyType)) {
                if ("2".equals(UIManager.getGameUiType())) {
                    this.setImageDrawable(UIManager.getRotationImage(context, UIManager.getDrawable(context, "bn_ui5_2_btn_pull"), null, antiFlicker));
                } else {
                    this.setImageDrawable(UIManager.setColorFilter(UIManager.getRotationImage(context, UIManager.getDrawable(context, "bn_ui5_btn_pull"), null, antiFlicker)));
                }
            }
        } else if ("2".equals(UIManager.getSdkUiType())) {
            if ("pull".equals(modifyType)) {
                this.setImageDrawable(UIManager.getRotationImage(context, UIManager.getDrawable(context, BnR.DrawableRes.bnUi2BtnPull), null, antiFlicker));
            }
        } else if ("4".equals(UIManager.getSdkUiType())) {
            if ("pull".equals(modifyType)) {
                this.setImageDrawable(UIManager.getRotationImage(context, UIManager.getDrawable(context, BnR.DrawableRes.bnUi4BtnPull), null, antiFlicker));
            }
        }
    }

    private void updateHeight() {
        if (height >= 0) {
            // Deferred until the inflater has given the view layout params. A height of 0 is
            // applied, and -1 skips the post entirely.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = height;
                    imageView.setLayoutParams(params);
                }
            });
        }
    }

}
