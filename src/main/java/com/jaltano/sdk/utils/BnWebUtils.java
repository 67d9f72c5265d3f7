/*
 * Connects a web page's file-chooser request to the system picker. fragmentToFile stores the
 * page's callback and launches a GET_CONTENT intent. seleteH5File receives the picker result,
 * delivers the chosen Uri or null, and forgets the callback. Only one request is pending at a
 * time.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;

/**
 * H5 文件选择: opens the picker for a web page and hands the chosen file back to it.
 */
public class BnWebUtils {

    private static final BnWebUtils instance = new BnWebUtils();

    public static BnWebUtils getInstance() {
        return instance;
    }

    private ValueCallback<Uri[]> valueCallback;

    /**
     * Starts the picker (request INTENT_PHOTO) from the fragment, or without one from the SDK's
     * current activity.
     */
    @SuppressWarnings("unchecked")
    public void fragmentToFile(Fragment fragment, String acceptType, ValueCallback callback) {
        // An earlier request that is still waiting is answered with null before it is replaced, so
        // every stored callback gets exactly one answer.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        valueCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty accept type widens the picker to any file type.
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, BnConstant.INTENT_PHOTO);
            } else {
                Activity activity = (Activity) BnSdkStateManager.getInstance().loginContext;
                if (activity == null) {
                    activity = (Activity) BnSdkStateManager.getInstance().initContext;
                }
                activity.startActivityForResult(intent, BnConstant.INTENT_PHOTO);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            // If the picker cannot be started, the stored callback is answered at once as a
            // cancel.
            seleteH5File(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * The picker's answer; a cancel hands null so the page can pick again.
     */
    public void seleteH5File(int resultCode, Intent data) {
        if (valueCallback == null) {
            return;
        }
        Uri[] result = null;
        // Only a successful result that carries a data Uri yields a one-element array.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        valueCallback.onReceiveValue(result);
        // Cleared so that a later result with no new request is ignored by the null check above.
        valueCallback = null;
    }
}
