// Stands in for the K4LVideoTrimmer view (com.video_trim): lists the videos it is given with a save and a cancel button; save hands the files back unchanged (no trimming here).
package com.video_trim;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video_trim.interfaces.OnK4LVideoListener;
import com.video_trim.interfaces.OnTrimVideoListener;

import java.io.File;
import java.util.ArrayList;

public class K4LVideoTrimmer extends LinearLayout {
    private final TextView info;
    private final ProgressBar progress;
    private final ArrayList<String> videos = new ArrayList<>();
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private int maxDuration;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        info = new TextView(context);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setVisibility(View.GONE);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (trimListener != null) trimListener.cancelAction();
        });
        Button save = new Button(context);
        // the app looks the save button up by its own id R.id.btSave
        int saveId = context.getResources().getIdentifier("btSave", "id", context.getPackageName());
        save.setId(saveId != 0 ? saveId : View.generateViewId());
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> save());
        addView(info);
        addView(progress);
        addView(cancel);
        addView(save);
    }

    private void save() {
        if (trimListener == null) return;
        trimListener.onTrimStarted();
        ArrayList<Uri> result = new ArrayList<>();
        for (String path : videos) {
            if (!new File(path).exists()) {
                trimListener.onError("no such file: " + path);
                return;
            }
            result.add(Uri.parse(path));
        }
        trimListener.getResult(result);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /**
     * The value is only stored and limits nothing here, whereas the library's trimmer caps the
     * selected range at this many seconds.
     */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVideoArray(ArrayList<String> paths) {
        videos.clear();
        if (paths != null) videos.addAll(paths);
        info.setText(String.valueOf(videos));
        // Called as soon as the paths are set, whereas the library's trimmer calls it once its
        // player has prepared the video.
        if (videoListener != null) videoListener.onVideoPrepared();
    }

    /** Shows the progress bar (false) or hides it (true), as the compressor starts or fails. */
    public void addProgress(boolean hide) {
        progress.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setProgressPercentage(int percent) {
        progress.setProgress(percent);
    }

    public void destroy() {
        videos.clear();
    }
}
