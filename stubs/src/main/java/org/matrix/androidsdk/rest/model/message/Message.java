// Stands in for the chat client SDK: the content of an m.room.message event (JSON keys = field names).
package org.matrix.androidsdk.rest.model.message;

public class Message {
    public static final String MSGTYPE_AUDIO = "m.audio";
    public static final String MSGTYPE_IMAGE = "m.image";
    public static final String MSGTYPE_VIDEO = "m.video";

    public String msgtype;
    public String body;

    public Message() {
    }
}
