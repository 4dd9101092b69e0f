/*
 * Wraps the item_msg_conf_invite layout and exposes only its LinearLayout root; no child views are
 * looked up. bind therefore checks only for a null argument and the root's type.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ItemMsgConfInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemMsgConfInviteBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMsgConfInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMsgConfInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. When attachToParent is true, it must be non-null for
    // the addView that follows.
    View root = inflater.inflate(R.layout.item_msg_conf_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMsgConfInviteBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the cast and produce a holder with a null root, so it is
    // rejected here with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemMsgConfInviteBinding((LinearLayout) rootView);
  }
}
