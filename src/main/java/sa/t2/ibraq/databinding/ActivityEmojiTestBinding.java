/*
 * Binds an emoji test screen, a LinearLayout root holding an emoji-aware edit text, text view and
 * popup layout from the emojiview library plus two image views, into one object of typed
 * references. inflate builds the tree and passes the root to bind. bind looks up each child id in
 * order, stops at the first one missing and throws a NullPointerException naming it.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.emojiview.view.AXEmojiEditText;
import com.aghajari.emojiview.view.AXEmojiPopupLayout;
import com.aghajari.emojiview.view.AXEmojiTextView;

import sa.t2.ibraq.R;

/**
 * A view binding class for the layout activity_emoji_test.xml.
 */
public final class ActivityEmojiTestBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view as the public root field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AXEmojiEditText edt;

  @NonNull
  public final FrameLayout edtParent;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AXEmojiPopupLayout layout;

  /**
   * Filled from the root passed to bind rather than by an id lookup, so it is never a descendant
   * view.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatImageView sendEmoji;

  @NonNull
  public final AXEmojiTextView textview;

  private ActivityEmojiTestBinding(@NonNull LinearLayout rootView, @NonNull AXEmojiEditText edt,
      @NonNull FrameLayout edtParent, @NonNull AppCompatImageView imageView,
      @NonNull AXEmojiPopupLayout layout, @NonNull LinearLayout root,
      @NonNull AppCompatImageView sendEmoji, @NonNull AXEmojiTextView textview) {
    this.rootView = rootView;
    this.edt = edt;
    this.edtParent = edtParent;
    this.imageView = imageView;
    this.layout = layout;
    this.root = root;
    this.sendEmoji = sendEmoji;
    this.textview = textview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmojiTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmojiTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_emoji_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmojiTestBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block with id set to the failed id, which the message below
    // turns into a name.
    missingId: {
      id = R.id.edt;
      AXEmojiEditText edt = rootView.findViewById(id);
      if (edt == null) {
        break missingId;
      }

      id = R.id.edt_parent;
      FrameLayout edtParent = rootView.findViewById(id);
      if (edtParent == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout;
      AXEmojiPopupLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      // This cast runs before send_emoji and textview are checked, so a root that is not a
      // LinearLayout throws ClassCastException ahead of a missing-view error for those ids.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.send_emoji;
      AppCompatImageView sendEmoji = rootView.findViewById(id);
      if (sendEmoji == null) {
        break missingId;
      }

      id = R.id.textview;
      AXEmojiTextView textview = rootView.findViewById(id);
      if (textview == null) {
        break missingId;
      }

      // Reached only after every child lookup has succeeded; the root is cast again, so rootView
      // and root hold one object.
      return new ActivityEmojiTestBinding((LinearLayout) rootView, edt, edtParent, imageView,
          layout, root, sendEmoji, textview);
    }
    // Names the earliest missing id in lookup order, for example layout when both layout and
    // textview are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
