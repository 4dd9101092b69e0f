/*
 * Binds the video message cell (R.layout.cell_child_message_video), whose layout is a single
 * VideoViewAPILoading view. bind checks the root for null, casts it and stores it as both rootView
 * and video, so both references are always the same object. No child IDs are looked up, so no
 * missing-view error is possible.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.VideoViewAPILoading;

public final class CellChildMessageVideoBinding implements ViewBinding {
  @NonNull
  private final VideoViewAPILoading rootView;

  @NonNull
  public final VideoViewAPILoading video;

  private CellChildMessageVideoBinding(@NonNull VideoViewAPILoading rootView,
      @NonNull VideoViewAPILoading video) {
    this.rootView = rootView;
    this.video = video;
  }

  @Override
  @NonNull
  public VideoViewAPILoading getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChildMessageVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChildMessageVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params only; addView attaches it when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.cell_child_message_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChildMessageVideoBinding bind(@NonNull View rootView) {
    // Without ID lookups, the only early failure is a null root, reported by the argument name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than VideoViewAPILoading throws ClassCastException here.
    VideoViewAPILoading video = (VideoViewAPILoading) rootView;

    return new CellChildMessageVideoBinding((VideoViewAPILoading) rootView, video);
  }
}
