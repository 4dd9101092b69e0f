// Stands in for the chat client SDK: the file description carried in a message (JSON keys = field names).
package org.matrix.androidsdk.crypto.model.crypto;

public class EncryptedFileInfo {
    public String url;
    public String mimetype;

    public EncryptedFileInfo() {
    }
}
