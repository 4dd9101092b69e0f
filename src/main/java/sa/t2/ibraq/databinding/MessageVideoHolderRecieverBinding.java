/*
 * Collects the child views of an inflated message_video_holder_reciever layout into seventeen
 * public final fields, so callers reach them without repeated lookups. The two inflate overloads
 * inflate that layout and pass the root to bind. bind looks up sixteen children by id in a fixed
 * order and stops at the first one absent, throwing with its resource name. Otherwise it builds
 * the object through the private constructor. The root itself is not searched for: it is cast and
 * stored both as rootView, returned by getRoot, and as parentLayoutVideoReceiver.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class MessageVideoHolderRecieverBinding implements ViewBinding {
  /**
   * Same object as parentLayoutVideoReceiver.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnCancelVideoReceiver;

  /**
   * Declared as ImageView while several neighbouring fields are AppCompatImageView; since
   * AppCompatImageView extends ImageView, this field accepts either class in the layout, but those
   * fields require the AppCompat class or a subclass.
   */
  @NonNull
  public final ImageView btnPlayVideoReceiver;

  @NonNull
  public final AppCompatImageView btnShareVideoReceiver;

  @NonNull
  public final AppCompatImageView imgViewRetryVideoReceiver;

  @NonNull
  public final ImageView imgViewStaredVideoReceiver;

  @NonNull
  public final AppCompatImageView imgViewVideoFrameReceiver;

  @NonNull
  public final LinearLayout layoutForwardVideoReceiver;

  /**
   * The only FrameLayout field; a view with this id of another class fails the cast at its
   * assignment in bind.
   */
  @NonNull
  public final FrameLayout layoutProgressVideoReceiver;

  @NonNull
  public final LinearLayout layoutTimeVideoReceiver;

  @NonNull
  public final TextView nickNameVideoReceiver;

  @NonNull
  public final LinearLayout parentLayoutVideoReceiver;

  @NonNull
  public final LinearLayout parentViewVideoReceiver;

  /**
   * One of two separate ProgressBar views with distinct ids; each is looked up and checked on its
   * own, so the layout must contain both.
   */
  @NonNull
  public final ProgressBar progressVideoReceiver;

  @NonNull
  public final ProgressBar progressWaitVideoReceiver;

  @NonNull
  public final LinearLayout retryLayoutVideoReceiver;

  @NonNull
  public final AppCompatTextView txtViewTimeVideoReceiver;

  @NonNull
  public final AppCompatTextView txtViewTryAgainVideoReceiver;

  /**
   * Private, taking the root plus seventeen views; only bind calls it, after every lookup has
   * succeeded, so no field can be null.
   */
  private MessageVideoHolderRecieverBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnCancelVideoReceiver, @NonNull ImageView btnPlayVideoReceiver,
      @NonNull AppCompatImageView btnShareVideoReceiver,
      @NonNull AppCompatImageView imgViewRetryVideoReceiver,
      @NonNull ImageView imgViewStaredVideoReceiver,
      @NonNull AppCompatImageView imgViewVideoFrameReceiver,
      @NonNull LinearLayout layoutForwardVideoReceiver,
      @NonNull FrameLayout layoutProgressVideoReceiver, @NonNull LinearLayout layoutTimeVideoReceiver,
      @NonNull TextView nickNameVideoReceiver, @NonNull LinearLayout parentLayoutVideoReceiver,
      @NonNull LinearLayout parentViewVideoReceiver, @NonNull ProgressBar progressVideoReceiver,
      @NonNull ProgressBar progressWaitVideoReceiver, @NonNull LinearLayout retryLayoutVideoReceiver,
      @NonNull AppCompatTextView txtViewTimeVideoReceiver,
      @NonNull AppCompatTextView txtViewTryAgainVideoReceiver) {
    this.rootView = rootView;
    this.btnCancelVideoReceiver = btnCancelVideoReceiver;
    this.btnPlayVideoReceiver = btnPlayVideoReceiver;
    this.btnShareVideoReceiver = btnShareVideoReceiver;
    this.imgViewRetryVideoReceiver = imgViewRetryVideoReceiver;
    this.imgViewStaredVideoReceiver = imgViewStaredVideoReceiver;
    this.imgViewVideoFrameReceiver = imgViewVideoFrameReceiver;
    this.layoutForwardVideoReceiver = layoutForwardVideoReceiver;
    this.layoutProgressVideoReceiver = layoutProgressVideoReceiver;
    this.layoutTimeVideoReceiver = layoutTimeVideoReceiver;
    this.nickNameVideoReceiver = nickNameVideoReceiver;
    this.parentLayoutVideoReceiver = parentLayoutVideoReceiver;
    this.parentViewVideoReceiver = parentViewVideoReceiver;
    this.progressVideoReceiver = progressVideoReceiver;
    this.progressWaitVideoReceiver = progressWaitVideoReceiver;
    this.retryLayoutVideoReceiver = retryLayoutVideoReceiver;
    this.txtViewTimeVideoReceiver = txtViewTimeVideoReceiver;
    this.txtViewTryAgainVideoReceiver = txtViewTryAgainVideoReceiver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageVideoHolderRecieverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageVideoHolderRecieverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root while false keeps it
    // detached; the optional addView that follows dereferences parent, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.message_video_holder_reciever, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageVideoHolderRecieverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step writes the id before searching, so when a lookup returns null and breaks out, id
      // names that view; with more than one missing, only the first in this order, starting with
      // btnCancelVideoReceiver, is reported.
      id = R.id.btnCancelVideoReceiver;
      // findViewById searches the root and its descendants; its result is cast to the declared
      // type on assignment, so a view with the right id but an unrelated class throws
      // ClassCastException instead of being reported as missing.
      AppCompatImageView btnCancelVideoReceiver = rootView.findViewById(id);
      if (btnCancelVideoReceiver == null) {
        break missingId;
      }

      id = R.id.btnPlayVideoReceiver;
      ImageView btnPlayVideoReceiver = rootView.findViewById(id);
      if (btnPlayVideoReceiver == null) {
        break missingId;
      }

      id = R.id.btnShareVideoReceiver;
      AppCompatImageView btnShareVideoReceiver = rootView.findViewById(id);
      if (btnShareVideoReceiver == null) {
        break missingId;
      }

      id = R.id.imgViewRetryVideoReceiver;
      AppCompatImageView imgViewRetryVideoReceiver = rootView.findViewById(id);
      if (imgViewRetryVideoReceiver == null) {
        break missingId;
      }

      id = R.id.imgViewStaredVideoReceiver;
      ImageView imgViewStaredVideoReceiver = rootView.findViewById(id);
      if (imgViewStaredVideoReceiver == null) {
        break missingId;
      }

      id = R.id.imgViewVideoFrameReceiver;
      AppCompatImageView imgViewVideoFrameReceiver = rootView.findViewById(id);
      if (imgViewVideoFrameReceiver == null) {
        break missingId;
      }

      id = R.id.layoutForwardVideoReceiver;
      LinearLayout layoutForwardVideoReceiver = rootView.findViewById(id);
      if (layoutForwardVideoReceiver == null) {
        break missingId;
      }

      id = R.id.layoutProgressVideoReceiver;
      FrameLayout layoutProgressVideoReceiver = rootView.findViewById(id);
      if (layoutProgressVideoReceiver == null) {
        break missingId;
      }

      id = R.id.layoutTimeVideoReceiver;
      LinearLayout layoutTimeVideoReceiver = rootView.findViewById(id);
      if (layoutTimeVideoReceiver == null) {
        break missingId;
      }

      id = R.id.nickNameVideoReceiver;
      TextView nickNameVideoReceiver = rootView.findViewById(id);
      if (nickNameVideoReceiver == null) {
        break missingId;
      }

      // Placed between nickNameVideoReceiver and parentViewVideoReceiver but not looked up: the
      // root is cast, so it needs no null check, and a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout parentLayoutVideoReceiver = (LinearLayout) rootView;

      id = R.id.parentViewVideoReceiver;
      LinearLayout parentViewVideoReceiver = rootView.findViewById(id);
      if (parentViewVideoReceiver == null) {
        break missingId;
      }

      id = R.id.progressVideoReceiver;
      ProgressBar progressVideoReceiver = rootView.findViewById(id);
      if (progressVideoReceiver == null) {
        break missingId;
      }

      id = R.id.progressWaitVideoReceiver;
      ProgressBar progressWaitVideoReceiver = rootView.findViewById(id);
      if (progressWaitVideoReceiver == null) {
        break missingId;
      }

      id = R.id.retryLayoutVideoReceiver;
      LinearLayout retryLayoutVideoReceiver = rootView.findViewById(id);
      if (retryLayoutVideoReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewTimeVideoReceiver;
      AppCompatTextView txtViewTimeVideoReceiver = rootView.findViewById(id);
      if (txtViewTimeVideoReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewTryAgainVideoReceiver;
      AppCompatTextView txtViewTryAgainVideoReceiver = rootView.findViewById(id);
      if (txtViewTryAgainVideoReceiver == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null; the root is passed twice, once as
      // rootView and once, already cast, as parentLayoutVideoReceiver.
      return new MessageVideoHolderRecieverBinding((LinearLayout) rootView, btnCancelVideoReceiver,
          btnPlayVideoReceiver, btnShareVideoReceiver, imgViewRetryVideoReceiver,
          imgViewStaredVideoReceiver, imgViewVideoFrameReceiver, layoutForwardVideoReceiver,
          layoutProgressVideoReceiver, layoutTimeVideoReceiver, nickNameVideoReceiver,
          parentLayoutVideoReceiver, parentViewVideoReceiver, progressVideoReceiver,
          progressWaitVideoReceiver, retryLayoutVideoReceiver, txtViewTimeVideoReceiver,
          txtViewTryAgainVideoReceiver);
    }
    // Reached only through a break; getResourceName turns the last stored id into a full resource
    // name, e.g. a missing retryLayoutVideoReceiver is reported under the resource name of
    // R.id.retryLayoutVideoReceiver.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
