/*
 * Binds the audio message cell (R.layout.cell_child_message_audio), whose root is a LinearLayout
 * holding a custom AudioAPILoading view and a profile image. inflate builds the views and
 * optionally attaches them to a parent; bind then looks up the two children by ID. The root itself
 * becomes layoutAudio, so only two lookups can fail.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.AudioAPILoading;

public final class CellChildMessageAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own AudioAPILoading view; bind's findViewById result is assigned to this
   * type, so a view of another type under this ID would fail with a cast error.
   */
  @NonNull
  public final AudioAPILoading audioPlayer;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final LinearLayout layoutAudio;

  private CellChildMessageAudioBinding(@NonNull LinearLayout rootView,
      @NonNull AudioAPILoading audioPlayer, @NonNull AppCompatImageView imgProfile,
      @NonNull LinearLayout layoutAudio) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.imgProfile = imgProfile;
    this.layoutAudio = layoutAudio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChildMessageAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChildMessageAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params but never attached by the inflater; addView
    // below does that only when asked.
    View root = inflater.inflate(R.layout.cell_child_message_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChildMessageAudioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audioPlayer;
      AudioAPILoading audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      // Same object as rootView; the cast assumes the layout's root is a LinearLayout.
      LinearLayout layoutAudio = (LinearLayout) rootView;

      // Three of the four stored references come from the root, so rootView and layoutAudio are
      // interchangeable.
      return new CellChildMessageAudioBinding((LinearLayout) rootView, audioPlayer, imgProfile,
          layoutAudio);
    }
    // Runs only after a break; id still holds whichever of audioPlayer or imgProfile was looked up
    // last and returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
