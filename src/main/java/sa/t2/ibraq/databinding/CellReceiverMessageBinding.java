/*
 * Gives typed, null-checked access to the views of the cell_receiver_message layout under a
 * LinearLayout root: an imgViewStared icon, a ReplyView and a time label. The inflate overloads
 * produce the tree, and bind resolves each view by id. bind returns a binding only when all three
 * exist and otherwise throws with the first missing name.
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

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ReplyView;

public final class CellReceiverMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ReplyView replyLayout;

  @NonNull
  public final AppCompatTextView txtViewTime;

  /**
   * Private, so bind, after its null checks, is the only way to create an instance.
   */
  private CellReceiverMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgViewStared, @NonNull ReplyView replyLayout,
      @NonNull AppCompatTextView txtViewTime) {
    this.rootView = rootView;
    this.imgViewStared = imgViewStared;
    this.replyLayout = replyLayout;
    this.txtViewTime = txtViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellReceiverMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellReceiverMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params for the root. Attaching is decided below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_receiver_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellReceiverMessageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.imgViewStared;
      ImageView imgViewStared = rootView.findViewById(id);
      if (imgViewStared == null) {
        break missingId;
      }

      id = R.id.replyLayout;
      ReplyView replyLayout = rootView.findViewById(id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.txtViewTime;
      AppCompatTextView txtViewTime = rootView.findViewById(id);
      if (txtViewTime == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, else ClassCastException.
      return new CellReceiverMessageBinding((LinearLayout) rootView, imgViewStared, replyLayout,
          txtViewTime);
    }
    // With imgViewStared found and replyLayout absent, id is R.id.replyLayout here and the message
    // names it; txtViewTime is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
