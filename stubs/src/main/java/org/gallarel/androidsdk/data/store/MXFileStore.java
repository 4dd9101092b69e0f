// Stands in for the chat client SDK: the file store, kept in memory here (the app keeps its own copies).
package org.gallarel.androidsdk.data.store;

import android.content.Context;

import org.gallarel.androidsdk.HomeServerConnectionConfig;
import org.gallarel.androidsdk.MXDataHandler;

public class MXFileStore extends MXMemoryStore {
    public MXFileStore(HomeServerConnectionConfig config, boolean enableFileEncryption, Context context) {
        super(config);
    }

    public void setDataHandler(MXDataHandler dataHandler) {
    }
}
