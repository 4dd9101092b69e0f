/*
 * Binds the sender-side video message layout to typed fields, so callers can reach its views
 * without repeated lookups. Both inflate overloads inflate the layout and pass the root to bind.
 * bind looks up each child by id in a fixed order and builds the binding only when every lookup
 * succeeds. The root also serves as parentLayoutVideoSender, so getRoot and that field return the
 * same LinearLayout. All fields are final and are set once by the private constructor.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.MessageRetryImage;

/**
 * Instances can be made only through bind, because the constructor is private, and both inflate
 * overloads end in bind.
 */
public final class MessageVideoHolderSenderBinding implements ViewBinding {
  /**
   * Root of the bound layout, returned by getRoot; bind casts the passed view to LinearLayout, so
   * a root of another class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnCancelVideoSender;

  @NonNull
  public final ImageView btnPlayVideoSender;

  @NonNull
  public final AppCompatImageView btnShareVideoSender;

  @NonNull
  public final AppCompatImageView imgViewRetryVideoSender;

  @NonNull
  public final ImageView imgViewStaredVideoSender;

  @NonNull
  public final ImageView imgViewStatusVideoSender;

  @NonNull
  public final AppCompatImageView imgViewVideoFrameSender;

  @NonNull
  public final LinearLayout layoutForwardVideoSender;

  @NonNull
  public final FrameLayout layoutProgressVideoSender;

  @NonNull
  public final LinearLayout layoutTimeVideoSender;

  /**
   * The same object as rootView: bind assigns the root here instead of looking up a child, so this
   * field has no missing-id check.
   */
  @NonNull
  public final LinearLayout parentLayoutVideoSender;

  @NonNull
  public final LinearLayout parentViewVideoSender;

  @NonNull
  public final ProgressBar progressVideoSender;

  @NonNull
  public final ProgressBar progressWaitVideoSender;

  /**
   * bind looks this up by R.id.retry_button, an id that does not follow the field's name, so
   * renaming the field leaves the lookup unchanged.
   */
  @NonNull
  public final MessageRetryImage retryButton;

  @NonNull
  public final LinearLayout retryLayoutVideoSender;

  @NonNull
  public final AppCompatTextView txtViewTimeVideoSender;

  @NonNull
  public final AppCompatTextView txtViewTryAgainVideoSender;

