// Stands in for the chat client SDK: push rule requests.
package org.matrix.androidsdk.rest.client;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;

public class PushRulesRestClient {
    private final HomeServerConnectionConfig mConfig;

    public PushRulesRestClient(HomeServerConnectionConfig config) {
        mConfig = config;
    }

    public void addRuleRaw(String ruleId, String kind, JsonObject rule, ApiCallback<Void> callback) {
        Http.async(() -> {
            Http.client(mConfig, "PUT", "/pushrules/global/" + Http.enc(kind) + "/" + Http.enc(ruleId), rule);
            return (Void) null;
        }, callback);
    }
}
