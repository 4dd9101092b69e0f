// Stands in for the chat client SDK: keeps the listeners told of network changes.
package org.matrix.androidsdk.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.matrix.androidsdk.core.listeners.IMXNetworkEventListener;

public class NetworkConnectivityReceiver {
    private final List<IMXNetworkEventListener> mListeners = new CopyOnWriteArrayList<>();

    public void addEventListener(IMXNetworkEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }
}
