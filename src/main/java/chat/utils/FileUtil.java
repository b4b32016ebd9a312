/*
 * File helpers for chat: build paths in the app cache, create temp files for other apps to write
 * into, write bytes to the cache or a shared public folder, and copy a picked content URI into the
 * cache so callers always get a plain file path.
 */
package chat.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import login.MyApplication;

import utils.AppLog;

/**
 * 聊天文件：缓存目录中的文件、拍照临时文件、选择的文件
 */
public class FileUtil {

    public enum FileType {
        /**
         * Only image files have a type, with the .jpg extension.
         */
        IMG(".jpg");

        private final String extension;

        FileType(String extension) {
            this.extension = extension;
        }
    }

    public static String getCacheFilePath(String fileName) {
        // Paths are joined as text, so a name holding a slash points into a subfolder.
        return MyApplication.getInstance().getCacheDir() + "/" + fileName;
    }

    /**
     * 拍照等由其他应用写入的临时文件
     */
    public static File getTempFile(FileType type) {
        // Named by current millis plus the type's extension in the external cache directory; the
        // file itself is not created here.
        return new File(MyApplication.getInstance().getExternalCacheDir(), System.currentTimeMillis() + type.extension);
    }

    /**
     * 写入缓存目录
     */
    public static File getFileFromBytes(byte[] bytes, String fileName) {
        // Overwrites any cache file with the same name.
        File file = new File(getCacheFilePath(fileName));
        write(bytes, file);
        return file;
    }

    /**
     * 写入公共目录，如 Environment.DIRECTORY_DOWNLOADS
     */
    public static boolean createFile(byte[] bytes, String fileName, String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        // The folder is created if needed, and the result is false when that fails or the write
        // fails.
        return (dir.exists() || dir.mkdirs()) && write(bytes, new File(dir, fileName));
    }

    public static String getImageFilePath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    /**
     * 选择的文件复制到缓存目录，返回其路径；file 地址直接返回
     */
    public static String getFilePath(Context context, Uri uri) {
        // file URIs already name a real path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name used when the provider gives no usable display name.
        String fileName = String.valueOf(System.currentTimeMillis());
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                // getName keeps only the last path segment, so a display name like a/b/c.png
                // becomes c.png and cannot climb out of the cache; empty, . and .. are rejected.
                String name = new File(cursor.getString(0)).getName();
                if (!name.isEmpty() && !".".equals(name) && !"..".equals(name)) {
                    fileName = name;
                }
            }
            // Closed on every path once the cursor exists; a null cursor simply keeps the fallback
            // name.
            cursor.close();
        }
        // A file with the same name in the cache is overwritten by this copy.
        File file = new File(getCacheFilePath(fileName));
        byte[] buffer = new byte[8192];
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            // read returns -1 at end of stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            AppLog.e("getFilePath", e.getMessage());
            // On failure the partly written file stays in the cache, but callers get null.
            return null;
        }
        return file.getPath();
    }

    /**
     * Returns false instead of throwing, so callers can report success without handling
     * exceptions.
     */
    private static boolean write(byte[] bytes, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            AppLog.e("write file", e.getMessage());
            return false;
        }
    }
}
