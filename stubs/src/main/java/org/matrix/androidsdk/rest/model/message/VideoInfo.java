// Stands in for the chat client SDK: the info of a video message.
package org.matrix.androidsdk.rest.model.message;

public class VideoInfo {
    public Integer h;
    public Integer w;
    public String mimetype;
    public Long duration;
    public Long size;
    public String thumbnail_url;
    public ThumbnailInfo thumbnail_info;

    public VideoInfo() {
    }
}
