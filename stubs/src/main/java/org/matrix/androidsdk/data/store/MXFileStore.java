// Stands in for the chat client SDK: the file store, kept in memory here (the app keeps its own copies).
package org.matrix.androidsdk.data.store;

import android.content.Context;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.MXDataHandler;

public class MXFileStore extends MXMemoryStore {
    public MXFileStore(HomeServerConnectionConfig config, boolean enableFileEncryption, Context context) {
        super(config);
    }

    public void setDataHandler(MXDataHandler dataHandler) {
    }
}
