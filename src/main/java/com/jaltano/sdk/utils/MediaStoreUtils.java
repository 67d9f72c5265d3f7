/*
 * Reads, writes, looks up and deletes text, APK and PNG files through the Android MediaStore,
 * addressing each file by a MIME type (dest), a folder under Downloads or DCIM, and a file name.
 * Lookups go through getFileInfo, which builds a selection and returns the matching rows as JSON
 * objects. getFileID takes the first row's _id, and getFileText, getFileUri and isExistsFile
 * append that id to the Downloads or Images collection uri. New rows get their column values from
 * getContentValues, and their bytes are written with writeText or writeImage. Branches on
 * MediaStoreManager.MY_VERSION choose RELATIVE_PATH on Q and later and absolute _data paths before
 * Q, and failures are mostly logged and turned into false, null, -1 or empty results.
 */
package com.jaltano.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class MediaStoreUtils {
    /**
     * The shared instance holds no state, so every call through getInstance() behaves the same as
     * a call on any other instance.
     */
    private static final MediaStoreUtils instance = new MediaStoreUtils();
    public static MediaStoreUtils getInstance() {
        return instance;
    }
    /**
     * All log output of this class goes to Log.d under the tag MediaStoreUtils.
     */
    public void showLog(String msg) {
        Log.d("MediaStoreUtils", msg);
    }

    /**
     * 向Uri指向的文件写入文本
     * @param context 上下文
     * @param fileUri 文件的Uri
     * @param content 文件内容
     * @param append 是否追加
     * @return 写入成功返回true，否则返回false
     */
    public boolean writeText(Context context, final Uri fileUri, final String content, final boolean append) {
        // The resolver is fetched before the null check, so a null context throws here instead of
        // returning false.
        ContentResolver resolver = context.getContentResolver();
        if (fileUri == null) {
            showLog("file write fail , uri = null");
            return false;
        }

        OutputStream os = null;
        try {
            // Mode "wa" appends to the file's existing bytes; the one-argument overload opens with
            // mode "w".
            if (append) {
                os = resolver.openOutputStream(fileUri,"wa");
            } else {
                os = resolver.openOutputStream(fileUri);
            }

            if (os == null) {
                showLog("file write fail , file open fail");
                return false;
            }
            // Content is encoded as UTF-8; a null content throws inside the try and makes the
            // method return false.
            os.write(content.getBytes(StandardCharsets.UTF_8));
            os.flush();
        } catch (Throwable e)
        {
            e.printStackTrace();
            showLog("file write fail , " + e.getMessage());
            return false;
        }
        finally {
            // A failure while closing is only logged; once flush has succeeded, the method still
            // returns true.
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                showLog("file write fail , " + e.getMessage());
            }
        }

        return true;
    }

    /**
     * 读取目录下的某个文件
     * @param context 上下文
     * @param dest dest字段要移调的字段类型 :
     *             image/png 图片
     *             text/plain 文本文件
     *             application/vnd.android.package-archive apk文件
     * @param dir 文件夹目录
     * @param fileName 文件名
     * @return 返回String文本类型结果，如果查询不到返回空字符串结果
     */
    public String readText(Context context, final String dest, final String dir, final String fileName) {
        // Calls getFileText with type "String", so any non-null result is the file text; a missing
        // row, an unopenable file and a read error all become an empty string.
        Object ret = getFileText(context, dest, "String", dir, fileName);
        if (ret != null) {
            showLog("file read success");
            return (String)ret;
        }
        return "";
    }

    /**
     * 解析MediaStore文件
     * @param context 上下文
     * @param dest dest字段要移调的字段类型 :
     *             image/png 图片
     *             text/plain 文本文件
     *             application/vnd.android.package-archive apk文件
     * @param type type字段要解析的类型 :
     *             String 解析为文件内容
     *             （
     *             返回值：
     *                  解析成功，返回String类型，文本格式。type字段为String时,
     *                  解析失败，返回null
     *             ）
     *             Uri  解析为文件的URI（
     *             返回值：
     *                  解析成功，返回Uri对象，解析失败，返回null
     *             ）
     * @param dir 文件夹目录
     * @param fileName 文件名
     * @return 根据type字段返回对应类型
     */
    public Object getFileText(Context context, final String dest, final String type, final String dir, final String fileName) {
        ContentResolver resolver = context.getContentResolver();

        InputStream is = null;
        try {
            // -1 means no row matched, which also happens when the query itself failed, because
            // getFileInfo then returns an empty list.
            int fId = getInstance().getFileID(context, dest, dir, fileName);
            if (fId < 0) {
                showLog("file read fail , no data");
                return null;
            }

            // The row id is appended to the collection of dest, e.g. id 42 on the Downloads
            // collection gives ".../downloads/42"; images are on the Images collection.
            Uri qUri = Uri.parse((dest.equals("image/png") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : getDownloadsUri()) + File.separator + fId);

            try {
                is = resolver.openInputStream(qUri);
            }
            catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
                showLog("file read fail , database exist info");
                // A row whose file can't be opened is removed from the MediaStore, so a later
                // lookup no longer finds it.
                getInstance().delete(context, qUri);
                return null;
            }

            if (is == null) {
                showLog("file read fail , file open fail");
                return null;
            }

            // Only the exact string "Uri" returns the uri, and the stream is opened just to prove
            // the file is readable; the finally block closes it before the caller gets the uri.
            // Any other type falls through to the text branch.
            if (type.equals("Uri")) {
                return qUri;
            }
            else {
                /**
                 * 输出文件内容，
                 * 将文件内容读取到buffer缓冲区
                 */
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                // The reader above uses the platform default charset, which is UTF-8 on Android
                // and so matches what writeText stores.
                StringBuffer buffer = new StringBuffer();
                char[] chars = new char[1024];
                int len = 0;
                // Read in blocks, so the stored line breaks are kept.
                while ((len = in.read(chars)) != -1){
                    buffer.append(chars, 0, len);
                }

                return buffer.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            showLog("file read fail , " + e.getMessage());
            return null;
        }

        finally {
            // Only the underlying stream is closed here; a close error is logged and does not
            // change the value already being returned.
            try {
                if (is != null)
                    is.close();
            } catch (Throwable e) {
                e.printStackTrace();
                showLog("file read fail , " + e.getMessage());
            }
        }
    }

    /**
     * 获取ContentValues设置参数
     * @param dest dest字段要移调的字段类型 :
     *             image/png 图片
     *             text/plain 文本文件
     *             application/vnd.android.package-archive apk文件
     * @param fname fname字段，文件名
     * @param dir dir字段，文件夹目录，该目录会根据Environment环境变量的内置目录，生成绝对路径
     * @return 返回创建的对象
     */
    public ContentValues getContentValues(final String dest, String fname, final String dir)
    {
        // The extension after the last dot is cut, so "a.b.txt" becomes "a.b"; the extension is
        // then re-added from dest.
        if (fname.contains(".")){
            fname = fname.substring(0,fname.lastIndexOf("."));
        }

        ContentValues values = new ContentValues();
        // Text and APK rows always carry the MIME type. A dest that is not text, APK or PNG gets
        // an empty ContentValues back.
        if (dest.equals("text/plain") || dest.equals("application/vnd.android.package-archive")) {
            values.put(MediaStore.Downloads.MIME_TYPE, dest);
            // On Q and later the location is given relative to shared storage, e.g. dir "logs"
            // gives "Download/logs".
            if (MediaStoreManager.MY_VERSION >= Build.VERSION_CODES.Q) {
                if (dest.equals("text/plain"))
                    values.put(MediaStore.Downloads.DISPLAY_NAME, fname + ".txt");
                else
                    values.put(MediaStore.Downloads.DISPLAY_NAME, fname + ".apk");
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + dir);
            }
            else {
                // Before Q the absolute path is built from the external storage root, e.g. dir
                // "logs" and name "report" give <root>/Download/logs/report.txt in the _data
                // column.
                String outputPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + dir;
                // The folder is created and the name and _data are set only when
                // getIsExternalStorageLegacy() reports true; otherwise the values hold only the
                // MIME type.
                if (MediaStoreManager.getInstance().getIsExternalStorageLegacy()) {

                    File outputDirFile = new File(outputPath);
                    if (!outputDirFile.exists())
                        outputDirFile.mkdirs();

                    if (dest.equals("text/plain")) {
                        values.put(MediaStore.Downloads.DISPLAY_NAME, fname + ".txt");
                        values.put(MediaStore.Images.Media.DATA, outputPath + File.separator + fname + ".txt");
                    }
                    else {
                        values.put(MediaStore.Downloads.DISPLAY_NAME, fname + ".apk");
                        values.put(MediaStore.Images.Media.DATA, outputPath + File.separator + fname + ".apk");
                    }
                } else {
                    Log.d("getContentValues", "没有写入权限");
                }
            }
        } else if (dest.equals("image/png")) {
            // Images always get a ".png" display name and the bare name as description. MIME_TYPE
            // is put after the version branch, so every image row has it.
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fname + ".png");
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, fname);

            if (MediaStoreManager.MY_VERSION >= Build.VERSION_CODES.Q) {
                // Images are placed under DCIM, e.g. dir "shots" gives "DCIM/shots".
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + dir);
            } else {
                String outputPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + dir;
                if (MediaStoreManager.getInstance().getIsExternalStorageLegacy()) {
                    File outputDirFile = new File(outputPath);
                    if (!outputDirFile.exists())
                        outputDirFile.mkdirs();
                    values.put(MediaStore.Images.Media.DATA, outputPath + File.separator + fname + ".png");
                } else {
                    Log.d("getContentValues", "没有写入权限");
                }
            }
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, dest);
        }
        return values;
    }

    /**
     * 将Bitmap以PNG格式写入图片库，uri为空时先插入新的条目
     */
    public Boolean writeImage(Context context, final String dest, String fname, final String dir, final Bitmap bitmap, Uri uri)
    {
        ContentResolver resolver = context.getContentResolver();
        // Keeps the caller's value while uri may be replaced by a newly inserted row.
        Uri givenUri = uri;
        ParcelFileDescriptor descriptor = null;
        try {
            if (uri == null) {
                ContentValues values = getContentValues(dest, fname, dir);
                // A new row is inserted into the Images collection with values from
                // getContentValues; a null result returns false before any bytes are written.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect. The whole image is compressed
            // into memory first and then copied to the file in 1024-byte chunks.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,bos);
            InputStream byteIs = new ByteArrayInputStream(bos.toByteArray());

            byte[] buf = new byte[1024];
            int len = 0;

            // Mode "w" opens the row's file for writing through a descriptor, which the finally
            // block closes.
            descriptor = resolver.openFileDescriptor(uri, "w");
            FileOutputStream fileOutputStream = new FileOutputStream(descriptor.getFileDescriptor());
            while ((len = byteIs.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }
            fileOutputStream.flush();
            bos.flush();
            fileOutputStream.close();
            bos.close();
            byteIs.close();

            /*
             * 向媒体中心更新当前图片
             */
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
            return true;
        }catch (Exception e){
            // Any exception, including one from a null bitmap at compress, ends here and leads to
            // the return of false.
            e.printStackTrace();
            // Only a row inserted here is deleted; a uri passed in by the caller keeps its entry.
            if (uri != null && givenUri == null) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(uri, null, null);
            }
        }
        finally {
            try {
                if (descriptor != null)
                    descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 插入一个带信息的文件
     * @param context 上下文
     * @param dest dest字段要移调的字段类型 :
     *             image/png 图片
     *             text/plain 文本文件
     *             application/vnd.android.package-archive apk文件
     * @param fname fname字段，文件名
     * @param dir dir字段，文件夹目录，该目录会根据Environment环境变量的内置目录，生成绝对路径
     * @return Uri路径，插入失败返回null
     */
    public Uri insert(Context context, final String dest, final String fname, final String dir)
    {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = null;
            // Text and APK go to the collection from getDownloadsUri and PNG to Images. Any other
            // dest leaves uri null, so nothing is inserted and null is returned.
            if (dest.equals("text/plain") || dest.equals("application/vnd.android.package-archive")) {
                uri = getDownloadsUri();
            } else if (dest.equals("image/png")) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            Uri itemUri = null;
            if (uri != null)
                itemUri = resolver.insert(uri, getContentValues(dest, fname, dir));

            if (itemUri != null)
                showLog("file insert success");
            else
                showLog("file insert fail, uri = null");

            return itemUri;
        }catch (Throwable e){
            // Exceptions from the provider or from getContentValues are swallowed, and null is
            // returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the row at uri with no selection. Exceptions are printed and swallowed, so callers
     * learn nothing of a failure, and the success line is logged whenever delete returns.
     */
    public void delete(Context context, final Uri uri)
    {
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(uri, null, null);
            showLog("file delete success");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same id-based uri as getFileText without opening the file, so a row whose file is
     * gone still yields a uri; null means no row matched.
     */
    public Uri getFileUri(Context context, final String dest, final String dir, final String fname)
    {
        int fileId = getInstance().getFileID(context, dest, dir, fname);
        if (fileId >= 0) {
            return Uri.parse((dest.equals("image/png") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : getDownloadsUri()) + File.separator + fileId);
        }
        return null;
    }

    /**
     * Asks getFileInfo for at most one row and reads its _id. optInt gives 0 when the column is
     * absent or unparsable, and -1 means no row matched.
     */
    public int getFileID(Context context, final String dest, final String dir, final String fname)
    {
        List<JSONObject> fileInfo = getFileInfo(context, dest, dir, fname, 1);
        if (fileInfo != null && fileInfo.size() > 0) {
            return fileInfo.get(0).optInt("_id");
        }
        return -1;
    }

    /**
     * A count of -1 means no limit on the number of rows returned.
     */
    public List<JSONObject> getFileInfo(Context context, final String dest, final String dir, final String fname)
    {
        return getFileInfo(context, dest, dir, fname, -1);
    }

    public List<JSONObject> getFileInfo(Context context, final String dest, final String dir, final String fname, int count)
    {
        List<JSONObject> objects = new ArrayList<JSONObject>();
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        try
        {
            // Each condition is prefixed with " and", and the first " and" is cut off afterwards.
            // For example, a name plus a dir on Q gives " _display_name=? and relative_path=?".
            String selection = "";
            List<String> selectionArgs = new ArrayList<String>();
            if (!TextUtils.isEmpty(fname)) {
                selection += " and _display_name=?";
                selectionArgs.add(fname);
            }
            if (!TextUtils.isEmpty(dir)) {
                if (MediaStoreManager.MY_VERSION >= Build.VERSION_CODES.Q) {
                    if (dest.equals("application/vnd.android.package-archive") || dest.equals("text/plain")) {
                        selection += " and relative_path=?";
                        // On Q and later relative_path is matched with a trailing separator, e.g.
                        // dir "logs" gives "Download/logs/".
                        selectionArgs.add(Environment.DIRECTORY_DOWNLOADS + File.separator + dir + File.separator);
                    }
                    else if (dest.equals("image/png")) {
                        selection += " and relative_path=?";
                        selectionArgs.add(Environment.DIRECTORY_DCIM + File.separator + dir + File.separator);
                    }
                }
                else {
                    // Before Q the whole _data path is matched, built from both dir and fname. An
                    // empty fname leaves the path ending in the separator.
                    if (Objects.equals("image/png",dest)) {
                        selection += " and _data=?";
                        selectionArgs.add(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + dir + File.separator + fname);
                    } else if (Objects.equals("text/plain", dest) || Objects.equals("application/vnd.android.package-archive", dest)) {
                        selection += " and _data=?";
                        selectionArgs.add(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + dir + File.separator + fname);
                    }
                }
            }

            selection = selection.substring(" and".length());

            Uri queryUri = null;
            if (dest.equals("text/plain") || dest.equals("application/vnd.android.package-archive")) {
                queryUri = getDownloadsUri();
            } else if (dest.equals("image/png")) {
                queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            // A null projection returns all columns. No sort order is given, so the row order, and
            // with it the row getFileID picks, is left to the provider.
            cursor = resolver.query(queryUri, null, selection, selectionArgs.toArray(new String[0]), null);
            if (cursor == null)
                return objects;

            cursor.getCount();
            int i = 0;
            while (cursor.moveToNext()) {
                // count limits the rows copied; for example, count 1 stops before the second row,
                // and -1 copies every row.
                if (count != -1 && count <= i)
                    break;
                JSONObject info = new JSONObject();
                String[] columnNames = cursor.getColumnNames();
                for (String name : columnNames) {
                    int index = cursor.getColumnIndex(name);
                    // Every column is stored in its string form, so numeric columns such as _id
                    // come back as strings inside the JSON.
                    info.put(name, cursor.getString(index));
                }
                i++;
                objects.add(info);
            }
        } catch (Throwable e) {
            // Any failure, including an invalid selection, returns the rows gathered so far, which
            // is often an empty list.
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return objects;
    }

    /**
     * Updates the row at uri with no selection; unlike most methods here, it lets exceptions from
     * the provider reach the caller.
     */
    public void update(Context context, final Uri uri, final ContentValues contentValues)
    {
        ContentResolver resolver = context.getContentResolver();
        resolver.update(uri, contentValues,null, null);
    }
    /**
     * MediaStore.Downloads only exists from Q on, so earlier versions use the general external
     * Files collection. The check reads MediaStoreManager.MY_VERSION, not the device's SDK level.
     */
    public Uri getDownloadsUri()
    {
        if (MediaStoreManager.MY_VERSION < Build.VERSION_CODES.Q) {
            return MediaStore.Files.getContentUri("external");
        } else {
            return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        }
    }

    /**
     * Like getFileText, it opens the file to confirm the row is backed by a readable file, but it
     * closes the file at once without reading it.
     */
    public Uri isExistsFile(Context context, final String dest, final String dir, final String fname)
    {
        int fileID = getInstance().getFileID(context, dest, dir, fname);
        if (fileID < 0) {
            showLog("file read fail , no data");
            return null;
        }

        Uri qUri = null;
        // A dest other than text, APK or PNG leaves qUri null, so the method reports false and
        // returns null.
        if (dest.equals("text/plain") || dest.equals("application/vnd.android.package-archive"))
            qUri = Uri.parse(getDownloadsUri() + File.separator + fileID);
        else if (dest.equals("image/png")) {

            qUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + File.separator + fileID);
        }
        ContentResolver resolver = context.getContentResolver();
        if (qUri != null) {
            try {
                InputStream is = resolver.openInputStream(qUri);
                if (is != null)
                    is.close();
            }
            catch (Throwable throwable) {
                try {
                    throwable.printStackTrace();
                    // The database entry has no readable file behind it, drop it
                    if (resolver != null) {
                        resolver.delete(qUri, null, null);
                        qUri = null;
                    }
                } catch (Throwable e) {
                    // The entry could not be deleted, it is still reported as existing
                }
            }
        }
        if (qUri != null){
            showLog("file isExistsFile = true");
            return qUri;
        } else {
            showLog("file isExistsFile = false");
            return null;
        }
    }
}
