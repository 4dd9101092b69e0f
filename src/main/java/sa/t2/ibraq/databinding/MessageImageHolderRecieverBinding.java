/*
 * Gives typed access to each view in the message_image_holder_reciever layout, so callers skip
 * repeated id lookups. Inflating goes through the same path as binding: inflate builds the tree
 * and calls bind, which finds each required child by id in a fixed order and passes them to the
 * private constructor. The root itself doubles as parentLayoutImageReceiver. If any id is absent,
 * bind throws a NullPointerException with that id's resource name instead of returning a partial
 * binding.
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

import com.aghajari.emojiview.view.AXEmojiTextView;
import com.google.android.flexbox.FlexboxLayout;

import sa.t2.ibraq.R;

/**
 * Only bind creates instances, so every field of an existing binding refers to a view that was
 * present when it was bound.
 */
public final class MessageImageHolderRecieverBinding implements ViewBinding {
  /**
   * Outermost view of the inflated tree and the value returned by getRoot; the same object as
   * parentLayoutImageReceiver.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnCancelImageReceiver;

  @NonNull
  public final AppCompatImageView btnShareImageReceiver;

  /**
   * A FlexboxLayout from the Google flexbox library, so the layout must declare that class under
   * this id for the typed lookup in bind to hold.
   */
  @NonNull
  public final FlexboxLayout flexBoxCaptionImageReceiver;

  @NonNull
  public final AppCompatImageView imgViewImageFrameReceiver;

  @NonNull
  public final AppCompatImageView imgViewRetryImageReceiver;

  @NonNull
  public final ImageView imgViewStaredImageReceiver;

  @NonNull
  public final LinearLayout layoutForwardImageReceiver;

  @NonNull
  public final FrameLayout layoutProgressImageReceiver;

  @NonNull
  public final LinearLayout layoutTimeImageReceiver;

  @NonNull
  public final TextView nickNameImageReceiver;

  /**
   * Assigned from the root by a cast in bind, not by an id search, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout parentLayoutImageReceiver;

  @NonNull
  public final LinearLayout parentViewImageReceiver;

  @NonNull
  public final ProgressBar progressImageReceiver;

  @NonNull
  public final ProgressBar progressWaitImageReceiver;

  @NonNull
  public final LinearLayout retryLayoutImageReceiver;

  /**
   * An AXEmojiTextView from the emojiview library rather than a platform TextView; the layout must
   * use that class for this id.
   */
  @NonNull
  public final AXEmojiTextView txtViewCaptionImageReceiver;

  @NonNull
  public final AppCompatTextView txtViewTimeImageReceiver;

  @NonNull
  public final AppCompatTextView txtViewTryAgainImageReceiver;

