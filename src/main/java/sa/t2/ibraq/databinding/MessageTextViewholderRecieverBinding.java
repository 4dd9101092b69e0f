/*
 * Wraps an inflated message_text_viewholder_reciever layout in an object whose public final fields
 * hold its child views, found once by id. Each inflate overload ends in bind, which either returns
 * a fully filled object or throws naming the first absent view. The root doubles as parentLayout,
 * so that field and getRoot return the same LinearLayout. txtViewTextReceiver is typed as the
 * emoji library's AXEmojiTextView, so the layout must use that class for that id.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.emojiview.view.AXEmojiTextView;

import sa.t2.ibraq.R;

public final class MessageTextViewholderRecieverBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as parentLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgViewStaredReceiver;

  @NonNull
  public final LinearLayout layoutForwardTextReceiver;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final LinearLayout parentViewReceiver;

  @NonNull
  public final TextView txtViewTextNickName;

  @NonNull
  public final AXEmojiTextView txtViewTextReceiver;

  @NonNull
  public final AppCompatTextView txtViewTimeReceiver;

  /**
   * Private; instances come only from bind, after its checks.
   */
  private MessageTextViewholderRecieverBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgViewStaredReceiver, @NonNull LinearLayout layoutForwardTextReceiver,
      @NonNull LinearLayout parentLayout, @NonNull LinearLayout parentViewReceiver,
      @NonNull TextView txtViewTextNickName, @NonNull AXEmojiTextView txtViewTextReceiver,
      @NonNull AppCompatTextView txtViewTimeReceiver) {
    this.rootView = rootView;
    this.imgViewStaredReceiver = imgViewStaredReceiver;
    this.layoutForwardTextReceiver = layoutForwardTextReceiver;
    this.parentLayout = parentLayout;
    this.parentViewReceiver = parentViewReceiver;
    this.txtViewTextNickName = txtViewTextNickName;
    this.txtViewTextReceiver = txtViewTextReceiver;
    this.txtViewTimeReceiver = txtViewTimeReceiver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTextViewholderRecieverBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTextViewholderRecieverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the manual addView below runs instead,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.message_text_viewholder_reciever, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTextViewholderRecieverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The id is written before each lookup so that a break carries the missing view's id; checks
      // run in this order, and only the first failure is reported.
      id = R.id.imgViewStaredReceiver;
      ImageView imgViewStaredReceiver = rootView.findViewById(id);
      if (imgViewStaredReceiver == null) {
        break missingId;
      }

      id = R.id.layoutForwardTextReceiver;
      LinearLayout layoutForwardTextReceiver = rootView.findViewById(id);
      if (layoutForwardTextReceiver == null) {
        break missingId;
      }

      // No lookup here: the root itself is this view, cast without a check, so a root of any other
      // class throws ClassCastException.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.parentViewReceiver;
      LinearLayout parentViewReceiver = rootView.findViewById(id);
      if (parentViewReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewTextNickName;
      TextView txtViewTextNickName = rootView.findViewById(id);
      if (txtViewTextNickName == null) {
        break missingId;
      }

      id = R.id.txtViewTextReceiver;
      // The result of findViewById is cast to the declared type at this assignment, so a view with
      // this id but of another class fails here instead of being reported as missing.
      AXEmojiTextView txtViewTextReceiver = rootView.findViewById(id);
      if (txtViewTextReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewTimeReceiver;
      AppCompatTextView txtViewTimeReceiver = rootView.findViewById(id);
      if (txtViewTimeReceiver == null) {
        break missingId;
      }

      return new MessageTextViewholderRecieverBinding((LinearLayout) rootView, imgViewStaredReceiver,
          layoutForwardTextReceiver, parentLayout, parentViewReceiver, txtViewTextNickName,
          txtViewTextReceiver, txtViewTimeReceiver);
    }
    // Only a break reaches this point; the id is converted to its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
