/*
 * Inflates or binds the video_api_loading_layout layout, a FrameLayout with a play button image,
 * an AppCompatImageView and a nested FrameLayout, and keeps typed references to them. bind checks
 * btn_play, img and parentView in that order and throws naming the first one missing.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class VideoApiLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final AppCompatImageView img;

  /**
   * Found by the parentView ID rather than taken from the root cast, so its absence makes bind
   * fail.
   */
  @NonNull
  public final FrameLayout parentView;

  private VideoApiLoadingLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnPlay,
      @NonNull AppCompatImageView img, @NonNull FrameLayout parentView) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.img = img;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoApiLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoApiLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent provide layout params only; addView then
    // attaches when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.video_api_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoApiLoadingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the first view not found; if
    // img is missing the message names id/img even though parentView was never checked.
    missingId: {
      id = R.id.btn_play;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.img;
      AppCompatImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.parentView;
      FrameLayout parentView = rootView.findViewById(id);
      if (parentView == null) {
        break missingId;
      }

      return new VideoApiLoadingLayoutBinding((FrameLayout) rootView, btnPlay, img, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
