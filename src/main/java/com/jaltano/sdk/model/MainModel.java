/*
 * Sends the SDK's signed init and account-info requests and downloads the exit-game picture. Both
 * requests build a parameter map, add sign last through BaseSignModel.getSign, post it with
 * BnHttpHelper and answer through the nested callback interfaces. The download writes to app
 * storage and posts the path to the main thread. MainModel holds no fields, so each call stands
 * alone.
 */
package com.jaltano.sdk.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * SDK init request, account info after login and the exit-game picture.
 */
public class MainModel extends BaseSignModel {

    /**
     * POST /api/init. The result is null when the request fails; channelId is the manifest's.
     */
    public void requestInit(final InitCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("sdk_version", SdkInfo.SDK_VERSION);
        params.put("game_version", SdkManager.getInstance().getGameVersion());
        params.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        params.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
        params.put("oaid", BnMiitHelper.getInstance().getOaid());
        params.put("time", TimeUtil.unixTimeString());
        // sign must stay the last entry put: getSign covers only the keys present when it runs, so
        // a parameter added after it goes out unsigned.
        params.put("sign", getSign(params));

        // Read once when the request starts and handed to both branches, so both see the same
        // value even if SdkInfo changes meanwhile.
        final String channelId = SdkManager.getInstance().getSdkInfo().channelId;
        // Only this request in the class sets retry and the value 10; the others use the builder's
        // defaults.
        new BnHttpHelper.Builder().setNeedRetry(true).setTime(10).build()
                .doPost(BnConstant.INIT_URL, params, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity data, int code, String msg) {
                        // data is passed on unchecked, so the callback can get null from either
                        // branch and must handle it.
                        callBack.finish(data, channelId);
                    }

                    @Override
                    public void onError(InitEntity data, int errorCode, String errorMessage) {
                        super.onError(data, errorCode, errorMessage);
                        BnLog.d("MainModel", "init request fail, code: " + errorCode + ", msg: " + errorMessage);
                        callBack.finish(null, channelId);
                    }
                });
    }

    /**
     * POST /account/info for the logged-in account; the real name and id go along only when
     * given. A failed request answers an entity with isRequestFail set.
     */
    public void getUserInfo(String username, String token, String realName, String realId, final UserInfoCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", username);
        params.put("access_token", token);
        // Empty or null real-name values are left out entirely, so they are neither sent nor part
        // of the sign.
        if (!TextUtils.isEmpty(realName)) {
            params.put("real_name", realName);
        }
        if (!TextUtils.isEmpty(realId)) {
            params.put("real_id", realId);
        }
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("sdk_version", SdkInfo.SDK_VERSION);
        params.put("time", TimeUtil.unixTimeString());
        params.put("sign", getSign(params));

        new BnHttpHelper.Builder().build().doPost(BnConstant.USER_INFO_URL, params, new HttpCallBack<AccountInfoEntity>() {
            @Override
            public void onSuccess(AccountInfoEntity data, int code, String msg) {
                if (data == null) {
                    // A success with no data is handled as a failure with code -1, so the callback
                    // receives a non-null entity on every path.
                    onError(null, -1, "获取用户信息失败");
                    return;
                }
                callBack.finish(data);
            }

            @Override
            public void onError(AccountInfoEntity data, int errorCode, String errorMessage) {
                super.onError(data, errorCode, errorMessage);
                BnLog.d("MainModel", "user info request fail, code: " + errorCode + ", msg: " + errorMessage);
                AccountInfoEntity entity = new AccountInfoEntity();
                entity.isRequestFail = true;
                callBack.finish(entity);
            }
        });
    }

    /**
     * Downloads the picture into the "exit" folder, named by the md5 of its url. The callback gets
     * the file path on the main thread, and only when the file was saved.
     */
    public void downloadExitPic(Context context, final String url, final ExitGamePicCallBack callBack) {
        // The file name depends only on the url, so downloading the same url again overwrites the
        // same file, while another url gets its own file.
        final File file = new File(BnFileUtils.getOutsideFilePath(context, "exit"), HashUtils.md5(url));
        new BnHttpHelper.Builder().build().download(url, null, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the callback is not called.
                BnLog.d("MainModel", "exit picture download fail: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-success status or a missing body returns without calling back, and the
                    // outer finally still closes the response.
                    if (!response.isSuccessful() || response.body() == null) {
                        BnLog.d("MainModel", "exit picture download fail, http code: " + response.code());
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    // Both streams close before the path is posted, so the callback sees a fully
                    // written file.
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // Posted to the main looper so the callback always runs on the main thread,
                    // whatever thread this response arrives on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.finish(file.getAbsolutePath());
                        }
                    });
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    // Any read or write error deletes the partial file and skips the callback, so
                    // no path to a broken picture is handed out.
                    file.delete();
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * requestInit takes this two-argument form; inside MainModel the name refers to it, not to
     * com.jaltano.sdk.callback.InitCallBack.
     */
    public interface InitCallBack {
        void finish(InitEntity result, String channelId);
    }

    /**
     * getUserInfo always hands over a non-null entity, so check isRequestFail before reading its
     * fields.
     */
    public interface UserInfoCallBack {
        void finish(AccountInfoEntity entity);
    }

    /**
     * Receives an absolute file path; there is no failure call, so callers must not wait on it.
     */
    public interface ExitGamePicCallBack {
        void finish(String path);
    }
}
