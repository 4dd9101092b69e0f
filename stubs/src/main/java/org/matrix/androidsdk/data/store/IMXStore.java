// Stands in for the chat client SDK: the client's store of rooms and the sync position.
package org.matrix.androidsdk.data.store;

import java.util.Collection;

import org.matrix.androidsdk.data.Room;

public interface IMXStore {
    void open();

    boolean isReady();

    String getEventStreamToken();

    void setEventStreamToken(String token);

    void addMXStoreListener(MXStoreListener listener);

    Collection<Room> getRooms();

    boolean isEventRead(String roomId, String userId, String eventId);
}
