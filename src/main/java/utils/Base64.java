/*
 * Logging helpers for response text: the raw body, plain text, base64 decoded to UTF-8, and bytes
 * encoded to base64.
 */
package utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;

/**
 * The server sends base64 of the JSON text in the envelope's result; these read and write it.
 */
public class Base64 {
    public static String printResponseString(Response response) {
        try {
            // body().string() reads the whole body once. On IOException the error is logged and ""
            // is returned.
            String body = response.body().string();
            AppLog.i("response", body);
            return body;
        } catch (IOException e) {
            AppLog.e("response", e.getMessage());
            return "";
        }
    }

    public static String printString(String s) {
        AppLog.i("result", s);
        return s;
    }

    public static String decodeString(String s) {
        // DEFAULT decoding accepts input with line breaks, and the resulting bytes are read as
        // UTF-8.
        String text = new String(android.util.Base64.decode(s, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
        AppLog.i("result", text);
        return text;
    }

    public static String encode(byte[] bytes) {
        // NO_WRAP produces a single line with no line breaks.
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
