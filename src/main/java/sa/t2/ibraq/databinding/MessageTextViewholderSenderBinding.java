/*
 * Gives typed, one-time access to the child views of an inflated message_text_viewholder_sender
 * layout through public final fields. The inflate overloads inflate that layout and hand the root
 * to bind. bind looks up eight children by id in a fixed order and throws on the first one
 * missing. The root is not looked up but cast, and serves as both rootView and parentLayout.
 * retryButton is the app's own MessageRetryImage, found under the id retry_button, whose name
 * differs from the field.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.emojiview.view.AXEmojiTextView;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.MessageRetryImage;

public final class MessageTextViewholderSenderBinding implements ViewBinding {
  /**
   * Same LinearLayout as parentLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgViewStaredSender;

  @NonNull
  public final ImageView imgViewStatusSender;

  @NonNull
  public final LinearLayout layoutForwardTextSender;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final LinearLayout parentLayout;

  /**
   * Typed as plain View, so any widget with this id satisfies the lookup, and callers get no
   * narrower type.
   */
  @NonNull
  public final View parentViewSender;

  /**
   * Looked up as R.id.retry_button, not under a name matching this field.
   */
  @NonNull
  public final MessageRetryImage retryButton;

  @NonNull
  public final AXEmojiTextView txtViewTextSender;

  @NonNull
  public final AppCompatTextView txtViewTimeSender;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private MessageTextViewholderSenderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgViewStaredSender, @NonNull ImageView imgViewStatusSender,
      @NonNull LinearLayout layoutForwardTextSender, @NonNull LinearLayout layoutTime,
      @NonNull LinearLayout parentLayout, @NonNull View parentViewSender,
      @NonNull MessageRetryImage retryButton, @NonNull AXEmojiTextView txtViewTextSender,
      @NonNull AppCompatTextView txtViewTimeSender) {
    this.rootView = rootView;
    this.imgViewStaredSender = imgViewStaredSender;
    this.imgViewStatusSender = imgViewStatusSender;
    this.layoutForwardTextSender = layoutForwardTextSender;
    this.layoutTime = layoutTime;
    this.parentLayout = parentLayout;
    this.parentViewSender = parentViewSender;
    this.retryButton = retryButton;
    this.txtViewTextSender = txtViewTextSender;
    this.txtViewTimeSender = txtViewTimeSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTextViewholderSenderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so no layout params from a parent are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTextViewholderSenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attachment happens in the next step,
    // which calls addView on the parent and so needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.message_text_viewholder_sender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTextViewholderSenderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is recorded before its lookup so a break leaves it pointing at the missing view;
      // if several are missing, the earliest in this sequence is the one named.
      id = R.id.imgViewStaredSender;
      ImageView imgViewStaredSender = rootView.findViewById(id);
      if (imgViewStaredSender == null) {
        break missingId;
      }

      id = R.id.imgViewStatusSender;
      ImageView imgViewStatusSender = rootView.findViewById(id);
      if (imgViewStatusSender == null) {
        break missingId;
      }

      id = R.id.layoutForwardTextSender;
      LinearLayout layoutForwardTextSender = rootView.findViewById(id);
      if (layoutForwardTextSender == null) {
        break missingId;
      }

      id = R.id.layoutTime;
      LinearLayout layoutTime = rootView.findViewById(id);
      if (layoutTime == null) {
        break missingId;
      }

      // The root is used directly, so no null check is needed; a root that is not a LinearLayout
      // throws ClassCastException.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.parentViewSender;
      View parentViewSender = rootView.findViewById(id);
      if (parentViewSender == null) {
        break missingId;
      }

      // The id spelling differs from the field, so a missing view here is reported under
      // retry_button's resource name.
      id = R.id.retry_button;
      MessageRetryImage retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.txtViewTextSender;
      AXEmojiTextView txtViewTextSender = rootView.findViewById(id);
      if (txtViewTextSender == null) {
        break missingId;
      }

      id = R.id.txtViewTimeSender;
      AppCompatTextView txtViewTimeSender = rootView.findViewById(id);
      if (txtViewTimeSender == null) {
        break missingId;
      }

      return new MessageTextViewholderSenderBinding((LinearLayout) rootView, imgViewStaredSender,
          imgViewStatusSender, layoutForwardTextSender, layoutTime, parentLayout,
          parentViewSender, retryButton, txtViewTextSender, txtViewTimeSender);
    }
    // Only reached by a break; the last recorded id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
