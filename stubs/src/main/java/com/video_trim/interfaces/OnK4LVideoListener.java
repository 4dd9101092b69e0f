// Stands in for the video trimmer's OnK4LVideoListener (com.video_trim.interfaces): told when the videos are ready.
package com.video_trim.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
