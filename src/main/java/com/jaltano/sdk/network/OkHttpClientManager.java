/*
 * Holds one process-wide OkHttpClient, created on the first getInstance call and configured with
 * the platform's default trust manager; callers get per-request variants through newBuilder.
 */
package com.jaltano.sdk.network;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpClientManager {

    private OkHttpClient okHttpClient;

    /**
     * Declared volatile so double-checked locking publishes a fully built instance; the second
     * null check inside the lock stops two threads from both creating one.
     */
    public static volatile OkHttpClientManager okHttpClientManager = null;

    public static OkHttpClientManager getInstance() {
        if (null == okHttpClientManager) {
            synchronized (OkHttpClientManager.class) {
                if (null == okHttpClientManager) {
                    okHttpClientManager = new OkHttpClientManager();
                }
            }
        }
        return okHttpClientManager;
    }

    private OkHttpClientManager() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        setSSL(httpBuilder);
        okHttpClient = httpBuilder.build();
    }

    /**
     * Passing a null KeyStore makes the factory use the system CA store; if no X509TrustManager is
     * found or anything throws, OkHttp's default TLS setup is kept.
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

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

}
