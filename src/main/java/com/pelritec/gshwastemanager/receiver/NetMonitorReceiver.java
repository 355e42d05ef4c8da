/*
 * Reacts only when a connectivity change leaves no network: it logs the loss and shows a short
 * toast, while a reconnect passes silently.
 */
package com.pelritec.gshwastemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.pelritec.gshwastemanager.utils.LogUtils;
import com.pelritec.gshwastemanager.utils.NetworkUtils;

/**
 * HomeActivity's connectivity receiver: tells the user when the network drops.
 */
public class NetMonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only CONNECTIVITY_CHANGE is acted on; the wifi and ethernet actions are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && !NetworkUtils.netWorkCheck(context)) {
            LogUtils.LogI(NetMonitorReceiver.class, "无网络");
            // The receiver's own context is used; onReceive runs on the main thread, where toasts
            // can be shown.
            Toast.makeText(context, "网络已断开,请检查网络连接!", Toast.LENGTH_SHORT).show();
        }
    }
}
