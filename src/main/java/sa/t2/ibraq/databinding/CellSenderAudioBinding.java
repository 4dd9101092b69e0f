/*
 * Gives typed, null-checked access to the cell_sender_audio layout's views under a LinearLayout
 * root: an AudioAPILoading player, a profile image, the imgViewStared and imgViewStatus icons, and
 * a time label. The inflate overloads create the tree, and bind resolves all five by id. bind
 * returns a binding only when none is missing and otherwise throws with the first absent name.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.AudioAPILoading;

public final class CellSenderAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AudioAPILoading audioPlayer;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ImageView imgViewStatus;

  @NonNull
  public final AppCompatTextView txtViewTime;

  /**
   * Private; bind calls it only after every lookup has returned a view.
   */
  private CellSenderAudioBinding(@NonNull LinearLayout rootView,
      @NonNull AudioAPILoading audioPlayer, @NonNull AppCompatImageView imgProfile,
      @NonNull ImageView imgViewStared, @NonNull ImageView imgViewStatus,
      @NonNull AppCompatTextView txtViewTime) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.imgProfile = imgProfile;
    this.imgViewStared = imgViewStared;
    this.imgViewStatus = imgViewStatus;
    this.txtViewTime = txtViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSenderAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSenderAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent to the inflater only gives the root matching layout params. Attachment is
    // decided by attachToParent below, which requires a non-null parent when true.
    View root = inflater.inflate(R.layout.cell_sender_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSenderAudioBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.audioPlayer;
      AudioAPILoading audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.img_profile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgViewStared;
      ImageView imgViewStared = rootView.findViewById(id);
      if (imgViewStared == null) {
        break missingId;
      }

      id = R.id.imgViewStatus;
      ImageView imgViewStatus = rootView.findViewById(id);
      if (imgViewStatus == null) {
        break missingId;
      }

      id = R.id.txtViewTime;
      AppCompatTextView txtViewTime = rootView.findViewById(id);
      if (txtViewTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new CellSenderAudioBinding((LinearLayout) rootView, audioPlayer, imgProfile,
          imgViewStared, imgViewStatus, txtViewTime);
    }
    // Only a break reaches here, so id is the failed lookup. If imgViewStared and txtViewTime are
    // both absent, the message names imgViewStared, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
