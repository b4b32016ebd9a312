// Stand-in for the app's Getui push service (com.getui.demo.DemoPushService), the service the push SDK
// keeps running; the stand-in SDK has no connection for it to hold.
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
