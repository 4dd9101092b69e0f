// Stands in for the video trimmer's OnTrimVideoListener (com.video_trim.interfaces): told when trimming starts, ends with the result files, is cancelled or fails.
package com.video_trim.interfaces;

import android.net.Uri;

import java.util.ArrayList;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(ArrayList<Uri> uris);

    void cancelAction();

    void onError(String message);
}
