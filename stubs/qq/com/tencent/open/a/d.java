// Stand-in for the QQ SDK's log helpers (com.tencent.open.a.d): the level check and external storage space.
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class d {

    public static class a {

        public static boolean a(int levels, int level) {
            return (levels & level) == level;
        }
    }

    public static class b {

        public static c b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new c(Environment.getExternalStorageDirectory());
        }
    }

    public static class c {

        private final File dir;

        c(File dir) {
            this.dir = dir;
        }

        public long c() {
            return new StatFs(dir.getPath()).getAvailableBytes();
        }
    }
}
