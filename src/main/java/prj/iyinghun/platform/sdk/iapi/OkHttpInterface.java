/*
 * Declares the success and failure callbacks an HTTP client reports to. Both pass the OkHttp Call,
 * and success also passes the Response.
 */
package prj.iyinghun.platform.sdk.iapi;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callbacks of OkHttpClientInstance.
 */
public interface OkHttpInterface {

    interface CallBack {
        /**
         * code is the HTTP status and msg the response body.
         */
        void onSuccess(int code, Call call, Response response, String msg);

        /**
         * code is the HTTP status, or -1 when no response came.
         */
        void onFailure(int code, Call call, String msg);
    }
}
