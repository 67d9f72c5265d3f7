/*
 * Unity player activity that forwards each lifecycle, permission, activity-result, intent and
 * focus event to the BN_Platform singleton after the superclass handles it. For two listed game
 * IDs it also initializes the platform in landscape with an empty permission list during onCreate.
 * For three listed IDs the back key opens the platform's exit flow instead of the default
 * behaviour. The activity then finishes and ends its process only when that flow reports
 * QUIT_GAME.
 */
package com.jaltano.unity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.platform.BN_Constants;
import com.jaltano.sdk.platform.BN_Platform;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;

public class BnUnityGameActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BN_Platform.getInstance().onCreate(this);//调用SDK自身业务
        // getGameID must not return null here, because equals is called on its result.
        if (BN_Platform.getInstance().getGameID().equals("120000184") || BN_Platform.getInstance().getGameID().equals("120000185")) {
            InitConfig config = new InitConfig(BnChannelSDK.LANDSCAPE);
            config.setPermissions(new ArrayList<String>());
            // Named final reference to the activity for use inside the anonymous callback.
            final BnUnityGameActivity activity =  this;
            BN_Platform.getInstance().init(this, config, new ICallback() {
                @Override
                public void onFinished(int resultCode, JSONObject jsonObject) {
                    // 64 表示初始化成功
                    boolean succeed = BN_Constants.Init.INIT_OK == resultCode;
                    // The outcome is only logged; a failed init is neither retried nor passed on
                    // to the game.
                    activity.showLog("lb init end, result = " + succeed);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BN_Platform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BN_Platform.getInstance().onStart(this);
        // This is the exact negation of the onCreate condition, so the Unity player is resumed
        // here only for games that were not initialized in onCreate.
        if (!BN_Platform.getInstance().getGameID().equals("120000184") && !BN_Platform.getInstance().getGameID().equals("120000185")) {
            mUnityPlayer.resume();
        }
        // Forces a focus-gained event on every start. Through the override below, this event also
        // reaches the platform's onWindowFocusChanged.
        this.onWindowFocusChanged(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BN_Platform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BN_Platform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BN_Platform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BN_Platform.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BN_Platform.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BN_Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BN_Platform.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BN_Platform.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        showLog("onBackPressed start");
        // Same three IDs as in onKeyDown. For them, super.onBackPressed is not called, and what
        // happens next depends only on the platform's exit callback.
        if (BN_Platform.getInstance().getGameID().equals("120000177") || BN_Platform.getInstance().getGameID().equals("120000184") || BN_Platform.getInstance().getGameID().equals("120000185")) {
            final BnUnityGameActivity activity =  this;
            BN_Platform.getInstance().exit(this, new ICallback() {
                @Override
                public void onFinished(int resultCode, JSONObject jsonObject) {
                    // 27 表示确认退出
                    if (BN_Constants.User.QUIT_GAME == resultCode) {
                        // After finish, the current process is killed. The pid check skips the
                        // kill if myPid returned 0.
                        activity.finish();

                        int pid= android.os.Process.myPid();
                        if(pid!=0)
                            android.os.Process.killProcess(pid);
                    }
                }
            });
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BN_Platform.getInstance().getGameID().equals("120000177") || BN_Platform.getInstance().getGameID().equals("120000184") || BN_Platform.getInstance().getGameID().equals("120000185")) {
            // Only ACTION_DOWN events are examined and only the back key is consumed. Every other
            // key or action falls through to the superclass.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showLog("onKeyDown start");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    final BnUnityGameActivity activity = this;

                    BN_Platform.getInstance().exit(this, new ICallback() {
                        @Override
                        public void onFinished(int resultCode, JSONObject jsonObject) {
                            if (BN_Constants.User.QUIT_GAME == resultCode) {
                                activity.finish();
                                // Unlike the onBackPressed path, this kills the process without a
                                // pid check and then also calls System.exit(0).
                                android.os.Process.killProcess(android.os.Process.myPid());

                                System.exit(0);
                            }
                        }
                    });
                    return true;//后续消息都需要拦截处理
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLog(String log) {
        Log.d("BN_UNITY", "[BnUnityGameActivity] " + log);
    }
}
