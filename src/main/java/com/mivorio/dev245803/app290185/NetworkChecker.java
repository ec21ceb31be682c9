/*
 * Answers whether there is an active network that is connected right now; having no active network
 * at all counts as not connected.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkChecker {
    private NetworkChecker() {
    }

    static boolean isConnected(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
