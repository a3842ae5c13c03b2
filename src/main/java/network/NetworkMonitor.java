/*
 * Keeps one shared monitor that turns system connectivity events into a simple network type and
 * hands it to each registered listener. Both the network callback and the legacy broadcast
 * receiver, once registered with the system, recompute the type from the currently active network
 * and pass it through notifyListeners. Listeners therefore get a fresh reading rather than details
 * of the event itself.
 */
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {
    public static final NetworkMonitor instance = new NetworkMonitor();

    /**
     * Used by the callback; while it is null, getNetworkType fails inside its try and the callback
     * reports 0.
     */
    public Context context;
    public List<NetworkChangeListener> listeners = new ArrayList<>();
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // The network argument is ignored, so even losing a network that was not active
            // reports the type of the one still active.
            notifyListeners(NetworkMonitor.this, getNetworkType(context));
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            notifyListeners(NetworkMonitor.this, getNetworkType(context));
        }
    };
    public boolean registered = false;
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the legacy connectivity broadcast triggers a report, and it uses the context
            // passed to the receiver rather than the field.
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
               notifyListeners(NetworkMonitor.this, getNetworkType(context));
            }
        }
    };

    public static void notifyListeners(NetworkMonitor monitor, int networkType) {
        // The size is read on every pass, so listeners added during a notification are also
        // called.
        for (int i = 0; i < monitor.listeners.size(); i++) {
            monitor.listeners.get(i).onNetworkChanged(networkType);
        }
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(int networkType);
    }

    // Returns 1 for Wi-Fi, 2 for cellular, 0 otherwise.
    public int getNetworkType(Context context) {
        int state = 0;
        try {
            ConnectivityManager mConnectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = mConnectivity.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = mConnectivity.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        // Wi-Fi is tested first, so a network with both transports reports 1; no
                        // active network or no capabilities leaves 0.
                        if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            state = 1;
                        }
                        else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            state = 2;
                        }
                    }
                }
            }
            else {
                NetworkInfo activeNetwork = mConnectivity.getActiveNetworkInfo();
                if (activeNetwork == null) return state;
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    state = 2;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    state = 1;
                }
            }
        } catch (Exception e) {}
        // Any exception, such as one from a null context, lands in the empty catch and the method
        // returns 0.
        return state;
    }
}
