/*
 * Forwards each connectivity broadcast to at most one listener as a single connected-or-not flag.
 * The flag is read fresh from AppUtils.isNetworkConnected, not from the intent's extras, and
 * broadcasts arriving before a listener is set are dropped.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

/**
 * Reports the connection state on every connectivity broadcast, including the sticky one that
 * arrives right after registering.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityListener listener;

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onConnectionChanged(AppUtils.isNetworkConnected(context));
        }
    }

    public interface ConnectivityListener {
        void onConnectionChanged(boolean connected);
    }
}
