/*
 * Singleton that saves PNG images, APK entries and plain-text files to shared storage through
 * MediaStoreUtils, and lists entries of the images or downloads collections as JSON objects. init
 * must be called first with a Context. Until then each public operation logs "not init" and
 * returns false, null or an empty string. Saving first looks up an existing entry by type, folder
 * and file name, then inserts, replaces or reuses it before writing. Exceptions from storage calls
 * are caught and printed, so a failure shows up as the default return value.
 */
package com.jaltano.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaStoreManager {

    /**
     * MIME type strings passed as fileType; getFileList compares against them to pick a collection
     * and a relative path prefix.
     */
    public static class Type {
        public static final String PNG = "image/png";
        public static final String APK = "application/vnd.android.package-archive";
        public static final String TEXT = "text/plain";

    }
    private static final String TAG = "[MediaStoreManager]:";

    /**
     * Created eagerly and shared by all callers, so the context and legacy flag set by init are
     * global.
     */
    private static final MediaStoreManager instance = new MediaStoreManager();

    public static final int MY_VERSION = Build.VERSION.SDK_INT;
    public static MediaStoreManager getInstance(){
        return instance;
    }
    private Context context;
    /**
     * Set to true below API 29 (Q); from Q on it copies Environment.isExternalStorageLegacy().
     */
    private Boolean isExternalStorageLegacy = false;

    /**
     * Records the storage mode and the Context that every later lookup, write and query uses.
     */
    public void init(Context context) {
        if (MY_VERSION < Build.VERSION_CODES.Q) {
            isExternalStorageLegacy = true;
        }else{
            isExternalStorageLegacy = Environment.isExternalStorageLegacy();
        }

        setContext(context);
    }

    /**
     * Checks the context rather than the flag, so it reports false before init even on pre-Q
     * devices.
     */
    public boolean getIsExternalStorageLegacy() {
        if (context == null) {
            Log.d(TAG, "not init");
            return false;
        }
        return isExternalStorageLegacy;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void showLog(String msg){
        Log.d("MediaStoreManager",msg);
    }

    /**
     * Delegates with the TEXT type; the five-argument overload decides between appending and
     * replacing.
     */
    public void saveFileText(String folder,String fileName,String content, boolean isAppend){
        saveFileText(Type.TEXT,folder,fileName,content,isAppend);
    }


    /**
     * Reuses an existing APK entry or inserts a new empty one; returns null if the lookup and
     * insert yield nothing or throw.
     */
    public Uri getApkUrI(String folder,String fileName){
        if (context == null) {
            Log.d(TAG, "not init");
            return null;
        }
        Uri uri = null;
        try {
            uri = MediaStoreUtils.getInstance().isExistsFile(context, Type.APK,folder,fileName);
            if (null == uri) {
                uri = MediaStoreUtils.getInstance().insert(context,Type.APK,fileName,folder);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * An existing entry's Uri is passed so writeImage writes over it; null asks writeImage to
     * create the entry.
     */
    public boolean saveFileImg(String folder,String fileName,Bitmap bitmap){
        if (context == null) {
            Log.d(TAG, "not init");
            return false;
        }
        try {
            Uri uri = MediaStoreUtils.getInstance().isExistsFile(context,Type.PNG,folder,fileName);
            if (null == uri) {
                return MediaStoreUtils.getInstance().writeImage(context,Type.PNG,fileName,folder,bitmap,null);
            } else {
                return MediaStoreUtils.getInstance().writeImage(context,Type.PNG,fileName,folder,bitmap,uri);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When isAppend is false, an existing entry is deleted and re-inserted so the content starts
     * empty. When it is true, the existing Uri is kept and writeText appends. A missing entry is
     * always inserted first.
     */
    public boolean saveFileText(String fileType,String folder,String fileName,String contentText, boolean isAppend){
        if (context == null) {
            Log.d(TAG, "not init");
            return false;
        }
        try {
            Uri uri = MediaStoreUtils.getInstance().isExistsFile(context, fileType,folder,fileName);
            if (null == uri) {
                uri = MediaStoreUtils.getInstance().insert(context,fileType,fileName,folder);
            } else if (null != uri && !isAppend) {
                MediaStoreUtils.getInstance().delete(context, uri);
                uri = MediaStoreUtils.getInstance().insert(context, fileType, fileName, folder);
            }

            return MediaStoreUtils.getInstance().writeText(this.context,uri,contentText,isAppend);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getFileText(String folder,String fileName){
        if (context == null) {
            Log.d(TAG, "not init");
            return "";
        }
        String textRead = "";
        try {
            textRead = MediaStoreUtils.getInstance().readText(this.context,Type.TEXT,folder,fileName);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Never returns null: before init, on an exception, or for empty text the result is "".
        return TextUtils.isEmpty(textRead) ? "" : textRead;
    }

    /**
     * Returns null before init, but an empty list when the query matches nothing or throws.
     */
    public List<JSONObject> getFileListInfo(String fileType, String folder) {
        if (context == null) {
            Log.d(TAG, "not init");
            return null;
        }
        return getFileList(fileType, folder);
    }

    private List<JSONObject> getFileList(String fileType, String folder) {
        List<JSONObject> listData = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;
        // PNG maps to the external images collection and APK or TEXT to the downloads collection;
        // any other type leaves uri null.
        if (fileType.equals(Type.PNG)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (fileType.equals(Type.APK)||fileType.equals(Type.TEXT)) {
            uri = MediaStoreUtils.getInstance().getDownloadsUri();
        }

        String selection = "";
        String[] selectionArgs = null;
        // The relative_path filter is added only on API 29 and above, and only for a non-empty
        // folder. For a TEXT type and folder "logs" the clause is "relative_path=?" with
        // "Download/logs/", and for PNG the value is "DCIM/logs/".
        // Otherwise every entry of the collection is returned.
        if (!TextUtils.isEmpty(folder) && MY_VERSION > Build.VERSION_CODES.P) {
            if (fileType.equals(Type.PNG)) {
                selection += " and relative_path=?";
                selectionArgs = new String[]{Environment.DIRECTORY_DCIM+File.separator+folder+File.separator};
            }else if (fileType.equals(Type.TEXT)||fileType.equals(Type.APK)) {
                selection += " and relative_path=?";
                selectionArgs = new String[]{Environment.DIRECTORY_DOWNLOADS+File.separator+folder+File.separator};
            }
        }
        // drop the leading " and" of the clause; no clause means no filter
        String where = selection.isEmpty() ? null : selection.substring(4);

        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        try {
            // With a null projection every column is returned; each row becomes a JSONObject keyed
            // by column name, with every value read through getString.
            cursor = contentResolver.query(uri, null, where, selectionArgs, null);
            while (null != cursor && cursor.moveToNext()) {
                JSONObject model = new JSONObject();
                for (String columnName:cursor.getColumnNames()){
                    String value = cursor.getString(cursor.getColumnIndex(columnName));
                    model.put(columnName, value);
                }
                listData.add(model);
            }
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (null != cursor) {
                cursor.close();
            }
        }
        return listData;
    }

    /**
     * Lists every entry of the downloads collection with all its columns and no folder or type
     * filter.
     */
    public List<JSONObject> getFileList() {
        if (context == null) {
            Log.d(TAG, "not init");
            return null;
        }
        List<JSONObject> listData = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;
        // MediaStore.Downloads exists only from API 29 (Q), so uri is set only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        }

        String[] projection = new String[]{MediaStore.Downloads._ID, MediaStore.Downloads.TITLE};
        String[] args = new String[]{"DCIM"};
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            int count=cursor.getCount();
            while (null != cursor && cursor.moveToNext()) {
                JSONObject model = new JSONObject();
                for (String columnName:cursor.getColumnNames()){
                    String value = cursor.getString(cursor.getColumnIndex(columnName));
                    model.put(columnName, value);
                }
                listData.add(model);
            }
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return listData;
    }
}
