// Stand-in for the QQ SDK's log file settings (com.tencent.open.a.b): where and how the logger's lines
// are written; keeps the newest files only.
package com.tencent.open.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class b {

    final File dir;
    final int bufferSize;
    final String prefix;
    final SimpleDateFormat fileDate;
    final String suffix;
    final SimpleDateFormat lineTime;
    final int keepFiles;
    final String charset;
    final long flushInterval;
    private String current;

    public b(File dir, int bufferSize, String prefix, String fileDatePattern, String suffix, String lineTimePattern,
             int keepFiles, String charset, long flushInterval) {
        this.dir = dir;
        this.bufferSize = bufferSize;
        this.prefix = prefix;
        this.fileDate = new SimpleDateFormat(fileDatePattern);
        this.suffix = suffix;
        this.lineTime = new SimpleDateFormat(lineTimePattern);
        this.keepFiles = keepFiles;
        this.charset = charset;
        this.flushInterval = flushInterval;
    }

    synchronized void write(String text) throws IOException {
        String name = prefix + "." + fileDate.format(new Date()) + suffix;
        dir.mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), charset)) {
            w.write(text);
        }
        if (!name.equals(current)) {
            current = name;
            String[] names = dir.list();
            Arrays.sort(names);
            int kept = 0;
            for (int k = names.length - 1; k >= 0; k--) {
                if (names[k].startsWith(prefix + ".") && names[k].endsWith(suffix) && ++kept > keepFiles) {
                    new File(dir, names[k]).delete();
                }
            }
        }
    }
}
