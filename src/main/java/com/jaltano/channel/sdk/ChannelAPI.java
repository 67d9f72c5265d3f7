/*
 * Two kinds of members: abstract calls that every channel must implement, and hooks with empty
 * bodies that a channel overrides only when it needs them. Because the defaults do nothing, a
 * caller may call any hook on any channel. Answers come back through ChannelCallback with the
 * codes that ChannelAdapter expects.
 */
package com.jaltano.channel.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * The channel as ChannelAdapter sees it (built by Instantializer). The calls with a callback and the
 * role reports belong to every channel; the lifecycle, permission and report hooks stay empty for a
 * channel that has nothing to do there, and none of them answers a callback (IBnSdk already answers
 * the permission step itself).
 */
public abstract class ChannelAPI {

    /**
     * orientation, isDebug and gameVersion are handed to the channel; its answer comes through
     * callback.
     */
    public abstract void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ChannelCallback callback);

    public abstract void login(Activity activity, ChannelCallback callback);

    public abstract void onLoginRsp(String result, ChannelCallback callback);

    public abstract void logout(Activity activity, ChannelCallback callback);

    /**
     * ChannelAPIImp passes payInfo on unchanged.
     */
    public abstract void buy(Activity activity, HashMap<String, Object> payInfo, ChannelCallback callback);

    /**
     * ChannelAPIImp answers this from the stored real-name state instead of asking the channel.
     */
    public abstract void showRealName(Activity activity, ChannelCallback callback);

    public abstract void exit(Activity activity, ChannelCallback callback);

    /**
     * The role reports take no callback, so the caller never learns their outcome.
     */
    public abstract void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo);

    public abstract void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

    public abstract void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

    public void showGameSpirit(Activity activity) {
    }

    /**
     * Of the lifecycle hooks, ChannelAPIImp forwards only onCreate; for the bn channel type the
     * others stay empty.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Unlike the other hooks, this one takes a callback, but the default never calls it.
     */
    public void onRequestRunPermission(Activity activity, List<String> permissions, ChannelCallback callback) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onReportTaskEvent(Activity activity, String eventId, HashMap<String, Object> addition, HashMap<String, Object> eval) {
    }

    /**
     * eventTime is a string passed through as given; no format is imposed here.
     */
    public void uploadMsgInfo(Activity activity, String eventId, String eventTime, HashMap<String, Object> data) {
    }
}