  /**
   * Only bind calls this, after every lookup has succeeded. The argument order must match the call
   * in bind: many parameters share a type, so a swapped pair would still compile and bind the
   * wrong views.
   */
  private MessageVideoHolderSenderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnCancelVideoSender, @NonNull ImageView btnPlayVideoSender,
      @NonNull AppCompatImageView btnShareVideoSender,
      @NonNull AppCompatImageView imgViewRetryVideoSender,
      @NonNull ImageView imgViewStaredVideoSender, @NonNull ImageView imgViewStatusVideoSender,
      @NonNull AppCompatImageView imgViewVideoFrameSender,
      @NonNull LinearLayout layoutForwardVideoSender,
      @NonNull FrameLayout layoutProgressVideoSender,
      @NonNull LinearLayout layoutTimeVideoSender, @NonNull LinearLayout parentLayoutVideoSender,
      @NonNull LinearLayout parentViewVideoSender, @NonNull ProgressBar progressVideoSender,
      @NonNull ProgressBar progressWaitVideoSender, @NonNull MessageRetryImage retryButton,
      @NonNull LinearLayout retryLayoutVideoSender,
      @NonNull AppCompatTextView txtViewTimeVideoSender,
      @NonNull AppCompatTextView txtViewTryAgainVideoSender) {
    this.rootView = rootView;
    this.btnCancelVideoSender = btnCancelVideoSender;
    this.btnPlayVideoSender = btnPlayVideoSender;
    this.btnShareVideoSender = btnShareVideoSender;
    this.imgViewRetryVideoSender = imgViewRetryVideoSender;
    this.imgViewStaredVideoSender = imgViewStaredVideoSender;
    this.imgViewStatusVideoSender = imgViewStatusVideoSender;
    this.imgViewVideoFrameSender = imgViewVideoFrameSender;
    this.layoutForwardVideoSender = layoutForwardVideoSender;
    this.layoutProgressVideoSender = layoutProgressVideoSender;
    this.layoutTimeVideoSender = layoutTimeVideoSender;
    this.parentLayoutVideoSender = parentLayoutVideoSender;
    this.parentViewVideoSender = parentViewVideoSender;
    this.progressVideoSender = progressVideoSender;
    this.progressWaitVideoSender = progressWaitVideoSender;
    this.retryButton = retryButton;
    this.retryLayoutVideoSender = retryLayoutVideoSender;
    this.txtViewTimeVideoSender = txtViewTimeVideoSender;
    this.txtViewTryAgainVideoSender = txtViewTryAgainVideoSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static MessageVideoHolderSenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageVideoHolderSenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // done by hand below. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.message_video_holder_sender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws only after the root is already a child
    // of parent.
    return bind(root);
  }

  /**
   * Accepts any root, not only one from inflate. findViewById searches the root and its
   * descendants, and the root must be a LinearLayout.
   */
  @NonNull
  public static MessageVideoHolderSenderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that failed. For example,
    // if btnCancelVideoSender is found but btnPlayVideoSender is not, id holds
    // R.id.btnPlayVideoSender when control reaches the throw.
    missingId: {
      id = R.id.btnCancelVideoSender;
      // findViewById infers its return type from the variable, so a view with this id but another
      // class throws ClassCastException here instead of breaking out.
      AppCompatImageView btnCancelVideoSender = rootView.findViewById(R.id.btnCancelVideoSender);
      if (btnCancelVideoSender == null) {
        break missingId;
      }

      id = R.id.btnPlayVideoSender;
      ImageView btnPlayVideoSender = rootView.findViewById(R.id.btnPlayVideoSender);
      if (btnPlayVideoSender == null) {
        break missingId;
      }

      id = R.id.btnShareVideoSender;
      AppCompatImageView btnShareVideoSender = rootView.findViewById(R.id.btnShareVideoSender);
      if (btnShareVideoSender == null) {
        break missingId;
      }

      id = R.id.imgViewRetryVideoSender;
      AppCompatImageView imgViewRetryVideoSender = rootView.findViewById(R.id.imgViewRetryVideoSender);
      if (imgViewRetryVideoSender == null) {
        break missingId;
      }

      id = R.id.imgViewStaredVideoSender;
      ImageView imgViewStaredVideoSender = rootView.findViewById(R.id.imgViewStaredVideoSender);
      if (imgViewStaredVideoSender == null) {
        break missingId;
      }

      id = R.id.imgViewStatusVideoSender;
      ImageView imgViewStatusVideoSender = rootView.findViewById(R.id.imgViewStatusVideoSender);
      if (imgViewStatusVideoSender == null) {
        break missingId;
      }

      id = R.id.imgViewVideoFrameSender;
      AppCompatImageView imgViewVideoFrameSender = rootView.findViewById(R.id.imgViewVideoFrameSender);
      if (imgViewVideoFrameSender == null) {
        break missingId;
      }

      id = R.id.layoutForwardVideoSender;
      LinearLayout layoutForwardVideoSender = rootView.findViewById(R.id.layoutForwardVideoSender);
      if (layoutForwardVideoSender == null) {
        break missingId;
      }

      id = R.id.layoutProgressVideoSender;
      FrameLayout layoutProgressVideoSender = rootView.findViewById(R.id.layoutProgressVideoSender);
      if (layoutProgressVideoSender == null) {
        break missingId;
      }

      id = R.id.layoutTimeVideoSender;
      LinearLayout layoutTimeVideoSender = rootView.findViewById(R.id.layoutTimeVideoSender);
      if (layoutTimeVideoSender == null) {
        break missingId;
      }

      // Uses the root itself, so no id is set and nothing can be missing; a root that is not a
      // LinearLayout throws ClassCastException at this cast.
      LinearLayout parentLayoutVideoSender = (LinearLayout) rootView;

      id = R.id.parentViewVideoSender;
      LinearLayout parentViewVideoSender = rootView.findViewById(R.id.parentViewVideoSender);
      if (parentViewVideoSender == null) {
        break missingId;
      }

      // The two ProgressBar fields differ only by id, so swapping the ids in the layout would swap
      // them silently with no error.
      id = R.id.progressVideoSender;
      ProgressBar progressVideoSender = rootView.findViewById(R.id.progressVideoSender);
      if (progressVideoSender == null) {
        break missingId;
      }

      id = R.id.progressWaitVideoSender;
      ProgressBar progressWaitVideoSender = rootView.findViewById(R.id.progressWaitVideoSender);
      if (progressWaitVideoSender == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MessageRetryImage retryButton = rootView.findViewById(R.id.retry_button);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retryLayoutVideoSender;
      LinearLayout retryLayoutVideoSender = rootView.findViewById(R.id.retryLayoutVideoSender);
      if (retryLayoutVideoSender == null) {
        break missingId;
      }

      id = R.id.txtViewTimeVideoSender;
      AppCompatTextView txtViewTimeVideoSender = rootView.findViewById(R.id.txtViewTimeVideoSender);
      if (txtViewTimeVideoSender == null) {
        break missingId;
      }

      id = R.id.txtViewTryAgainVideoSender;
      AppCompatTextView txtViewTryAgainVideoSender = rootView.findViewById(R.id.txtViewTryAgainVideoSender);
      if (txtViewTryAgainVideoSender == null) {
        break missingId;
      }

      // Reached only when every lookup found its view, so the binding is never built with a null
      // field.
      return new MessageVideoHolderSenderBinding((LinearLayout) rootView, btnCancelVideoSender,
          btnPlayVideoSender, btnShareVideoSender, imgViewRetryVideoSender, imgViewStaredVideoSender,
          imgViewStatusVideoSender, imgViewVideoFrameSender, layoutForwardVideoSender,
          layoutProgressVideoSender, layoutTimeVideoSender, parentLayoutVideoSender,
          parentViewVideoSender, progressVideoSender, progressWaitVideoSender, retryButton,
          retryLayoutVideoSender, txtViewTimeVideoSender, txtViewTryAgainVideoSender);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned: any missing view ends bind with this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
