/*
 * Looks up Android resources by name at runtime, through Resources.getIdentifier or by reflection
 * on the app's R$styleable class. It also converts between dp and px, builds or alters drawables,
 * and attaches press effects to views. getSdkUiType reads BN_SDK_UI_TYPE from the manifest once
 * and splits it into uiType and gameUiType, which the rest of the SDK branches on. getGameUiType
 * triggers that load when needed. The type values and the font are cached in static fields for the
 * life of the process.
 */
package com.jaltano.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jaltano.sdk.statistics.BnLog;

import java.io.InputStream;
import java.lang.reflect.Field;

public class UIManager {
	/**
	 * Cached by the first getSdkUiType call; "3" when the manifest key is missing.
	 */
	private static String uiType;
	/**
	 * The part after the first "_" of the manifest value, or "-1" when there is none.
	 */
	private static String gameUiType;
	
	public static int getID(final Context context , String idName ){
		// getIdentifier returns 0 when the app package has no resource of that name and type, so
		// these lookups give 0 rather than throwing.
		return context.getResources().getIdentifier(idName, "id", context.getPackageName());
	}
	
	public static int getLayout(final Context context , String layoutName ){
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	public static int getAttr(final Context context, String attrName) {
		return context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
	}

	public static int[] getStyleableArray(Context context, String arrayName) {
		try {
			// Reflection is used because styleable arrays can't be found through getIdentifier;
			// any failure returns an empty array.
			Class styleable = Class.forName(context.getPackageName() + ".R$styleable");
			Field field = styleable.getField(arrayName);
			return (int[]) field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new int[0];
	}

	public static int getStyleableAttr(Context context, String arrayName, String attrName) {
		try {
			Class styleable = Class.forName(context.getPackageName() + ".R$styleable");
			// The index field is named array_attr, so ("MyView", "textSize") reads
			// MyView_textSize; failure gives 0, which is also a valid index.
			Field field = styleable.getField(arrayName + "_" + attrName);
			return field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int getColor(final Context context , String colorName ){
		return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
	}
	
	public static int getDimen(final Context context , String dimenName ){
		return context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
	}

	public static int getDrawable(final Context context , String drawableName ){
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}
	
	public static Drawable getDrawableView(final Context context , String drawableName ){
		return context.getResources().getDrawable(getDrawable(context, drawableName));
	}
	
	public static int getMenu(final Context context , String menuName ){
		return context.getResources().getIdentifier(menuName, "menu", context.getPackageName());
	}
	
	public static int getString(final Context context , String stringName ){
		return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
	}
	
	public static int getArray(final Context context , String arrayName ){
		return context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
	}
	
	public static int getStyle( final Context context , String style ){
		return context.getResources().getIdentifier( style , "style" , context.getPackageName() );
	}
	
	public static int dip2px(final Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, so 28 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Keeps the SDK's views at their designed size whatever font size the system sets.
	 */
	public static void fixFontScale(final Context context) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		// Sets fontScale to 1 on the Resources configuration and pushes it with
		// updateConfiguration, so later sp sizes ignore the user's font setting; nothing is done
		// when it is already 1.
		if (config.fontScale != 1f) {
			config.fontScale = 1f;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}
	
	public static int px2dip(final Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding as dip2px: 28 px at density 2.75 gives 10.18 + 0.5, so 10 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Cached typeface, loaded only for UI type "5" with game type "2".
	 */
	private static Typeface tf;
	/**
	 * 获取assets中的图片
	 * @param context 上下文
	 * @param imgName 图片文件名
	 * @return 图片，失败时为null
	 */
	public static Drawable getDrawableImg(Context context, String imgName){
		Drawable drawable = null;
		// Reads from assets under bnsdk/config/img/; try-with-resources closes the stream, and any
		// failure leaves null.
		try (InputStream istr = context.getAssets().open("bnsdk/config/img/" + imgName)) {
			drawable = Drawable.createFromStream(istr, null);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		return drawable;
	}

	/**
	 * 获取指定字体
	 * @param context 上下文
	 * @return 字体，未加载时为null
	 */
	public static Typeface getFonts(Context context){
		// Once loaded, the typeface is reused; if loading fails or the type pair differs, tf stays
		// null and each call checks again.
		if (tf != null) {
			return tf;
		}
		if ("5".equals(getSdkUiType()) && "2".equals(getGameUiType())) {
			try {
				tf = Typeface.createFromAsset(context.getAssets(), "bnsdk/config/res/fonts/JXPD-BOLD.TTF");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return tf;
	}
	
	/**
	 * 获取SDK UI 类型
	 * @return UI 类型
	 */
	public static String getSdkUiType(){
		if (!TextUtils.isEmpty(uiType)) {
			return uiType;
		}
		try {
			uiType = ManifestUtils.get("BN_SDK_UI_TYPE");
            if (TextUtils.isEmpty(uiType)) {
				uiType = "3";
			}
            if (!TextUtils.isEmpty(uiType)) {
                // A value like "5_2" yields uiType "5" and gameUiType "2"; with no "_", uiType
                // stays whole and gameUiType takes the default below.
                String[] uiArr = uiType.split("_");
                if (uiArr.length >= 2){
                    uiType = uiArr[0];
                    gameUiType = uiArr[1];
                }
            }
            // "-1" is non-empty, so getGameUiType does not re-run this load on every call.
            if (TextUtils.isEmpty(gameUiType)) {
                gameUiType = "-1";
            }
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		BnLog.d("get sdk ui type: " + uiType + ", gameType: " + gameUiType);
		return uiType;
	}

	public static String getGameUiType() {
	    if (TextUtils.isEmpty(gameUiType)) {
	        getSdkUiType();
        }
	    return gameUiType;
    }

	public static GradientDrawable getGradientDrawable(Context context, float strokeSize, int strokeColor, int fillColor){
		return getGradientDrawable(context, strokeSize, strokeColor, fillColor, 0, 0, 0, 0);
	}
	
	public static GradientDrawable getGradientDrawable(Context context, float strokeSize, int strokeColor, int fillColor, float lTh, float rTh, float lBm, float rBm){
		GradientDrawable drawable = new GradientDrawable();
		// Stroke width and corner radii are given in dp and converted with DisplayUtils.dp2px.
		drawable.setStroke(DisplayUtils.dp2px(context, strokeSize), strokeColor);
		drawable.setColor(fillColor);
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right, bottom-left.
        float[] radii = { DisplayUtils.dp2px(context, lTh)  , DisplayUtils.dp2px(context, lTh) , 
        		DisplayUtils.dp2px(context, rTh) , DisplayUtils.dp2px(context, rTh) , 
        		DisplayUtils.dp2px(context, rBm) , DisplayUtils.dp2px(context, rBm) , 
        		DisplayUtils.dp2px(context, lBm) , DisplayUtils.dp2px(context, lBm) };
        // Parameters come as left-top, right-top, left-bottom, right-bottom, but the array runs
        // clockwise, so rBm is placed before lBm.
        drawable.setCornerRadii(radii);
		return drawable;
	}
	
	/**
	 * 旋转角度
	 * @param context 上下文
	 * @param resId 图片资源id，sourceMap为null时使用
	 * @return 旋转后的图片
	 */
	public static Drawable getRotationImage(Context context , int resId , Bitmap sourceMap , int rotValue ){
		BitmapDrawable drawable = null ;
		try {
			Resources res = context.getResources();
			Bitmap bitmap = null ;
			// A supplied sourceMap takes precedence and resId is ignored; otherwise the resource
			// is decoded.
			if( sourceMap ==  null ){
				bitmap = BitmapFactory.decodeResource(res, resId);
			}else {
				bitmap = sourceMap ;
			}
			// If the rotation below fails, the catch returns this unrotated drawable; it stays
			// null only if this line is never reached.
			drawable = new BitmapDrawable(bitmap);
			// createBitmap with the rotation matrix sizes the output to the rotated bounds, so
			// 100×50 rotated 90 becomes 50×100; filter=true smooths angles that are not right
			// angles.
			Matrix matrix = new Matrix();
			matrix.postRotate(rotValue);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 产生旋转后的Bitmap对象
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			drawable = new BitmapDrawable(resizeBitmap);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return drawable ;
	}
	
	/** 按下时透明度0.8
	 * @param target 目标控件
	 */
	@SuppressLint("ClickableViewAccessibility")
	public static void setOnTouchListener(final View target) {
		target.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				final int action = ev.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					target.setAlpha(0.8f);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					target.setAlpha(1.0f);
					break;
				}
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs after the alpha change.
				return false;
			}

		});

	}
	
	/** 按下时添加滤镜，抬起时清除
	 * @param v 目标控件
	 */
	public static void addClickEffect(final View v) {
		// setOnTouchListener replaces any earlier touch listener, so this and
		// UIManager.setOnTouchListener can't both stay active on one view.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// ImageViews tint their content drawable, and other views tint their
						// background; UP and CANCEL clear the filter, so a cancelled press doesn't
						// stay tinted.
						if (v instanceof ImageView) {
							if (((ImageView) v).getDrawable() != null) {
								((ImageView) v).getDrawable().setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
							}
						} else {
							v.getBackground().setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (v instanceof ImageView) {
							if (((ImageView) v).getDrawable() != null) {
								((ImageView) v).getDrawable().clearColorFilter();
							}
						} else {
							v.getBackground().clearColorFilter();
						}
					}
				} catch (Throwable e) {
				}
				return false;
			}
		});
	}
	
	/**
	 * 给图片增加颜色遮罩
	 * @param drawable 图片
	 * @return 处理后的图片
	 */
	public static Drawable setColorFilter(Drawable drawable) {
		return setColorFilter(drawable, null);
	}

	/**
	 * 给图片增加颜色遮罩
	 * @param drawable 图片
	 * @param colorHex 颜色
	 * @return 处理后的图片
	 */
	public static Drawable setColorFilter(Drawable drawable, String colorHex) {
		// UI5 游戏2 未指定颜色时使用默认颜色
		if (TextUtils.isEmpty(colorHex) && "5".equals(getSdkUiType()) && "2".equals(getGameUiType())) {
			colorHex = UIGameManager.getColor();
		}
		if (!TextUtils.isEmpty(colorHex)) {
			// 颜色
			PorterDuffColorFilter pdcFilter = new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
			// SRC_IN keeps the drawable's alpha shape and paints it in the given colour; the
			// filter goes on the passed drawable itself, which is also returned.
			drawable.setColorFilter(pdcFilter);
		}
		return drawable;
	}
}
