/*
 * Reacts to connectivity broadcasts by finding a connected network and reporting to the
 * NetworkObserver singleton either that network's type plus a connect, or a disconnect.
 */
package com.jalsavex.smart.frame.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取当前的网络是否连接
 */

public final class NetworkChangerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager != null) {
            NetworkInfo[] infoArray = connManager.getAllNetworkInfo();
            // The first connected network in array order wins; its type is stored before listeners
            // are told, so they can already read it.
            for (int i = 0; i < infoArray.length; ++i) {
                NetworkInfo.State state = infoArray[i].getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    NetworkObserver.instance().setCurrentType(infoArray[i].getType());
                    NetworkObserver.instance().networkConnected();
                    return;
                }
            }
        }
        // Reached when there is no connectivity service or no connected network.
        NetworkObserver.instance().networkDisconnected();
    }
}
