// Stands in for the chat client SDK: an m.image message.
package org.matrix.androidsdk.rest.model.message;

import org.matrix.androidsdk.crypto.MXEncryptedAttachments;

public class ImageMessage extends Message {
    public ImageInfo info;
    public String url;
    public String format;
    public String formatted_body;

    public ImageMessage() {
        msgtype = MSGTYPE_IMAGE;
    }

    /** With an encryption result its file becomes the thumbnail file (its url kept, or set to thumbUrl when missing); without one, thumbUrl becomes the thumbnail url. */
    public void setThumbnailUrl(MXEncryptedAttachments.EncryptionResult encryptionResult, String thumbUrl) {
        if (info == null) {
            info = new ImageInfo();
        }
        if (encryptionResult != null && encryptionResult.mEncryptedFileInfo != null) {
            info.thumbnail_file = encryptionResult.mEncryptedFileInfo;
            if (info.thumbnail_file.url == null) {
                info.thumbnail_file.url = thumbUrl;
            }
        } else {
            info.thumbnailUrl = thumbUrl;
        }
    }
}
