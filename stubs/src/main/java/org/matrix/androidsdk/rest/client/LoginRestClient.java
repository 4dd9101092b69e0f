// Stands in for the chat client SDK: password login.
package org.matrix.androidsdk.rest.client;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.rest.model.login.Credentials;

public class LoginRestClient {
    private final HomeServerConnectionConfig mConfig;

    public LoginRestClient(HomeServerConnectionConfig config) {
        mConfig = config;
    }

    public void loginWithUser(String user, String password, String deviceName, String deviceId, ApiCallback<Credentials> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "m.login.password");
        body.addProperty("user", user);
        body.addProperty("password", password);
        if (deviceName != null) body.addProperty("initial_device_display_name", deviceName);
        if (deviceId != null) body.addProperty("device_id", deviceId);
        Http.async(() -> {
            JsonObject answer = Http.send("POST", Http.baseUrl(mConfig) + Http.CLIENT_PREFIX + "/login", null,
                    okhttp3.RequestBody.create(body.toString(), Http.JSON)).getAsJsonObject();
            Credentials credentials = new Credentials();
            credentials.userId = Http.str(answer, "user_id");
            credentials.accessToken = Http.str(answer, "access_token");
            credentials.deviceId = Http.str(answer, "device_id");
            credentials.homeServer = Http.str(answer, "home_server");
            return credentials;
        }, callback);
    }
}
