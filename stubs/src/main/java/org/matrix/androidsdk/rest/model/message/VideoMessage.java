// Stands in for the chat client SDK: an m.video message.
package org.matrix.androidsdk.rest.model.message;

public class VideoMessage extends Message {
    public VideoInfo info;
    public String url;

    public VideoMessage() {
        msgtype = MSGTYPE_VIDEO;
    }
}
