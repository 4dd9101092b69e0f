/*
 * Binds the cell_audio_control layout, a LinearLayoutCompat holding play and pause buttons,
 * position, duration and size texts, an ExoPlayer DefaultTimeBar, sender views for progress,
 * waiting, cancel and retry, two ImageViews and a time text. inflate builds the tree and bind
 * resolves all sixteen children by id before any binding object exists. If a child is missing,
 * bind throws a NullPointerException naming the first id it cannot find, so callers never see a
 * partly filled binding.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import sa.t2.ibraq.R;

public final class CellAudioControlBinding implements ViewBinding {
  /**
   * rootView is the LinearLayoutCompat returned by getRoot; the sixteen public fields are views
   * found under it by id.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView btnCancelAudioSender;

  /**
   * exoDuration, exoPosition and exoSize are plain TextViews, and this class only holds them and
   * sets no text.
   */
  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final AppCompatImageButton exoPause;

  @NonNull
  public final AppCompatImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  /**
   * Must be an ExoPlayer DefaultTimeBar in the layout under exo_progress, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final TextView exoSize;

  @NonNull
  public final AppCompatImageView imgViewRetryAudioSender;

  @NonNull
  public final ImageView imgViewStaredAudio;

  @NonNull
  public final ImageView imgViewStatusAudio;

  @NonNull
  public final FrameLayout layoutProgressAudioSender;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final ProgressBar progressAudioSender;

  @NonNull
  public final ProgressBar progressWaitAudioSender;

  @NonNull
  public final LinearLayout retryLayoutAudioSender;

  @NonNull
  public final AppCompatTextView txtViewTimeAudio;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind passes each
   * view only after checking that it is non-null.
   */
  private CellAudioControlBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView btnCancelAudioSender, @NonNull TextView exoDuration,
      @NonNull AppCompatImageButton exoPause, @NonNull AppCompatImageButton exoPlay,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress, @NonNull TextView exoSize,
      @NonNull AppCompatImageView imgViewRetryAudioSender, @NonNull ImageView imgViewStaredAudio,
      @NonNull ImageView imgViewStatusAudio, @NonNull FrameLayout layoutProgressAudioSender,
      @NonNull LinearLayout layoutTime, @NonNull ProgressBar progressAudioSender,
      @NonNull ProgressBar progressWaitAudioSender, @NonNull LinearLayout retryLayoutAudioSender,
      @NonNull AppCompatTextView txtViewTimeAudio) {
    this.rootView = rootView;
    this.btnCancelAudioSender = btnCancelAudioSender;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoSize = exoSize;
    this.imgViewRetryAudioSender = imgViewRetryAudioSender;
    this.imgViewStaredAudio = imgViewStaredAudio;
    this.imgViewStatusAudio = imgViewStatusAudio;
    this.layoutProgressAudioSender = layoutProgressAudioSender;
    this.layoutTime = layoutTime;
    this.progressAudioSender = progressAudioSender;
    this.progressWaitAudioSender = progressWaitAudioSender;
    this.retryLayoutAudioSender = retryLayoutAudioSender;
    this.txtViewTimeAudio = txtViewTimeAudio;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAudioControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root are not turned into layout params until
    // some container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAudioControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params to the inflated root while attaching stays off, so the
    // addView below is the only attach step and runs at most once.
    View root = inflater.inflate(R.layout.cell_audio_control, parent, false);
    if (attachToParent) {
      // This path needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAudioControlBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnCancelAudioSender;
      // Each findViewById result is cast to the field's declared type on assignment, so a view of
      // the wrong class under this id throws ClassCastException rather than the missing-view error
      // below.
      AppCompatImageView btnCancelAudioSender = rootView.findViewById(id);
      if (btnCancelAudioSender == null) {
        break missingId;
      }

      // The exo_ ids keep their underscore names while the fields use camel case, e.g.
      // exo_duration becomes exoDuration.
      id = R.id.exo_duration;
      TextView exoDuration = rootView.findViewById(id);
      if (exoDuration == null) {
        break missingId;
      }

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

      id = R.id.exo_position;
      TextView exoPosition = rootView.findViewById(id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = rootView.findViewById(id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_size;
      TextView exoSize = rootView.findViewById(id);
      if (exoSize == null) {
        break missingId;
      }

      id = R.id.imgViewRetryAudioSender;
      AppCompatImageView imgViewRetryAudioSender = rootView.findViewById(id);
      if (imgViewRetryAudioSender == null) {
        break missingId;
      }

      id = R.id.imgViewStaredAudio;
      ImageView imgViewStaredAudio = rootView.findViewById(id);
      if (imgViewStaredAudio == null) {
        break missingId;
      }

      id = R.id.imgViewStatusAudio;
      ImageView imgViewStatusAudio = rootView.findViewById(id);
      if (imgViewStatusAudio == null) {
        break missingId;
      }

      id = R.id.layoutProgressAudioSender;
      FrameLayout layoutProgressAudioSender = rootView.findViewById(id);
      if (layoutProgressAudioSender == null) {
        break missingId;
      }

      id = R.id.layoutTime;
      LinearLayout layoutTime = rootView.findViewById(id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.progressAudioSender;
      ProgressBar progressAudioSender = rootView.findViewById(id);
      if (progressAudioSender == null) {
        break missingId;
      }

      id = R.id.progressWaitAudioSender;
      ProgressBar progressWaitAudioSender = rootView.findViewById(id);
      if (progressWaitAudioSender == null) {
        break missingId;
      }

      id = R.id.retryLayoutAudioSender;
      LinearLayout retryLayoutAudioSender = rootView.findViewById(id);
      if (retryLayoutAudioSender == null) {
        break missingId;
      }

      id = R.id.txtViewTimeAudio;
      AppCompatTextView txtViewTimeAudio = rootView.findViewById(id);
      if (txtViewTimeAudio == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view; the root itself is cast to
      // LinearLayoutCompat rather than looked up.
      return new CellAudioControlBinding((LinearLayoutCompat) rootView, btnCancelAudioSender,
          exoDuration, exoPause, exoPlay, exoPosition, exoProgress, exoSize,
          imgViewRetryAudioSender, imgViewStaredAudio, imgViewStatusAudio,
          layoutProgressAudioSender, layoutTime, progressAudioSender, progressWaitAudioSender,
          retryLayoutAudioSender, txtViewTimeAudio);
    }
    // Example: if exo_progress is missing, the checks from btnCancelAudioSender through
    // exo_position pass, id holds R.id.exo_progress, and the message ends with id/exo_progress;
    // the later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
