/*
 * Stores and reads boolean flags in one private preferences file used by both methods; a key that
 * was never written reads as false.
 */
package utils;

import android.content.Context;

public class SpUtils {
    private static final String NAME = "config";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
