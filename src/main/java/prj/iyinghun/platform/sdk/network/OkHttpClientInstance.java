/*
 * Builds a URL-encoded form from the params map and enqueues it on the client that
 * OkHttpClientManager provides. Each outcome is delivered through a Handler on the main looper,
 * created anew for every call. The callback receives code -1 when no HTTP status exists: a network
 * error, or a throw while building or enqueueing. Otherwise it receives the real status, with the
 * body already read into a string.
 */
package prj.iyinghun.platform.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.network.OkHttpClientManager;
import com.jaltano.sdk.statistics.BnLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

/**
 * Form POST of the fx SDK type over the SDK's shared OkHttp client. Results arrive on the main
 * thread; a response with an HTTP error status counts as a failure.
 */
public class OkHttpClientInstance {

    private static final OkHttpClientInstance instance = new OkHttpClientInstance();

    public static OkHttpClientInstance getInstance() {
        return instance;
    }

    public void post(String url, HashMap<String, Object> params, OkHttpInterface.CallBack callBack) {
        // The null OkHttpInfo makes this the same request as the four-argument form.
        post(url, params, null, callBack);
    }

    public void post(String url, HashMap<String, Object> params, OkHttpInfo info, final OkHttpInterface.CallBack callBack) {
        // Created before the try so that the catch block can also post its failure to the main
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null" instead of dropping
                    // the field, e.g. {a=null} posts a=null. A null params map posts an empty
                    // form.
                    body.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // A malformed url makes the builder throw here, which lands in the catch and reports
            // -1 with a null call.
            Request request = new Request.Builder().url(url).post(body.build()).build();
            OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(() -> callBack.onFailure(-1, call, e.getMessage()));
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    // Read before the body is consumed and closed, so the status is still at hand
                    // for either callback.
                    final int code = response.code();
                    String text;
                    try {
                        // The body is read here on OkHttp's worker thread because string() blocks
                        // on I/O. A failure while reading becomes the message text instead of
                        // escaping.
                        text = response.body() == null ? "" : response.body().string();
                    } catch (Throwable e) {
                        text = String.valueOf(e.getMessage());
                    } finally {
                        // Closing in finally frees the connection even when reading fails. The
                        // callbacks still get the response object, but its body is already
                        // consumed.
                        response.close();
                    }
                    final String msg = text;
                    // isSuccessful covers 200 to 299, so a 404 with a body goes to onFailure(404,
                    // call, body).
                    if (response.isSuccessful()) {
                        handler.post(() -> callBack.onSuccess(code, call, response, msg));
                    } else {
                        handler.post(() -> callBack.onFailure(code, call, msg));
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
            handler.post(() -> callBack.onFailure(-1, null, e.getMessage()));
        }
    }
}
