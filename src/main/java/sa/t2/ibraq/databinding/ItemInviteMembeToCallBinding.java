/*
 * Binds the item_invite_membe_to_call layout: a ConstraintLayout root holding a profile image, a
 * join-state text and a nickname text. inflate creates the root and passes it to bind. bind
 * resolves the three children by ID and returns the holder only when all are present; otherwise it
 * throws NullPointerException with the missing view's resource name.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ItemInviteMembeToCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final TextView txtViewJoinState;

  @NonNull
  public final TextView txtViewNickName;

  private ItemInviteMembeToCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgProfile, @NonNull TextView txtViewJoinState,
      @NonNull TextView txtViewNickName) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
    this.txtViewJoinState = txtViewJoinState;
    this.txtViewNickName = txtViewNickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteMembeToCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteMembeToCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only. If attachToParent is true, the next line adds
    // the view and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_invite_membe_to_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteMembeToCallBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is imgProfile, txtViewJoinState, txtViewNickName. If txtViewJoinState is
    // absent, the block is left with id still holding its ID, and the lookup for txtViewNickName
    // is never reached.
    missingId: {
      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(R.id.imgProfile);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.txtViewJoinState;
      TextView txtViewJoinState = rootView.findViewById(R.id.txtViewJoinState);
      if (txtViewJoinState == null) {
        break missingId;
      }

      id = R.id.txtViewNickName;
      TextView txtViewNickName = rootView.findViewById(R.id.txtViewNickName);
      if (txtViewNickName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemInviteMembeToCallBinding((ConstraintLayout) rootView, imgProfile,
          txtViewJoinState, txtViewNickName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
