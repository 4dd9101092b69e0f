// Stands in for the chat client SDK: the current state events of a room.
package org.matrix.androidsdk.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.PowerLevels;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RoomState {
    /** The content of m.room.create. */
    public static class RoomCreateContent {
        /**
         * Only the creator is carried here, while the SDK's create content also holds other fields
         * of m.room.create, such as the room version and the predecessor.
         */
        public String creator;
    }

    private final Map<String, Map<String, Event>> mStateEvents = new LinkedHashMap<>();

    synchronized void apply(Event event) {
        if (event == null || event.type == null || event.stateKey == null) return;
        mStateEvents.computeIfAbsent(event.type, k -> new LinkedHashMap<>()).put(event.stateKey, event);
    }

    synchronized Event get(String type, String stateKey) {
        Map<String, Event> m = mStateEvents.get(type);
        return m == null ? null : m.get(stateKey);
    }

    synchronized List<Event> all(String type) {
        Map<String, Event> m = mStateEvents.get(type);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }

    String content(String type, String key) {
        Event e = get(type, "");
        return e == null ? null : Http.str(e.getContentAsJsonObject(), key);
    }

    public synchronized List<Event> getStateEvents(Set<String> types) {
        List<Event> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Event>> entry : mStateEvents.entrySet()) {
            if (types == null || types.contains(entry.getKey())) {
                list.addAll(entry.getValue().values());
            }
        }
        return list;
    }

    /** The m.room.name as set, or null. */
    public String getName() {
        return content("m.room.name", "name");
    }

    /** The m.room.power_levels content (users only), or null when the room has none. */
    public PowerLevels getPowerLevels() {
        Event e = get("m.room.power_levels", "");
        if (e == null) return null;
        // The SDK fills the other power levels as well (ban, kick, redact, per-event and default
        // levels) from this content; this stub reads the users map alone.
        PowerLevels levels = new PowerLevels();
        JsonObject users = Http.obj(e.getContentAsJsonObject(), "users");
        if (users != null) {
            for (Map.Entry<String, JsonElement> u : users.entrySet()) {
                levels.users.put(u.getKey(), u.getValue().getAsInt());
            }
        }
        return levels;
    }

    public RoomCreateContent getRoomCreateContent() {
        RoomCreateContent c = new RoomCreateContent();
        Event e = get("m.room.create", "");
        if (e != null) {
            c.creator = Http.str(e.getContentAsJsonObject(), "creator");
            if (c.creator == null) c.creator = e.sender;
        }
        return c;
    }

    @Override
    public synchronized String toString() {
        return "RoomState" + mStateEvents.keySet();
    }
}
