// Stands in for the chat client SDK: an m.file message.
package org.matrix.androidsdk.rest.model.message;

public class FileMessage extends Message {
    public FileInfo info;
    public String url;
    public String format;

    public FileMessage() {
        msgtype = "m.file";
    }
}
