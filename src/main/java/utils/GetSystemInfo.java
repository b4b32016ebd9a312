/*
 * Reports external-storage and RAM sizes in bytes, and turns a byte count into short text with a
 * unit. The storage methods build a fresh StatFs on the primary external storage directory on each
 * call. The memory methods share one helper that fills an ActivityManager.MemoryInfo, so each call
 * queries the system again.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class GetSystemInfo {
    public static long getSDTotalExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getSDAvailableExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalMemorySize(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * Bytes as B, KB, MB or GB; isInteger drops the decimals.
     */
    public static String formatFileSize(long size, boolean isInteger) {
        String format = isInteger ? "%.0f%s" : "%.2f%s";
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB, so larger sizes
        // stay in GB: 1536 gives 1.50KB, and 5 TB gives 5120.00GB, using the default locale's
        // decimal mark.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), format, value, units[unit]);
    }
}
