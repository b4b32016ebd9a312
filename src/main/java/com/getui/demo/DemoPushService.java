package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the push SDK keeps running (SplashActivity hands it to PushManager). */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
