// Stands in for the chat client SDK: the info of a thumbnail.
package org.matrix.androidsdk.rest.model.message;

public class ThumbnailInfo {
    public Integer w;
    public Integer h;
    public String mimetype;

    public ThumbnailInfo() {
    }
}
