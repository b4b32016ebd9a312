// Stand-in for LitePal's org.litepal.LitePal: hands the application context to the database.
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePal {

    public static void initialize(Context context) {
        Connector.context = context.getApplicationContext();
    }
}
