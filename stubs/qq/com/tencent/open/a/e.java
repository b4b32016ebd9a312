// Stand-in for the QQ SDK's logcat tracer (com.tencent.open.a.e): every line of the logger f also goes to logcat.
package com.tencent.open.a;

import android.util.Log;

public class e {

    public static final e a = new e();

    public void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        int priority = level >= 32 ? Log.INFO : Log.VERBOSE + Integer.numberOfTrailingZeros(level);
        Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }
}
