/*
 * File helpers: recursive delete, a readable size string, the upload folder for a name, the
 * extension, saving a bitmap as PNG, and resolving a gallery pick to a path. fileTypeToUpload
 * works from getFileExtension, so both agree on what counts as the extension.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file, which ends the recursion there. Children are
        // deleted first because a directory must be empty before it can be deleted. The return
        // value reflects only the top delete.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static String fileSizeToString(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // One decimal place: 1536 gives "1.5KB" and 1023 gives "1023B". The default locale may
            // print a comma instead of a dot.
            return String.format(Locale.getDefault(), "%.1fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1fGB", size / 1024f / 1024f / 1024f);
    }

    /**
     * The upload folder of a file by its extension: PeiXun/Media/, PeiXun/Image/,
     * PeiXun/office/DOC|PPT|PDF|XLS/ (read through the document reader) or PeiXun/Other/.
     */
    public static String fileTypeToUpload(String fileName) {
        // The extension is lower-cased, so "A.JPG" matches. A name with no extension gives "",
        // which falls through to Other.
        String ex = getFileExtension(fileName).toLowerCase(Locale.ROOT);
        if (ex.matches("\\.(mp4|3gp|avi|wmv|rmvb|mov|flv|mkv|m4v)")) {
            return "PeiXun/Media/";
        } else if (ex.matches("\\.(jpg|jpeg|png|gif|bmp|webp)")) {
            return "PeiXun/Image/";
        } else if (ex.matches("\\.docx?")) {
            return "PeiXun/office/DOC/";
        } else if (ex.matches("\\.pptx?")) {
            return "PeiXun/office/PPT/";
        } else if (ex.equals(".pdf")) {
            return "PeiXun/office/PDF/";
        } else if (ex.matches("\\.xlsx?")) {
            return "PeiXun/office/XLS/";
        }
        return "PeiXun/Other/";
    }

    /**
     * The extension with its dot, e.g. ".jpg"; "" when the name has none.
     */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        // The slash check makes "dir.v1/file" return "" instead of ".v1/file".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect. A failure is logged, not
            // thrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            AppLog.e("saveBitmap", e.getMessage());
        }
    }

    /**
     * The file path of an image picked from the gallery.
     */
    public static String selectImage(Context context, Intent data) {
        Uri uri = data.getData();
        // A file URI already carries the path. Other URIs are looked up in the MediaStore DATA
        // column, which gives null when no row is found.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
