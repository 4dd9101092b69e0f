// Stands in for the chat client SDK: the info of a file message.
package org.matrix.androidsdk.rest.model.message;

public class FileInfo {
    public String mimetype;
    public Long size;

    public FileInfo() {
    }
}
