// Stands in for the chat client SDK: where the homeserver is and whose credentials to use.
package org.matrix.androidsdk;

import android.net.Uri;

import org.matrix.androidsdk.rest.model.login.Credentials;

public class HomeServerConnectionConfig {
    private Uri mHomeServerUri;
    private Credentials mCredentials;

    public Uri getHomeserverUri() {
        return mHomeServerUri;
    }

    public Credentials getCredentials() {
        return mCredentials;
    }

    public void setCredentials(Credentials credentials) {
        mCredentials = credentials;
    }

    public static class Builder {
        private final HomeServerConnectionConfig mConfig = new HomeServerConnectionConfig();

        public Builder withHomeServerUri(Uri uri) {
            mConfig.mHomeServerUri = uri;
            return this;
        }

        public HomeServerConnectionConfig build() {
            return mConfig;
        }
    }
}
