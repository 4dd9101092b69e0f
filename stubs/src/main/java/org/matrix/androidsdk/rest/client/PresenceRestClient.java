// Stands in for the chat client SDK: reading a user's presence.
package org.matrix.androidsdk.rest.client;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.rest.model.User;

public class PresenceRestClient {
    private final HomeServerConnectionConfig mConfig;

    /** Internal to the stand-in: made by the data handler. */
    public PresenceRestClient(HomeServerConnectionConfig config) {
        mConfig = config;
    }

    public void getPresence(String userId, ApiCallback<User> callback) {
        Http.async(() -> {
            JsonObject answer = Http.client(mConfig, "GET", "/presence/" + Http.enc(userId) + "/status", null).getAsJsonObject();
            User user = new User();
            user.user_id = userId;
            user.presence = Http.str(answer, "presence");
            user.lastActiveAgo = answer.has("last_active_ago") ? Http.lng(answer, "last_active_ago") : null;
            user.currently_active = answer.has("currently_active") ? answer.get("currently_active").getAsBoolean() : null;
            return user;
        }, callback);
    }
}
