// Stands in for the chat client SDK: one member of a room, from its m.room.member state.
package org.matrix.androidsdk.rest.model;

public class RoomMember {
    public String userId;
    public String membership;

    public RoomMember() {
    }

    @Override
    public String toString() {
        return "RoomMember{" + userId + " " + membership + "}";
    }
}
