/*
 * Static helpers for app storage: resolving internal, external and SD card paths, writing and
 * deleting files, and persisting JSON text. JSON is kept in two places: a file in a directory, and
 * a SharePreDataUtils entry keyed by the file name under an spKey. getJsonFormFileOrSP reads the
 * file first and copies whichever copy exists to the other. The class also reads an entry from the
 * installed APK's META-INF and caches Walle channel info in a static field for key lookups. Most
 * methods catch errors, log them through BnLog, and return "" or false instead of throwing.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 文件工具转换信息
 */
public class BnFileUtils {

    /**
     * Replaces the file's contents, because FileWriter is opened without append, and uses the
     * platform default charset. Returns true only if the write, flush and close all succeed; any
     * failure, including a null file, is logged and gives false.
     */
    public static boolean writerFile(File file, String content) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            try {
                bw.write(content);
                bw.flush();
            } finally {
                bw.close();
            }
            return true;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
    }

    /**
     * Only the last "/"-separated segment is checked, and with contains rather than endsWith. So
     * "a/b.json.bak" with suffix "json" gives true, while "x.json/file" gives false. An empty path
     * gives false.
     */
    public static boolean judgeFormat(String filePath, String suffix) {
        try {
            if (StringUtils.isEmpty(filePath)) {
                return false;
            }
            //获取文件名
            String[] split = filePath.split("/");
            // The check matters because splitting a string made only of slashes returns an empty
            // array: "/".split("/") has length 0, so such a path gives false.
            if (split.length > 0) {
                String fileName = split[split.length - 1];
                //判断文件后缀
                if (fileName.contains("." + suffix)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
    }

    public static String getInsideFilePath(Context context) {
        try {
            // Returns "" if the context call throws, for example on a null context.
            return context.getFilesDir().getPath();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    public static String getOutsideFilePath(Context context, String dir) {
        try {
            // getExternalFilesDir returns null when external storage is unavailable; the resulting
            // exception is caught and "" is returned.
            return context.getExternalFilesDir(dir).getPath();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    /**
     * Nothing is caught here; dir is joined onto the external storage root with a single "/".
     */
    public static String getSDCardPath(String dir) {
        return Environment.getExternalStorageDirectory() + "/" + dir;
    }

    public static String getAliYunGamePath(Context context) {
        // Places the "alicloudgame" folder beside files/, directly inside the app's data
        // directory.
        return context.getFilesDir().getParentFile().getAbsolutePath() + "/alicloudgame";
    }

    /**
     * 删除目录下的所有文件
     */
    public static void deleteFiles(String dir) {
        try {
            // Not recursive: only direct children are deleted, and a child directory is removed
            // only if it is empty. If dir is missing or not a directory, listFiles returns null;
            // the exception at files.length is caught and logged.
            File file = new File(dir);
            File[] files = file.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String dir) {
        try {
            File file = new File(dir);
            // Also removes an empty directory. The result of delete is not reported to the caller.
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 读取保存的json
     */
    public static String getJsonFormFile(String dir, String fileName) {
        try {
            // Lines are appended without separators, so the returned text contains no line breaks.
            StringBuffer json = new StringBuffer();
            File file = new File(dir, fileName);
            BufferedReader bf = new BufferedReader(new FileReader(file));
            String data = null;
            try {
                while ((data = bf.readLine()) != null) {
                    json.append(data);
                }
            } finally {
                bf.close();
            }
            BnLog.d("File-JSON", "get data");
            BnLog.hideLog("File-JSON", "get data, path: " + dir + ", data: " + json.toString());
            //校验json格式是否正确
            if (isJsonObject(json.toString()) || isJsonArray(json.toString())) {
                return json.toString();
            } else {
                return "";
            }
        } catch (Throwable e) {
            // A missing file throws FileNotFoundException and also ends here with "".
            BnLog.catchLog("File-JSON", "get json form file error", e);
            return "";
        }
    }

    /**
     * 保存json到本地
     */
    public static boolean saveJsonToFile(String dir, String fileName, String json) {
        try {
            File file = new File(dir);
            if (!file.exists()) {
                // The result of mkdirs is ignored; if the directory cannot be created, the
                // FileWriter below throws and the method returns false.
                file.mkdirs();
            }
            // Replaces any existing file of that name.
            FileWriter fw = new FileWriter(dir + "/" + fileName);
            try {
                fw.flush();
                fw.write(json);
            } finally {
                fw.close();
            }
            BnLog.d("File-JSON", "save data");
            BnLog.hideLog("File-JSON", "save data, path: " + dir + ", data: " + json);
            return true;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
    }

    /**
     * If the file holds valid JSON, that text is returned and copied into SP under fileName.
     * Otherwise the SP value is returned and written back to the file. The SP value is not checked
     * as JSON. Returns "" when neither copy exists.
     */
    public static String getJsonFormFileOrSP(String spKey, String dir, String fileName) {
        String json = "";
        try {
            //先从本地读取
            json = getJsonFormFile(dir, fileName);
            if (!TextUtils.isEmpty(json)) {
                //保存到SP
                SharePreDataUtils pre = new SharePreDataUtils(spKey);
                pre.putString(fileName, json);
                return json;
            } else {
                //获取SP中的结果
                SharePreDataUtils pre = new SharePreDataUtils(spKey);
                json = pre.getString(fileName);
                if (!TextUtils.isEmpty(json)) {
                    //保存到本地
                    saveJsonToFile(dir, fileName, json);
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return json;
    }

    public static boolean saveJsonToFileAndSp(String spKey, String dir, String fileName, String json) {
        try {
            // Only the file result is returned, but the SP write happens regardless. So false can
            // mean SP was updated while the file was not.
            boolean jsonToFile = saveJsonToFile(dir, fileName, json);

            //保存到sp
            SharePreDataUtils pre = new SharePreDataUtils(spKey);
            pre.putString(fileName, json);

            return jsonToFile;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
    }

    /**
     * The SP entry is removed first, whatever happens to the file. Returns true only if the file
     * existed and was deleted, so a missing file gives false even though SP was cleared.
     */
    public static boolean deleteJsonToFileAndSp(String spKey, String dir, String fileName) {
        boolean deleteSuccess = false;
        try {
            //sp中删除信息
            SharePreDataUtils pre = new SharePreDataUtils(spKey);
            pre.remove(fileName);

            //本地中删除文件
            File file = new File(dir + "/" + fileName);
            if (file.exists()) {
                deleteSuccess = file.delete();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return deleteSuccess;
    }

    /**
     * 判断是否是JsonObject
     */
    public static boolean isJsonObject(String content) {
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        try {
            //格式错误抛异常，返回false
            JSONObject jsonStr = new JSONObject(content);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 判断是否是JsonArray
     */
    public static boolean isJsonArray(String content) {
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        try {
            JSONArray jsonStr = new JSONArray(content);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 读取META-INF中的信息
     */
    public static String getMetaInfFile(Context context, String fileName) {
        // Returns the joined lines of the first entry whose name starts with "META-INF/" plus
        // fileName. Because this is a prefix match, "abc" also matches "META-INF/abcdef". An entry
        // whose size is 0 or unknown (-1) gives "".
        String meta = "";

        ZipFile zipf = null;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            // The installed APK at sourceDir is opened as a zip archive.
            zipf = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().startsWith("META-INF/" + fileName)) {
                    if (entry.getSize() > 0) {
                        BufferedReader bf = new BufferedReader(new InputStreamReader(zipf.getInputStream(entry)));
                        String data = null;
                        while ((data = bf.readLine()) != null) {
                            meta += data;
                        }
                        bf.close();
                    }
                    // The search stops at the first prefix match, even when that entry was skipped
                    // for its size.
                    break;
                }
            }
        } catch (IOException e) {
            BnLog.catchLog(e);
        } finally {
            // The zip file is closed whether or not reading succeeded; close errors are only
            // logged.
            try {
                if (null != zipf) {
                    zipf.close();
                }
            } catch (IOException e) {
                BnLog.catchLog(e);
            }
        }
        return meta;
    }

    /**
     * Cache shared by all calls. It is loaded once per process when the read returns non-null; a
     * null result is read again on the next call.
     */
    private static ChannelInfo channelInfo;

    /**
     * The key "bn_channel" returns the channel; any other key is looked up in the extra-info map,
     * and a missing key gives "". The result is URL-decoded as UTF-8, so "a%20b" becomes "a b" and
     * "+" becomes a space.
     */
    public static String getWalleData(Context context, String walleKey) {
        String result = "";
        try {
            if (null == channelInfo) {
                channelInfo = WalleChannelReader.getChannelInfo(context);
                if (null != channelInfo) {
                    String einfo = "";
                    if (channelInfo.getExtraInfo() != null) {
                        // The extra-info map is turned into a JSONObject here only to log it.
                        einfo = new JSONObject(channelInfo.getExtraInfo()).toString();
                    }
                    BnLog.hideLog("BnFileUtils", "getWalleData, channel: " + channelInfo.getChannel() + ", einfo: " + einfo);
                }
            }

            if (null != channelInfo) {
                if (walleKey.equals("bn_channel")) {
                    result = channelInfo.getChannel();
                } else {
                    if (channelInfo.getExtraInfo() != null) {
                        JSONObject channelJson = new JSONObject(channelInfo.getExtraInfo());
                        result = channelJson.optString(walleKey);
                    }
                }
                //把result值进行URL解码
                result = URLDecoder.decode(result, "UTF-8");
            }
        } catch (Throwable e) {
            BnLog.catchLog("BnFileUtils", "getWalleData fail, key: " + walleKey, e);
        }
        return result;
    }

    public static boolean isWriteSdPermission(Context context) {
        // True only when the adapter reports the write-external-storage permission as granted.
        return BnFunctionVsAdapter.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