  /**
   * Called once per bind, after all lookups succeed; parameter order must match the argument order
   * in bind, since many neighbouring parameters share a type.
   */
  private MessageImageHolderRecieverBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnCancelImageReceiver,
      @NonNull AppCompatImageView btnShareImageReceiver,
      @NonNull FlexboxLayout flexBoxCaptionImageReceiver,
      @NonNull AppCompatImageView imgViewImageFrameReceiver,
      @NonNull AppCompatImageView imgViewRetryImageReceiver,
      @NonNull ImageView imgViewStaredImageReceiver,
      @NonNull LinearLayout layoutForwardImageReceiver,
      @NonNull FrameLayout layoutProgressImageReceiver,
      @NonNull LinearLayout layoutTimeImageReceiver, @NonNull TextView nickNameImageReceiver,
      @NonNull LinearLayout parentLayoutImageReceiver,
      @NonNull LinearLayout parentViewImageReceiver, @NonNull ProgressBar progressImageReceiver,
      @NonNull ProgressBar progressWaitImageReceiver,
      @NonNull LinearLayout retryLayoutImageReceiver,
      @NonNull AXEmojiTextView txtViewCaptionImageReceiver,
      @NonNull AppCompatTextView txtViewTimeImageReceiver,
      @NonNull AppCompatTextView txtViewTryAgainImageReceiver) {
    this.rootView = rootView;
    this.btnCancelImageReceiver = btnCancelImageReceiver;
    this.btnShareImageReceiver = btnShareImageReceiver;
    this.flexBoxCaptionImageReceiver = flexBoxCaptionImageReceiver;
    this.imgViewImageFrameReceiver = imgViewImageFrameReceiver;
    this.imgViewRetryImageReceiver = imgViewRetryImageReceiver;
    this.imgViewStaredImageReceiver = imgViewStaredImageReceiver;
    this.layoutForwardImageReceiver = layoutForwardImageReceiver;
    this.layoutProgressImageReceiver = layoutProgressImageReceiver;
    this.layoutTimeImageReceiver = layoutTimeImageReceiver;
    this.nickNameImageReceiver = nickNameImageReceiver;
    this.parentLayoutImageReceiver = parentLayoutImageReceiver;
    this.parentViewImageReceiver = parentViewImageReceiver;
    this.progressImageReceiver = progressImageReceiver;
    this.progressWaitImageReceiver = progressWaitImageReceiver;
    this.retryLayoutImageReceiver = retryLayoutImageReceiver;
    this.txtViewCaptionImageReceiver = txtViewCaptionImageReceiver;
    this.txtViewTimeImageReceiver = txtViewTimeImageReceiver;
    this.txtViewTryAgainImageReceiver = txtViewTryAgainImageReceiver;
  }

  /**
   * Returns the outermost LinearLayout, which the caller attaches itself when inflate ran without
   * attaching.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root gets no parent layout params and is not added
   * anywhere.
   */
  @NonNull
  public static MessageImageHolderRecieverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only informs the root's layout params unless attachToParent is true, in which case
   * addView is called on it, so a null parent with true is not allowed.
   */
  @NonNull
  public static MessageImageHolderRecieverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument stays false so the inflater returns the layout root itself, which bind
    // requires, instead of the parent.
    View root = inflater.inflate(R.layout.message_image_holder_reciever, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works for any tree rooted at a LinearLayout that contains all the ids below. Lookups run top
   * to bottom and the first one that returns null ends the search. For example, a tree without
   * nickNameImageReceiver leaves the block with id set to R.id.nickNameImageReceiver, and the
   * views after it are never looked up.
   */
  @NonNull
  public static MessageImageHolderRecieverBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // id is written just before each findViewById, so after a break it always refers to the view
    // whose lookup failed.
    missingId: {
      id = R.id.btnCancelImageReceiver;
      AppCompatImageView btnCancelImageReceiver = rootView.findViewById(id);
      if (btnCancelImageReceiver == null) {
        break missingId;
      }

      id = R.id.btnShareImageReceiver;
      AppCompatImageView btnShareImageReceiver = rootView.findViewById(id);
      if (btnShareImageReceiver == null) {
        break missingId;
      }

      id = R.id.flexBoxCaptionImageReceiver;
      FlexboxLayout flexBoxCaptionImageReceiver = rootView.findViewById(id);
      if (flexBoxCaptionImageReceiver == null) {
        break missingId;
      }

      id = R.id.imgViewImageFrameReceiver;
      AppCompatImageView imgViewImageFrameReceiver = rootView.findViewById(id);
      if (imgViewImageFrameReceiver == null) {
        break missingId;
      }

      id = R.id.imgViewRetryImageReceiver;
      AppCompatImageView imgViewRetryImageReceiver = rootView.findViewById(id);
      if (imgViewRetryImageReceiver == null) {
        break missingId;
      }

      id = R.id.imgViewStaredImageReceiver;
      ImageView imgViewStaredImageReceiver = rootView.findViewById(id);
      if (imgViewStaredImageReceiver == null) {
        break missingId;
      }

      id = R.id.layoutForwardImageReceiver;
      LinearLayout layoutForwardImageReceiver = rootView.findViewById(id);
      if (layoutForwardImageReceiver == null) {
        break missingId;
      }

      id = R.id.layoutProgressImageReceiver;
      FrameLayout layoutProgressImageReceiver = rootView.findViewById(id);
      if (layoutProgressImageReceiver == null) {
        break missingId;
      }

      id = R.id.layoutTimeImageReceiver;
      LinearLayout layoutTimeImageReceiver = rootView.findViewById(id);
      if (layoutTimeImageReceiver == null) {
        break missingId;
      }

      id = R.id.nickNameImageReceiver;
      TextView nickNameImageReceiver = rootView.findViewById(id);
      if (nickNameImageReceiver == null) {
        break missingId;
      }

      // No lookup is needed for the root; the cast throws ClassCastException if the layout's top
      // element is not a LinearLayout.
      LinearLayout parentLayoutImageReceiver = (LinearLayout) rootView;

      id = R.id.parentViewImageReceiver;
      LinearLayout parentViewImageReceiver = rootView.findViewById(id);
      if (parentViewImageReceiver == null) {
        break missingId;
      }

      id = R.id.progressImageReceiver;
      ProgressBar progressImageReceiver = rootView.findViewById(id);
      if (progressImageReceiver == null) {
        break missingId;
      }

      id = R.id.progressWaitImageReceiver;
      ProgressBar progressWaitImageReceiver = rootView.findViewById(id);
      if (progressWaitImageReceiver == null) {
        break missingId;
      }

      id = R.id.retryLayoutImageReceiver;
      LinearLayout retryLayoutImageReceiver = rootView.findViewById(id);
      if (retryLayoutImageReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewCaptionImageReceiver;
      AXEmojiTextView txtViewCaptionImageReceiver = rootView.findViewById(id);
      if (txtViewCaptionImageReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewTimeImageReceiver;
      AppCompatTextView txtViewTimeImageReceiver = rootView.findViewById(id);
      if (txtViewTimeImageReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewTryAgainImageReceiver;
      AppCompatTextView txtViewTryAgainImageReceiver = rootView.findViewById(id);
      if (txtViewTryAgainImageReceiver == null) {
        break missingId;
      }

      // Only reachable after every check has passed; casting the root again gives rootView the
      // same object already stored for parentLayoutImageReceiver.
      return new MessageImageHolderRecieverBinding((LinearLayout) rootView,
          btnCancelImageReceiver, btnShareImageReceiver, flexBoxCaptionImageReceiver,
          imgViewImageFrameReceiver, imgViewRetryImageReceiver, imgViewStaredImageReceiver,
          layoutForwardImageReceiver, layoutProgressImageReceiver, layoutTimeImageReceiver,
          nickNameImageReceiver, parentLayoutImageReceiver, parentViewImageReceiver,
          progressImageReceiver, progressWaitImageReceiver, retryLayoutImageReceiver,
          txtViewCaptionImageReceiver, txtViewTimeImageReceiver, txtViewTryAgainImageReceiver);
    }
    // Resolves the failing id to its resource name so the error points at a named view rather than
    // a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException, the type a caller must catch to handle a layout that lacks
    // one of these views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
