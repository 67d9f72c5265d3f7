/*
 * Callbacks for one download: the total size at start, done-versus-total progress, the finished
 * file's path, or a failure message.
 */
package com.jaltano.sdk.network;

/**
 * Progress of a file download started with BnHttpHelper.download. The callbacks come from the
 * download thread.
 */
public interface DownloadListener {
    void onStart(long total);

    void onProgress(long done, long total);

    void onFinish(String path);

    void onFail(String msg);
}
