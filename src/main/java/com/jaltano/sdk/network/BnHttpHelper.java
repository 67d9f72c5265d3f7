/*
 * Sends form POST and GET requests through the shared OkHttp client, with optional retries and an
 * optional view listener. A Builder fixes the read timeout, the retry policy and the listener.
 * doPost or doGet then creates a Call and enqueues a BnCallBack. On each failure that callback
 * either re-enqueues itself on a fresh Call or posts the error to the main thread through
 * getErrorResult. Retry counters live in the Builder and are decremented in place, so every helper
 * built from one Builder shares them.
 */
package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.bn.verifyname.manager.OnlineClockUploadManager;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BnHttpHelper {

    /**
     * When retries are on and requestTime equals this value, every failure resends the request to
     * the same URL, with no limit.
     */
    public static final int HTTP_RETRY_ALWAYS = -2; // 一直重试

    /**
     * Holds the latest Call; each retry replaces it, so cancel reaches only the attempt currently
     * in flight.
     */
    private Call call;
    private Builder builder;

    private BnHttpHelper(Builder builder) {
        this.builder = builder;
    }

    private BnHttpHelper() {

    }

    /**
     * Wraps the platform's first X509TrustManager in an SSLContext and installs it on the given
     * builder; if none is found or any step throws, the builder is left unchanged.
     */
    private void setSSL(OkHttpClient.Builder httpBuilder) {
        //使用系统默认的信任管理器校验证书
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                return;
            }
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
            httpBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Throwable tr) {
        }
    }

    private void requestStart() {
        if(builder.httpViewListener != null)
            builder.httpViewListener.start();
    }
    private void requestSuccess() {
        if(builder.httpViewListener != null)
            builder.httpViewListener.success();
    }
    private void requestFail() {
        if(builder.httpViewListener != null)
            builder.httpViewListener.fail();
    }

    /**
     * Sends params as a URL-encoded form body. requestStart fires on the calling thread,
     * requestSuccess on the main thread, and requestFail only after retries run out.
     */
    public void doPost(final String url, final HashMap<String, Object> params, final HttpCallBack callBack) {
        BnLog.d("okhttp", "post: " + url);
        requestStart();
        call = post(url, params);
        // A one-element array lets the anonymous callback move its position in requestTimes from
        // one retry to the next.
        final int[] retryIndex = {0};
        BnCallBack bnCallBack = new BnCallBack() {

            @Override
            public void onResponse(Call call, Response response) {
                // The base class reads the body, posts onSuccess and closes the response; the Date
                // header is read afterwards from headers already received.
                super.onResponse(call, response);
                if (url.equals(BnConstant.USER_INFO_URL) || url.equals(BnConstant.UPLOAD_RN_ONLINE_CLOCK)) {

                    // For these two endpoints, the server's Date header, when present, goes to
                    // OnlineClockUploadManager on any HTTP response, successful or not.
                    String serDateStr = response.header("Date", "");
                    if (!TextUtils.isEmpty(serDateStr)) {
                        OnlineClockUploadManager.getInstance().setClockTag(serDateStr);
                    }

                }
            }

            @Override
            public void onSuccess(String result) {
                BnLog.d("okhttp", "post onSuccess: " + url + " " + result);
                try {
                    // Runs on the main thread; an IOException declared by HttpCallBack.onResponse
                    // becomes onError with code -1.
                    requestSuccess();
                    if(callBack != null){
                        callBack.onResponse(url, result);
                    }
                } catch (IOException e) {
                    if(callBack != null)
                        callBack.onError(null, -1, "解析数据异常");
                    BnLog.catchLog(e);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                BnLog.d("okhttp", "post onFail: " + url + "  " + errorCode + "   " + errorMessage);
                // The retry policy is checked in this order: no retries, endless retries, per-URL
                // budgets in requestTimes/requestUrls, then the single requestTime counter against
                // the original url.
                if (!builder.needRetry) {
                    getErrorResult(callBack, errorCode, errorMessage);
                } else if (builder.requestTime == BnHttpHelper.HTTP_RETRY_ALWAYS) { //一直重试请求
                    call = post(url, params);
                    call.enqueue(this);
                } else if (builder.requestTimes != null && builder.requestTimes.length > 0) {
                    // Skips used-up entries. Take requestTimes {2,1} with URLs {A,B}: failures 1
                    // and 2 resend to A (2→1→0), failure 3 moves on to B (1→0), and failure 4 runs
                    // past the end and reports the error. The first attempt always goes to url.
                    while (retryIndex[0] < builder.requestTimes.length && builder.requestTimes[retryIndex[0]] <= 0 ) {
                        retryIndex[0]++;
                    }
                    if (retryIndex[0] >= builder.requestTimes.length) {
                        getErrorResult(callBack, errorCode, errorMessage);
                    } else if (builder.requestTimes[retryIndex[0]] > 0) {
                        builder.requestTimes[retryIndex[0]]--;
                        // requestUrls must be at least as long as requestTimes, or this index
                        // throws.
                        call = post(builder.requestUrls[retryIndex[0]], params);
                        call.enqueue(this);
                    }
                } else if (builder.requestTime > 0) {
                    // With the default requestTime of 1 and retries on, one extra attempt is made;
                    // a value of 0 or below, other than HTTP_RETRY_ALWAYS, reports the error at
                    // once.
                    builder.requestTime--;
                    call = post(url, params);
                    call.enqueue(this);

                } else {
                    getErrorResult(callBack, errorCode, errorMessage);
                }
            }
        };
        call.enqueue(bnCallBack);
    }

    /**
     * Posts to the main thread so requestFail and callBack.onError run there; anything they throw
     * is logged and swallowed.
     */
    private void getErrorResult(final HttpCallBack callBack, final int errorCode, final String errorMessage){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    requestFail();
                    if(callBack != null)
                        callBack.onError(null, errorCode, errorMessage);
                }catch(Throwable tr){
                    BnLog.catchLog(tr);
                }
            }
        });
    }

    /**
     * Builds a POST Call without enqueuing it. Keys are trimmed, and values go through
     * String.valueOf, so a null value is sent as the text "null".
     */
    public Call post(String url, HashMap<String, Object> params) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                bodyBuilder.add(entry.getKey().trim(), String.valueOf(entry.getValue()));
            }
        }

        FormBody body = bodyBuilder.build();

        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getOkHttpClient();
        // 重用信任管理器
        httpClient = httpClient.newBuilder().readTimeout(builder.time, TimeUnit.SECONDS).build();
        return httpClient.newCall(request);
    }

    /**
     * The GET counterpart of doPost, with the same retry policy; params go into the query string
     * and the Date header is not read.
     */
    public void doGet(final String url, final HashMap<String, Object> params, final HttpCallBack callBack) {
        BnLog.d("okhttp", "get: " + url);
        requestStart();
        call = httpget(url, params);
        final int[] retryIndex = {0};
        BnCallBack bnCallBack = new BnCallBack() {
            @Override
            public void onSuccess(String result) {
                BnLog.d("okhttp", "get onSuccess: " + result);
                try {
                    requestSuccess();
                    if(callBack != null)
                        callBack.onResponse(url, result);
                } catch (IOException e) {
                    if(callBack != null)
                        callBack.onError(null, -1, "解析数据异常");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                BnLog.d("okhttp", "get onFail: " + errorCode + "    " + errorMessage);
                if (!builder.needRetry) {
                    getErrorResult(callBack, errorCode, errorMessage);
                } else if (builder.requestTime == BnHttpHelper.HTTP_RETRY_ALWAYS) { //一直重试请求
                    call = httpget(url, params);
                    call.enqueue(this);
                } else if (builder.requestTimes != null && builder.requestTimes.length > 0) {
                    while (retryIndex[0] < builder.requestTimes.length && builder.requestTimes[retryIndex[0]] <= 0 ) {
                        retryIndex[0]++;
                    }
                    if (retryIndex[0] >= builder.requestTimes.length ) {
                        getErrorResult(callBack, errorCode, errorMessage);
                    } else if (builder.requestTimes[retryIndex[0]] > 0) {
                        builder.requestTimes[retryIndex[0]]--;
                        call = httpget(builder.requestUrls[retryIndex[0]], params);
                        call.enqueue(this);
                    }
                } else if (builder.requestTime > 0) {
                    builder.requestTime--;
                    call = httpget(url, params);
                    call.enqueue(this);
                } else {
                    getErrorResult(callBack, errorCode, errorMessage);
                }
            }
        };
        call.enqueue(bnCallBack);
    }

    /**
     * Adds the encoded params after '?' whenever a map is given, so an empty map leaves url
     * followed by a lone '?'.
     */
    public Call httpget(String url, HashMap<String, Object> params) {
        String realurl = url;
        if (params != null) {
            realurl = url + "?" + getUrlParamsByMap(params);
        }
        Request request = new Request.Builder().url(realurl).build();
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getOkHttpClient();
        // 重用信任管理器
        httpClient = httpClient.newBuilder().readTimeout(builder.time, TimeUnit.SECONDS).build();
        return httpClient.newCall(request);
    }

    /**
     * Joins key=value pairs with '&' in HashMap iteration order; values must be non-null and keys
     * are not encoded. Example: {"a":"x y","b":2} gives "a=x+y" and "b=2" in either order.
     */
    public static String getUrlParamsByMap(HashMap<String, Object> map) {
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry entry : map.entrySet()) {
            String v = entry.getValue().toString();
            try{
                // If encoding fails, the raw value is used as it is.
                v = URLEncoder.encode(v, "utf-8");
            }catch (Throwable tr) {
                BnLog.d("okhttp", "getUrlParamsByMap fail, value : " + v);
            }
            sb.append(entry.getKey() + "=" + v);
            sb.append("&");
        }
        String s = sb.toString();
        // Removes the separator added after the last pair.
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * 下载任务
     * @param url          下载连接
     * @param listener     下载监听
     * @param startPosition 下载的起始位置（若此前已经下载好部分文件）__下一次从此次结束的位置开始下载
     */
    public Call download(String url, final DownloadListener listener, long startPosition, Callback httpCallBack) {
        Request request = null;
        try {
            // The Range header asks for bytes from startPosition to the end, which lets a partial
            // download resume.
            request = new Request.Builder()
                    .url(url)
                    .header("RANGE", "bytes=" + startPosition + "-")
                    .header("Connection", "close")
                    .build();
        } catch (Throwable tr) {
            // Request.Builder.url throws on a malformed URL; the error is passed to httpCallBack
            // with a null Call, and the method returns null.
            BnLog.catchLog(tr);
            //url格式错误，回调一下错误
            httpCallBack.onFailure(null, new IOException(tr.getMessage()));
            return null;
        }
        Call call = null;
        try {
            OkHttpClient httpClient = OkHttpClientManager.getInstance().getOkHttpClient();
            // 重用信任管理器
            httpClient = httpClient.newBuilder().readTimeout(60, TimeUnit.SECONDS).build();
            call = httpClient.newCall(request);
            call.enqueue(httpCallBack);
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
            return null;
        }
        return call;
    }

    public void cancel() {
        if(call != null)
            call.cancel();
    }

    public static class Builder {
        /**
         * Read timeout, in seconds, for doPost and doGet requests.
         */
        private long time = 15;//秒
        private boolean needRetry = false;
        /**
         * Remaining retries to the original URL; HTTP_RETRY_ALWAYS means no limit. Used only when
         * needRetry is set and requestTimes is empty.
         */
        private int requestTime = 1;
        /**
         * Remaining retries for each entry of requestUrls, decremented in place; the caller's
         * array is kept by reference, so the caller sees the changes.
         */
        private int[] requestTimes;
        private String[] requestUrls;
        private HttpViewListener httpViewListener;

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setNeedRetry(boolean needRetry) {
            this.needRetry = needRetry;
            return this;
        }

        public Builder setRequestTime(int requestTime, boolean needRetry) {
            this.requestTime = requestTime;
            this.needRetry = needRetry;
            return this;
        }

        /**
         * Turns retries on; these budgets take precedence over requestTime unless requestTime is
         * HTTP_RETRY_ALWAYS.
         */
        public Builder setRequestTime(int[] requestTimes, String[] requestUrls) {
            this.requestTimes = requestTimes;
            this.requestUrls = requestUrls;
            this.needRetry = true;
            return this;
        }

        public Builder setHttpViewListener(HttpViewListener httpViewListener) {
            this.httpViewListener = httpViewListener;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }
    }
}
