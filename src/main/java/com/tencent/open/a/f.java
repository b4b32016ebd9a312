/*
 * Keeps one lazily created shared instance that logs each message by handing it to e.a.b and, when
 * d.a.a(c.b, level) allows, to the instance's b_3 wrapper around the static c_3. The first message
 * after a new instance is created is preceded by one header line, at level 32 with tag
 * "openSDK_LOG", built from e.b() plus a version tag. The directory handed to c_3 comes from c(),
 * which prefers external storage and otherwise uses e.c(). b() releases b_3 and clears the
 * instance, so the next call builds a fresh one.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class f {
    protected static final b c_3;
    /**
     * Set to true each time a new instance is made and cleared once the header line is written, so
     * the header goes out at most once per instance and only after e.b() returns a non-empty
     * string.
     */
    private static boolean d_6 = false;
    public static f a_16 = null;
    protected a b_3 = new a(c_3);

    /**
     * The inner null check under the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static f a() {
        if (a_16 == null) {
            synchronized (f.class) {
                if (a_16 == null) {
                    a_16 = new f();
                    d_6 = true;
                }
            }
        }
        return a_16;
    }

    private f() {
    }

    static {
        // Runs once at class initialisation, before any constructor, so c_3 already exists when
        // each new instance's b_3 initializer wraps it.
        int intOption = c.m;
        long longOption = c.n;
        File tempDir = c();
        c_3 = new b(tempDir, intOption, c.g, c.h, c.c, c.i, 10, c.e, longOption);
    }

    protected void a(int level, String tag, String msg, Throwable tr) {
        if (d_6) {
            String str = com.tencent.open.utils.e.b();
            if (!TextUtils.isEmpty(str)) {
                str = str + " SDK_VERSION:3.3.0.lite";
                if (this.b_3 == null) {
                    return;
                }
                // If b_3 is null the method returns early: the current message is dropped and d_6
                // stays set.
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", str, null);
                this.b_3.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", str, null);
                d_6 = false;
            }
        }
        e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        // e.a.b gets every message, while b_3 gets it only when the level check against c.b
        // passes.
        if (d.a.a(c.b, level) && this.b_3 != null) {
            this.b_3.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        }
    }

    /**
     * The wrappers fix the level: a takes 1, b and a with a Throwable take 2, c takes 4, d takes
     * 8, and e and b with a Throwable take 16.
     */
    public static final void a(String tag, String msg) {
        a().a(1, tag, msg, null);
    }

    public static final void b(String tag, String msg) {
        a().a(2, tag, msg, null);
    }

    public static final void a(String tag, String msg, Throwable tr) {
        a().a(2, tag, msg, tr);
    }

    public static final void c(String tag, String msg) {
        a().a(4, tag, msg, null);
    }

    public static final void d(String tag, String msg) {
        a().a(8, tag, msg, null);
    }

    public static final void e(String tag, String msg) {
        a().a(16, tag, msg, null);
    }

    public static final void b(String tag, String msg, Throwable tr) {
        a().a(16, tag, msg, tr);
    }

    /**
     * Calls a() first, so an instance is created if none exists, and then its b_3 is released; the
     * next a() makes a new instance with a new wrapper and d_6 true.
     */
    public static void b() {
        synchronized (f.class) {
            a().d();
            if (a_16 != null) {
                a_16 = null;
            }
        }
    }

    protected void d() {
        if (this.b_3 != null) {
            this.b_3.a();
            this.b_3.b();
            this.b_3 = null;
        }
    }

    /**
     * External storage is chosen only when d.b.b() returns non-null info whose c() exceeds c.f;
     * any Throwable during the check is printed and the e.c() directory is used, with the same c.d
     * subpath in both cases.
     */
    protected static File c() {
        File dir = null;
        boolean isExternalStorage = false;
        String logDir = c.d;
        try {
            d.c info = d.b.b();
            if (info != null && info.c() > c.f) {
                isExternalStorage = true;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        if (isExternalStorage) {
            dir = new File(Environment.getExternalStorageDirectory(), logDir);
        }
        if (dir == null) {
            return new File(com.tencent.open.utils.e.c(), logDir);
        }
        return dir;
    }
}
