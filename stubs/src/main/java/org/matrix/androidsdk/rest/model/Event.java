// Stands in for the chat client SDK: a room event as the server sends it.
package org.matrix.androidsdk.rest.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Event {
    public String type;
    public String eventId;
    public String roomId;
    public String sender;
    public String stateKey;
    public String redacts;
    public long originServerTs;
    public long age;
    public JsonElement contentJson;

    public Event() {
    }

    public JsonObject getContentAsJsonObject() {
        return contentJson != null && contentJson.isJsonObject() ? contentJson.getAsJsonObject() : null;
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", eventId=" + eventId + ", roomId=" + roomId + ", sender=" + sender
                + (stateKey != null ? ", stateKey=" + stateKey : "") + ", ts=" + originServerTs + ", age=" + age
                + ", content=" + contentJson + "}";
    }
}
