/*
 * Binds the cell_video_control layout: a LinearLayoutCompat row holding four image buttons and an
 * ExoPlayer DefaultTimeBar, all under exo_ ids. inflate builds the tree and hands its root to
 * bind. bind resolves the five children in field order and either returns a binding with all of
 * them or throws, naming the first id it could not find. Nothing here connects the buttons to a
 * player.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import sa.t2.ibraq.R;

public final class CellVideoControlBinding implements ViewBinding {
  /**
   * Typed LinearLayoutCompat, so bind accepts only a root of that class, and getRoot returns the
   * same type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageButton exoPause;

  @NonNull
  public final AppCompatImageButton exoPlay;

  /**
   * DefaultTimeBar is ExoPlayer's progress and seek bar. The layout must declare exo_progress with
   * that class or a subclass of it.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final AppCompatImageButton exoVolumeOff;

  @NonNull
  public final AppCompatImageButton exoVolumeUp;

  private CellVideoControlBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageButton exoPause, @NonNull AppCompatImageButton exoPlay,
      @NonNull DefaultTimeBar exoProgress, @NonNull AppCompatImageButton exoVolumeOff,
      @NonNull AppCompatImageButton exoVolumeUp) {
    this.rootView = rootView;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoProgress = exoProgress;
    this.exoVolumeOff = exoVolumeOff;
    this.exoVolumeUp = exoVolumeUp;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVideoControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVideoControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root because attach is false. addView then performs the optional
    // attachment, which needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_video_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellVideoControlBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If exo_pause and exo_play exist but exo_progress is absent, the break leaves id as
    // R.id.exo_progress, and the two volume ids are never searched.
    missingId: {
      id = R.id.exo_pause;
      AppCompatImageButton exoPause = rootView.findViewById(id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      AppCompatImageButton exoPlay = rootView.findViewById(id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = rootView.findViewById(id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_volume_off;
      AppCompatImageButton exoVolumeOff = rootView.findViewById(id);
      if (exoVolumeOff == null) {
        break missingId;
      }

      id = R.id.exo_volume_up;
      AppCompatImageButton exoVolumeUp = rootView.findViewById(id);
      if (exoVolumeUp == null) {
        break missingId;
      }

      return new CellVideoControlBinding((LinearLayoutCompat) rootView, exoPause, exoPlay,
          exoProgress, exoVolumeOff, exoVolumeUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
