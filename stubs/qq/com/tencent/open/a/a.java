// Stand-in for the QQ SDK's file tracer (com.tencent.open.a.a): formats the logger's lines and writes
// them in batches to the file that its settings b name.
package com.tencent.open.a;

import android.util.Log;

import java.io.IOException;
import java.util.Date;

public class a {

    private static final String LEVELS = "VDIWEA";

    private final b file;
    private final StringBuilder buffer = new StringBuilder();
    private long lastWrite = System.currentTimeMillis();

    public a(b file) {
        this.file = file;
    }

    public synchronized void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        buffer.append(file.lineTime.format(new Date(time))).append(' ')
                .append(LEVELS.charAt(Integer.numberOfTrailingZeros(level) % 6)).append('/').append(tag)
                .append(" [").append(thread.getName()).append("] ").append(msg).append('\n');
        if (tr != null) {
            buffer.append(Log.getStackTraceString(tr)).append('\n');
        }
        if (buffer.length() >= file.bufferSize || time - lastWrite >= file.flushInterval) {
            a();
        }
    }

    public synchronized void a() {
        lastWrite = System.currentTimeMillis();
        if (buffer.length() == 0) {
            return;
        }
        try {
            file.write(buffer.toString());
        } catch (IOException e) {
            Log.w("openSDK_LOG", e);
        }
        buffer.setLength(0);
    }

    public void b() {
        a();
    }
}
