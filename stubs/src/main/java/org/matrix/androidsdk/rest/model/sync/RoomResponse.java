// Stands in for the chat client SDK: the answer to a join.
package org.matrix.androidsdk.rest.model.sync;

public class RoomResponse {
    public String roomId;

    public RoomResponse() {
    }
}
