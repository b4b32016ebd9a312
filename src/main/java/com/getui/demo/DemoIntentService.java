/*
 * Relays each start intent that carries extras as a broadcast limited to this app's package, with
 * an action built from a fixed prefix plus the package name, then stops that start request.
 */
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives each push event from PushManager and broadcasts it, extras unchanged, to obteTo.PushReceiver. */
public class DemoIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            sendBroadcast(new Intent("com.igexin.sdk.action." + getPackageName()).setPackage(getPackageName())
                    .putExtras(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
