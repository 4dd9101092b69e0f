// Stands in for BetterVideoPlayer (com.halilibo.bettervideoplayer): a video view that plays the Uri it is given.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BetterVideoPlayer extends FrameLayout {
    private final VideoView video;
    private Uri source;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        // Only a bare VideoView is added, so there are no playback controls, unlike
        // BetterVideoPlayer, which draws its own play button and seek bar over the video.
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setSource(Uri uri) {
        source = uri;
        video.setVideoURI(uri);
        video.setOnPreparedListener(mp -> video.start());
    }

    public Uri getSource() {
        return source;
    }

    public void pause() {
        video.pause();
    }

    public void stop() {
        video.stopPlayback();
    }

    public void release() {
        video.stopPlayback();
        video.setVideoURI(null);
    }
}
