/*
 * Gives a sender message row, the sender_view_holder layout, typed access to its ten child views
 * and to its LinearLayout root, which also appears as parentLayout. inflate builds the layout and
 * hands its root to bind. bind finds each id inside that root and creates the object only when all
 * are present. Otherwise it throws NullPointerException with the resource name of the first
 * missing view.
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

import com.aghajari.emojiview.view.AXEmojiTextView;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ReplyView;

/**
 * Fields never change after construction, and instances come only from bind.
 */
public final class SenderViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final AppCompatImageView btnShare;

  @NonNull
  public final AppCompatImageView imageViewHolder;

  @NonNull
  public final ImageView imgViewStaredSender;

  @NonNull
  public final ImageView imgViewStatusSender;

  @NonNull
  public final LinearLayout layoutTime;

  /**
   * Not looked up: bind assigns the root itself, so this field and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final LinearLayout parentViewSender;

  @NonNull
  public final ReplyView replyLayout;

  /**
   * Typed as the emoji library's text view, so the layout must declare that class under this id,
   * or bind throws ClassCastException when it assigns the view.
   */
  @NonNull
  public final AXEmojiTextView txtViewTextSender;

  @NonNull
  public final AppCompatTextView txtViewTimeSender;

  /**
   * The argument order must match the call at the end of bind. Several neighbours share a type,
   * such as btnShare and imageViewHolder, or the three LinearLayout parameters, so a swap would
   * compile silently.
   */
  private SenderViewHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnPlay,
      @NonNull AppCompatImageView btnShare, @NonNull AppCompatImageView imageViewHolder,
      @NonNull ImageView imgViewStaredSender, @NonNull ImageView imgViewStatusSender,
      @NonNull LinearLayout layoutTime, @NonNull LinearLayout parentLayout,
      @NonNull LinearLayout parentViewSender, @NonNull ReplyView replyLayout,
      @NonNull AXEmojiTextView txtViewTextSender, @NonNull AppCompatTextView txtViewTimeSender) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnShare = btnShare;
    this.imageViewHolder = imageViewHolder;
    this.imgViewStaredSender = imgViewStaredSender;
    this.imgViewStatusSender = imgViewStatusSender;
    this.layoutTime = layoutTime;
    this.parentLayout = parentLayout;
    this.parentViewSender = parentViewSender;
    this.replyLayout = replyLayout;
    this.txtViewTextSender = txtViewTextSender;
    this.txtViewTimeSender = txtViewTimeSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SenderViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SenderViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false, and addView attaches manually. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sender_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SenderViewHolderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups follow field order from btnPlay to txtViewTimeSender. Only the first missing view is
    // reported.
    missingId: {
      id = R.id.btnPlay;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnShare;
      AppCompatImageView btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.imageViewHolder;
      AppCompatImageView imageViewHolder = rootView.findViewById(id);
      if (imageViewHolder == null) {
        break missingId;
      }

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

      id = R.id.layoutTime;
      LinearLayout layoutTime = rootView.findViewById(id);
      if (layoutTime == null) {
        break missingId;
      }

      // This cast runs after the first six lookups. A missing view from btnPlay through layoutTime
      // is therefore reported before a non-LinearLayout root throws ClassCastException here.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.parentViewSender;
      LinearLayout parentViewSender = rootView.findViewById(id);
      if (parentViewSender == null) {
        break missingId;
      }

      id = R.id.replyLayout;
      ReplyView replyLayout = rootView.findViewById(id);
      if (replyLayout == null) {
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

      // Reached only after all ten lookups returned a view.
      return new SenderViewHolderBinding((LinearLayout) rootView, btnPlay, btnShare, imageViewHolder,
          imgViewStaredSender, imgViewStatusSender, layoutTime, parentLayout, parentViewSender,
          replyLayout, txtViewTextSender, txtViewTimeSender);
    }
    // Example: if every view through layoutTime is found but parentViewSender is missing, id holds
    // R.id.parentViewSender. The message then ends in a name of the form
    // package:id/parentViewSender.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
