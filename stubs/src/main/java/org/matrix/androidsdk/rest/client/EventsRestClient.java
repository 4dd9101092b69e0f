// Stands in for the chat client SDK: fetching one event by its id.
package org.matrix.androidsdk.rest.client;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.MXDataHandler;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.rest.model.Event;

public class EventsRestClient {
    private final HomeServerConnectionConfig mConfig;
    private final MXDataHandler mDataHandler;

    /** Internal to the stand-in: made by the session. */
    public EventsRestClient(HomeServerConnectionConfig config, MXDataHandler dataHandler) {
        mConfig = config;
        mDataHandler = dataHandler;
    }

    /** GET /events/{eventId}; when the server does not know that path, each room of the store is asked. */
    public void getEventFromEventId(String eventId, ApiCallback<Event> callback) {
        Http.async(() -> {
            Http.MatrixException notFound;
            try {
                return Http.event(Http.client(mConfig, "GET", "/events/" + Http.enc(eventId), null).getAsJsonObject(), null);
            } catch (Http.MatrixException e) {
                notFound = e;
            }
            if (mDataHandler != null && mDataHandler.getStore() != null) {
                for (Room room : mDataHandler.getStore().getRooms()) {
                    try {
                        JsonObject o = Http.client(mConfig, "GET", "/rooms/" + Http.enc(room.getRoomId()) + "/event/" + Http.enc(eventId), null)
                                .getAsJsonObject();
                        return Http.event(o, room.getRoomId());
                    } catch (Http.MatrixException e) {
                        // not in this room
                    }
                }
            }
            throw notFound;
        }, callback);
    }
}
