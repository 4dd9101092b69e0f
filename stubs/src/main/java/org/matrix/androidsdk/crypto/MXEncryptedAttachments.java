// Stands in for the chat client SDK: attachment encryption results (media is sent in clear here).
package org.matrix.androidsdk.crypto;

import java.io.InputStream;

import org.matrix.androidsdk.crypto.model.crypto.EncryptedFileInfo;

public class MXEncryptedAttachments {
    public static class EncryptionResult {
        public InputStream mEncryptedStream;
        public EncryptedFileInfo mEncryptedFileInfo;

        public EncryptionResult() {
        }
    }
}
