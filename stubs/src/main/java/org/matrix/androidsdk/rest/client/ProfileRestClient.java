// Stands in for the chat client SDK: profile requests (display name, avatar).
package org.matrix.androidsdk.rest.client;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;

public class ProfileRestClient {
    private final HomeServerConnectionConfig mConfig;

    public ProfileRestClient(HomeServerConnectionConfig config) {
        mConfig = config;
    }

    public void updateDisplayname(String userId, String displayname, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("displayname", displayname);
        put("/profile/" + Http.enc(userId) + "/displayname", body, callback);
    }

    public void updateAvatarUrl(String userId, String avatarUrl, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("avatar_url", avatarUrl);
        put("/profile/" + Http.enc(userId) + "/avatar_url", body, callback);
    }

    private void put(String path, JsonObject body, ApiCallback<Void> callback) {
        Http.async(() -> {
            Http.client(mConfig, "PUT", path, body);
            return (Void) null;
        }, callback);
    }
}
