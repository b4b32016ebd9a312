package utils;

import android.webkit.MimeTypeMap;

public class MimeUtils {
    // Takes a file name or a bare extension; an unknown type gives the wildcard type.
    public static String guessMimeTypeFromExtension(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "*/*" : mimeType;
    }
}
