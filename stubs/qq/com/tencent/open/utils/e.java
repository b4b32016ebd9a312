// Stand-in for the QQ SDK's utilities (com.tencent.open.utils.e) that the logger f calls: the log
// header and the folder used when external storage is not.
package com.tencent.open.utils;

import android.os.Build;

import java.io.File;

public class e {

    public static String b() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static File c() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
