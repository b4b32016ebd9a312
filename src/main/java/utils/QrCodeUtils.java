/*
 * Builds a share link that carries a Base64-encoded JSON payload, and renders any text as a square
 * black-and-white QR bitmap. The text from createShareUrl can be passed to createQRImage to draw
 * it.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class QrCodeUtils {
    /**
     * The link that zendeDex.activity.ScanActivity reads back: command 1 opens a class, 2 a course;
     * info is the JSON text {"id":..}.
     */
    public static String createShareUrl(int command, String info) {
        // LinkedHashMap keeps Command before Info; command 1 with info {"id":"5"} becomes
        // {"Command":1,"Info":"{\"id\":\"5\"}"}, because info is embedded as a string rather than
        // as nested JSON.
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("Command", command);
        json.put("Info", info);
        return "https://www.edu-portal.example/ScanCode?jsonstr="
                + Base64.encode(new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Bitmap createQRImage(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A one-module quiet zone leaves more of the bitmap for the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major fill: pixel (x, y) goes to index y*size+x, which matches
                    // createBitmap with a width of size.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            AppLog.e("createQRImage", e.getMessage());
            // Encoding failure is logged and yields null, so callers have to check the result.
            return null;
        }
    }
}
