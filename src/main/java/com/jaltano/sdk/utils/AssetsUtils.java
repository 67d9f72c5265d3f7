/*
 * Reads an asset into memory in 4096-byte chunks and decodes it as UTF-8.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import com.jaltano.sdk.statistics.BnLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * assets 读取
 */
public class AssetsUtils {

    /**
     * The whole asset as UTF-8 text, "" when it is missing.
     */
    public static String getFile(Context context, String path) {
        // try-with-resources closes the stream on every path. Any failure, whether in open, read
        // or decode, ends in "", so callers never see null.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            BnLog.d("AssetsUtils", "no asset: " + path);
            return "";
        }
    }
}
