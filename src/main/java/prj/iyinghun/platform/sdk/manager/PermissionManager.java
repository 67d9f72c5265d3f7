/*
 * Runs the runtime-permission flow on the main thread. onRequestRunPermission waits 700 ms, then
 * either reports completion at once when the stored "game_tips" flag is set, or shows a tips
 * dialog whose next button calls onRunPermission. onRunPermission merges the game's list with a
 * permission list read from an asset JSON, keeps those not yet granted apart from some
 * version-specific skips, and requests them under code 3809. onRequestPermissionsResult sets
 * "game_tips" and then either reports success or shows requestFail's dialog, whose settings button
 * makes the next onResume rerun onRunPermission. One shared instance carries the callback, lists
 * and flags between these calls, and each report uses code 66 with a {"msg": ...} object.
 */
package prj.iyinghun.platform.sdk.manager;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SharePreDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.PermissionTipsDialogFragment;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class PermissionManager {

    /**
     * The single shared instance; every field below lives on it, so separate requests share the
     * same lists and flags.
     */
    public final static PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Holds the failure dialog built by requestFail so close() can dismiss it before a new round
     * starts.
     */
    private AlertDialog mDialog;
    /**
     * Passed to every system request made here and compared in onRequestPermissionsResult; a
     * result carrying any other code is not treated as this class's own.
     */
    private int myRequestCode = 3809;
    /**
     * Set when the user leaves for the settings screen, then consumed once by onResume, which
     * clears it before rerunning the flow.
     */
    private boolean isShowConfig = false;
    /**
     * The last merged list from onRunPermission, reused when onResume or a foreign request code
     * reruns it.
     */
    private List<String> requestPermissionLists = new ArrayList<>();
    /**
     * Accumulates permissions found not granted; this class only ever adds to it, so an entry
     * found missing once is included in later requests too.
     */
    private List<String> permissionLists = new ArrayList<>();
    /**
     * True while a request issued here awaits its result; cleared only when a matching result with
     * a non-empty grantResults arrives.
     */
    private boolean isRunRequestPermission = false;
    ICallback mCallback;
    /**
     * The list handed to the tips dialog; its next listener reads this field when clicked, not the
     * value captured at creation.
     */
    List<String> mPermissions = new ArrayList<>();
    PermissionTipsDialogFragment mPermissionTipsDialogFragment;
    /**
     * False until the tips dialog has been shown once; after that, calls go straight to
     * onRunPermission.
     */
    boolean isShowTips;


    final void showLog(String msg) {
        BnLog.d("PermissionManager", msg);
    }

    /**
     * 请求权限
     */
    public void onRequestRunPermission(final Activity activity, final List<String> permissions, final ICallback callback) {
        // Recorded before the null check, so the state is set even when nothing else happens.
        BnSdkStateManager.getInstance().lifeCycleName = "permissions_begin";
        // With no activity, nothing is scheduled and the callback is never invoked.
        if (activity == null) {
            return;
        }
        mPermissions = new ArrayList<>();
        // The rest runs 700 ms later on the main looper, so dialogs and the system request are
        // started from the UI thread, and the callback is never invoked during this call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dismisses any failure dialog left from an earlier round before starting a
                    // new one.
                    close();
                    mCallback = callback;
                    // onRequestPermissionsResult writes this flag as true, so after one result has
                    // arrived, every later call reports completion here and requests nothing.
                    boolean gameTips = new SharePreDataUtils("permission_info").getBoolean("game_tips");
                    if (gameTips) {
                        showLog("game_tips is true, do not show again");
                        if (callback != null) {
                            callback.onFinished(66, jsonMsg("权限申请完毕"));
                        }
                        return;
                    } else {
                        mPermissions = permissions;
                    }
                    if (isShowTips) {
                        showLog("will go to request permission");
                        // If the tips dialog is still open, this call stops without reporting; the
                        // open dialog's listener then proceeds using mPermissions, which was just
                        // replaced above.
                        if (mPermissionTipsDialogFragment != null && mPermissionTipsDialogFragment.getDialog() != null && mPermissionTipsDialogFragment.getDialog().isShowing()) {
                            showLog("PermissionManager TipsDialog isShowing, no onRunPermission");
                            return;
                        }
                        onRunPermission(activity, mPermissions, callback);
                    } else {
                        showLog("will show tips dialog");
                        // Set before the dialog is shown, so the tips dialog appears at most once
                        // for the shared instance.
                        isShowTips = true;
                        mPermissionTipsDialogFragment = PermissionTipsDialogFragment.newInstance();
                        mPermissionTipsDialogFragment.setData(mPermissions);
                        mPermissionTipsDialogFragment.setOnNextListener(new PermissionTipsDialogFragment.OnNextListener() {
                            @Override
                            public void onNext() {
                                onRunPermission(activity, mPermissions, callback);
                            }
                        });
                        mPermissionTipsDialogFragment.show(activity.getFragmentManager(), "permission");
                    }
                } catch (Throwable t) {
                    // Any failure is logged and swallowed, and the callback is not invoked on that
                    // path.
                    BnLog.catchLog(t);
                }

            }
        }, 700);

    }

    /**
     * Merges the game and asset permission lists, keeps those still missing, then either requests
     * them or reports success at once. It is also the re-entry point used by onResume, by foreign
     * result codes and by the tips dialog.
     */
    public void onRunPermission(Activity activity, List<String> requestPermissionLists, ICallback callback) {
        showLog("PermissionManager onRequestRunPermission start , targetSdkVersion = " + activity.getApplicationInfo().targetSdkVersion);
        // 判断当前 API 版本是否 < 23, 如果是, 则跳过权限申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showLog("PermissionManager Device API < 23 , onRequestRunPermission Success");
            if (callback != null) {
                callback.onFinished(66, jsonMsg("权限申请成功"));
            }
            return;
        }

        // 判断当前App版本是否 < 23, 如果是, 则跳过权限申请
        if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            showLog("PermissionManager SDK API < 23 , onRequestRunPermission Success");
            if (callback != null) {
                callback.onFinished(66, jsonMsg("权限申请成功"));
            }
            return;
        }

        // A null or empty list is replaced so asset entries can be added. A non-empty list passed
        // in is added to directly, so the caller's list gains the asset entries; an unmodifiable
        // one throws, and the catch below skips the merge.
        if (requestPermissionLists == null || requestPermissionLists.size() <= 0) {
            showLog("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
            requestPermissionLists = new ArrayList<>();
        }
        // 解析sdk权限
        try {
            // The asset is read as a JSON array whose elements are added by their string form.
            String sdkPermission = AssetsUtils.getFile(activity, "yhsdk/config/permission_config.json");
            SharePreDataUtils spreDataUtils = new SharePreDataUtils("permission_info");
            final boolean gameTips = spreDataUtils.getBoolean("game_tips");
            String forcePermission = ManifestUtils.get(activity, "YH_FORCE_PERMISSION");
            // When the flag is set and the manifest value is exactly "false", the text is emptied.
            // That is not a JSON array, so parsing throws into the catch and no asset entries are
            // merged.
            if (gameTips && "false".equals(forcePermission)) {
                sdkPermission = "";
            }
            showLog("PermissionManager , SDK Permission : " + sdkPermission);
            JSONArray jsonArray = new JSONArray(sdkPermission);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The contains check keeps asset entries from duplicating ones the game already
                // listed.
                if (!requestPermissionLists.contains(jsonArray.get(i).toString())) {
                    requestPermissionLists.add(jsonArray.get(i).toString());
                }
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
        mCallback = callback;
        // Storing the callback and merged list lets a later rerun from onResume or a foreign
        // result code use the same inputs.
        this.requestPermissionLists = requestPermissionLists;
        showLog("PermissionManager onRequestRunPermission , requesPermissionLists : " + this.requestPermissionLists.toString());
        // 逐个判断你要的权限是否已经通过
        for (String permission : requestPermissionLists) {
            // Only permissions not yet granted are considered; granted ones never reach the
            // request.
            if (BnFunctionVsAdapter.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // On API 29 and up READ_PHONE_STATE is skipped. If it is the only missing
                // permission and nothing was added earlier, the list stays empty and success is
                // reported at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (READ_PHONE_STATE.equals(permission)) {
                        showLog("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
                        continue;
                    }
                }

                // Both the device and the target SDK must be 30 or higher. For example, a device
                // on 30 with target 29 still requests WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
                    if (WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        showLog("PermissionManager Device Api >= 30, Do not apply WRITE_EXTERNAL_STORAGE");
                        continue;
                    }
                }

                if (!this.permissionLists.contains(permission)) {
                    this.permissionLists.add(permission);
                }
            }
        }

        //申请权限
        if (this.permissionLists.size() > 0) {
            isRunRequestPermission = true;
            // 申请权限
            BnFunctionVsAdapter.requestPermissions(activity, permissionLists.toArray(new String[permissionLists.size()]),  myRequestCode);
        } else {
            BnLog.d("PermissionManager", "PermissionManager onRequestRunPermission Success");
            // 已有权限
            if (callback != null) {
                callback.onFinished(66, jsonMsg("权限申请成功"));
            }
        }
    }

    /**
     * Meant to be called from the host Activity's onResume. After a return from the settings
     * screen, it reruns the full flow once with the stored list and callback.
     */
    public void onResume(Activity activity) {
        showLog("PermissionManager onResume");
        if (isShowConfig) {
            showLog("PermissionManager onResume , isShowConfig = true");
            isShowConfig = false;
            onRunPermission(activity, requestPermissionLists, mCallback);
        }
    }

    /**
     * 权限申请回调
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        showLog("PermissionManager onRequestPermissionsResult start, requestCode : " + requestCode + " , permissions : " + Arrays.toString(permissions) + " , grantResults : " + Arrays.toString(grantResults));
        // While a request from this class is outstanding, a result with another code triggers a
        // rerun; otherwise it is ignored.
        if (requestCode != myRequestCode) {
            showLog("PermissionManager onRequestPermissionsResult Fail, requestCode is not sdk requestCode");
            if (isRunRequestPermission) {
                showLog("PermissionManager no sdk requestCode, repeat onRequestRunPermission");
                onRunPermission(activity, requestPermissionLists, mCallback);
            }
            return;
        }

        // An empty grantResults array changes no flags and reports nothing.
        if (grantResults.length > 0) {
            List<String> require = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Only these three denials count. For example, CAMERA denied with
                    // READ_PHONE_STATE granted leaves require empty, and success is reported.
                    if (READ_PHONE_STATE.equals(permissions[i]) ||
                            WRITE_EXTERNAL_STORAGE.equals(permissions[i]) ||
                            Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        require.add(permissions[i]);
                    }
                }
            }

            isRunRequestPermission = false;
            SharePreDataUtils spreDataUtils = new SharePreDataUtils("permission_info");
            // Written before the outcome is decided, so even a failed round makes later
            // onRequestRunPermission calls report completion without prompting.
            spreDataUtils.putBoolean("game_tips", true);
            if (require.isEmpty()) {
                showLog("PermissionManager onRequestPermissionsResult Success");
                if (mCallback != null) {
                    mCallback.onFinished(66, jsonMsg("权限申请成功"));
                }
            } else {
                // 检测此apk是否允许无相应权限下启动游戏
                boolean ignore = false;
                String forcePermission = ManifestUtils.get(activity, "YH_FORCE_PERMISSION");
                // Only the exact value "false" lets the game continue without the denied
                // permissions; any other value, or none, shows the failure dialog.
                if ("false".equals(forcePermission)) {
                    ignore = true;
                }
                if (ignore) {
                    if (mCallback != null) {
                        mCallback.onFinished(66, jsonMsg("权限申请成功"));
                    }
                } else {
                    requestFail(1, activity, require);
                }
            }
        }
    }

    /**
     * 权限申请失败
     */
    public void requestFail(int i, Activity activity, List<String> permissions) {
        showLog("PermissionManager requestFail , permissions : " + permissions.toString());
        mDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setCancelable(false)
                .setTitle("获取权限失败")
                .setMessage("由于游戏需要使用到某些权限, 需同意打开全部权限才能进行游戏, 可前往设置界面 打开相关权限 或 尝试重新获取。")
                .setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isRunRequestPermission = true;
                        BnFunctionVsAdapter.requestPermissions(activity, permissions.toArray(new String[permissions.size()]),  myRequestCode);
                    }
                })
                .setNegativeButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        isShowConfig = true;
                    }
                })
                .create();
        mDialog.show();
    }

    /**
     * Builds {"msg": msg}; if put fails, the error is printed and the object is returned without
     * the key.
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 关闭权限申请弹框
     */
    public void close() {
        if (mDialog != null && mDialog.isShowing()) {
            showLog("PermissionManager Dialog isShowing, close");
            mDialog.dismiss();
        }
    }
}
