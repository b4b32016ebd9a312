// Stand-in for LitePal's org.litepal.tablemanager.Connector: opens the app's one SQLite database.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Connector {

    public static Context context;
    private static Context openedFor;
    private static SQLiteDatabase db;

    public static synchronized SQLiteDatabase getDatabase() {
        if (db == null || !db.isOpen() || openedFor != context) {
            // Always opens litepal.db and builds no tables; LitePal takes the name from
            // litepal.xml and creates the mapped tables.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            openedFor = context;
        }
        return db;
    }
}
