// Stands in for the chat client SDK: told when the device's network comes and goes.
package org.matrix.androidsdk.core.listeners;

public interface IMXNetworkEventListener {
    void onNetworkConnectionUpdate(boolean isConnected);
}
