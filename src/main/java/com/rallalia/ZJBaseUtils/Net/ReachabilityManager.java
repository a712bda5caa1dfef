/*
 * A process-wide singleton that listens for the connectivity-change broadcast. It reports each
 * broadcast to a single callback as a connected flag plus the network type. startMonitoring must
 * run first: it fetches the ConnectivityManager that both the receiver and isNetworkAvailable
 * query instead of reading the broadcast's extras.
 */
package com.rallalia.ZJBaseUtils.Net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听
 */
public class ReachabilityManager {

    public interface NetworkCallback {
        // netType is ConnectivityManager's TYPE_* of the active network, -1 when there is none.
        void onNetworkStateChanged(Boolean connectState, int netType);
    }

    private static ReachabilityManager instance = null;
    /**
     * Only one callback is held: setting another replaces it, and null silences the reports.
     */
    private NetworkCallback callback = null;
    private ConnectivityManager connectivityManager = null;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The current state is queried on every broadcast. A network that exists but is not
            // connected reports false along with its real type.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (callback != null) {
                callback.onNetworkStateChanged(info != null && info.isConnected(), info == null ? -1 : info.getType());
            }
        }
    };

    private ReachabilityManager() {
    }

    public static synchronized ReachabilityManager getInstance() {
        if (instance == null) {
            instance = new ReachabilityManager();
        }
        return instance;
    }

    public void setNetworkCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports every connectivity broadcast to the callback. On a device the sticky broadcast sent
     * at registration reports the current state.
     */
    public void startMonitoring(Context context) {
        // The manager is fetched before registering, so the receiver, whose first call can come at
        // registration, never finds it null.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // False before startMonitoring.
    public boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
