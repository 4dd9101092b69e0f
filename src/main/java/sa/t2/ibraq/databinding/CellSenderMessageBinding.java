/*
 * Binds the cell_sender_message layout and exposes its LinearLayout root, two ImageViews, a
 * ReplyView and a time text view. inflate creates the view tree and hands its root to bind. bind
 * can also wrap a root inflated elsewhere, as long as that root carries every required id. Lookups
 * run in a fixed order and stop at the first missing view.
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

public final class CellSenderMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ImageView imgViewStatus;

  @NonNull
  public final ReplyView replyLayout;

  @NonNull
  public final AppCompatTextView txtViewTime;

  private CellSenderMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgViewStared, @NonNull ImageView imgViewStatus,
      @NonNull ReplyView replyLayout, @NonNull AppCompatTextView txtViewTime) {
    this.rootView = rootView;
    this.imgViewStared = imgViewStared;
    this.imgViewStatus = imgViewStatus;
    this.replyLayout = replyLayout;
    this.txtViewTime = txtViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSenderMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSenderMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root. The optional addView
    // afterwards has the same effect as attaching, but bind always gets the same kind of input.
    View root = inflater.inflate(R.layout.cell_sender_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSenderMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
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

      id = R.id.replyLayout;
      // The layout must declare replyLayout as a ReplyView or a subclass of it, or this assignment
      // throws ClassCastException.
      ReplyView replyLayout = rootView.findViewById(id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.txtViewTime;
      AppCompatTextView txtViewTime = rootView.findViewById(id);
      if (txtViewTime == null) {
        break missingId;
      }

      return new CellSenderMessageBinding((LinearLayout) rootView, imgViewStared, imgViewStatus,
          replyLayout, txtViewTime);
    }
    // For a root that lacks txtViewTime, for example, getResourceName returns a string ending in
    // id/txtViewTime, and that string becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
