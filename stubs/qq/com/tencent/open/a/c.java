// Stand-in for the QQ SDK's log settings (com.tencent.open.a.c) that the logger f reads.
package com.tencent.open.a;

public class c {

    /** Levels written to the file: all of 1, 2, 4, 8, 16 and 32. */
    public static int b = 63;
    /** Log folder, under external storage or the app's temporary folder. */
    public static String d = "openSDK/logs";
    /** Free bytes external storage needs before it is used: 8 MB. */
    public static long f = 8L * 1024 * 1024;
    /** Characters buffered before a write. */
    public static int m = 8 * 1024;
    /** File name prefix, date pattern of the name, suffix: one file a day. */
    public static String g = "openSDK";
    public static String h = "yy.MM.dd";
    public static String c = ".log";
    /** Time pattern of a line. */
    public static String i = "MM-dd HH:mm:ss.SSS";
    /** Charset of the files. */
    public static String e = "UTF-8";
    /** Milliseconds after which the buffer is written even when not full. */
    public static long n = 10 * 1000;
}
