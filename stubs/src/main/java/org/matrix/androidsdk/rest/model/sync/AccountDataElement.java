// Stands in for the chat client SDK: one account data entry from a sync.
package org.matrix.androidsdk.rest.model.sync;

import com.google.gson.JsonObject;

public class AccountDataElement {
    public String type;
    public JsonObject content;

    public AccountDataElement() {
    }
}
