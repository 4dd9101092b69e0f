// Stands in for the chat client SDK: told when a store is ready.
package org.matrix.androidsdk.data.store;

public class MXStoreListener {
    public MXStoreListener() {
    }

    public void onStoreReady(String accountId) {
    }
}
