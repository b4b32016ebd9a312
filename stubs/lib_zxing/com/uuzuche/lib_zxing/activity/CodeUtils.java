// Stand-in for lib_zxing's CodeUtils: reads a QR code from a picture with the zxing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CodeUtils {

    public interface AnalyzeCallback {

        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * lib_zxing's own analyzeBitmap takes a file path and loads the picture from it, while this
     * stub is handed the Bitmap itself.
     */
    public static void analyzeBitmap(Bitmap bitmap, AnalyzeCallback callback) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        String text;
        try {
            text = new MultiFormatReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            // a picture of a code alone, such as one the app made, reads as a pure barcode
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                text = new MultiFormatReader().decode(image, hints).getText();
            } catch (ReaderException e2) {
                callback.onAnalyzeFailed();
                return;
            }
        }
        callback.onAnalyzeSuccess(bitmap, text);
    }
}
