// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager: gives the device a client id kept in
// SharedPreferences and hands push events (action 10002 client id, 10001 payload) to the registered
// intent service. No push server is reached; deliver() feeds a payload in.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui", Context.MODE_PRIVATE);
    }

    public void initialize(Context context, Class<?> pushService) {
        if (getClientid(context) == null) {
            prefs(context).edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        context.startService(new Intent(context, pushService));
        sendClientId(context);
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        intentService = service;
        sendClientId(context);
    }

    public String getClientid(Context context) {
        return prefs(context).getString("clientid", null);
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        // Sends nothing and only reports whether both ids are non-null, where the real SDK reports
        // the action back to the push service.
        return taskid != null && messageid != null;
    }

    public void deliver(Context context, byte[] payload) {
        String id = UUID.randomUUID().toString().replace("-", "");
        send(context, new Intent().putExtra("action", 10001).putExtra("payload", payload)
                .putExtra("taskid", "task-" + id).putExtra("messageid", "msg-" + id));
    }

    private void sendClientId(Context context) {
        String clientid = getClientid(context);
        if (clientid != null) {
            send(context, new Intent().putExtra("action", 10002).putExtra("clientid", clientid));
        }
    }

    private void send(Context context, Intent extras) {
        if (intentService != null) {
            context.startService(new Intent(context, intentService).putExtras(extras));
        }
    }
}
