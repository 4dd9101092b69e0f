// Stands in for the chat client SDK: an m.audio message.
package org.matrix.androidsdk.rest.model.message;

public class AudioMessage extends Message {
    public FileInfo info;
    public String url;

    public AudioMessage() {
        msgtype = MSGTYPE_AUDIO;
    }
}
