/*
 * Gives typed, null-checked access to the views of the cell_receiver_audio layout: an audio
 * player, a profile image, two icon views and a time label under a LinearLayout root. The inflate
 * overloads build the view tree and pass its root to bind. bind finds each child by id and either
 * builds the binding or throws naming the first view it could not find.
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

public final class CellReceiverAudioBinding implements ViewBinding {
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
   * Private, so every instance comes from bind after all five lookups have succeeded.
   */
  private CellReceiverAudioBinding(@NonNull LinearLayout rootView,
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
  public static CellReceiverAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellReceiverAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater make layout params of the parent's type for the root.
    // Attaching happens in the step below instead, and attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.cell_receiver_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellReceiverAudioBinding bind(@NonNull View rootView) {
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

      // The cast requires the layout root to be a LinearLayout; any other root type ends in
      // ClassCastException.
      return new CellReceiverAudioBinding((LinearLayout) rootView, audioPlayer, imgProfile,
          imgViewStared, imgViewStatus, txtViewTime);
    }
    // Only a break reaches here, so id holds the first failed lookup. If audioPlayer is found but
    // img_profile is not, the message names img_profile even when later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
