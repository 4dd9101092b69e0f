// Stands in for the chat client SDK: the info of an image message.
package org.matrix.androidsdk.rest.model.message;

import com.google.gson.annotations.SerializedName;

import org.matrix.androidsdk.crypto.model.crypto.EncryptedFileInfo;

public class ImageInfo {
    public String mimetype;
    public Integer w;
    public Integer h;
    public Long size;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    public EncryptedFileInfo thumbnail_file;

    public ImageInfo() {
    }
}
