// Stands in for the chat client SDK: the account data a user keeps in one room, by type.
package org.matrix.androidsdk.data;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RoomAccountData {
    private final Map<String, JsonObject> mData = new LinkedHashMap<>();

    synchronized void put(String type, JsonObject content) {
        mData.put(type, content);
    }

    public synchronized Set<String> getKeys() {
        return new LinkedHashSet<>(mData.keySet());
    }
}
