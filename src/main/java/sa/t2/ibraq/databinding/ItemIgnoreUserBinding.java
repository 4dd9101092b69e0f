/*
 * Binds the item_ignore_user layout: a LinearLayout root with a profile image and a nickname text
 * view. inflate creates the root and hands it to bind. bind locates both children by ID and throws
 * NullPointerException naming the first one it cannot find, so a returned instance always holds
 * non-null views.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ItemIgnoreUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgViewProfile;

  @NonNull
  public final TextView txtViewNickName;

  private ItemIgnoreUserBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgViewProfile, @NonNull TextView txtViewNickName) {
    this.rootView = rootView;
    this.imgViewProfile = imgViewProfile;
    this.txtViewNickName = txtViewNickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIgnoreUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIgnoreUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only shapes the layout params. Attaching happens on the
    // next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ignore_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIgnoreUserBinding bind(@NonNull View rootView) {
    int id;
    // imgViewProfile is checked before txtViewNickName, and id always carries the ID of the lookup
    // that just ran, so the thrown message names the failing view.
    missingId: {
      id = R.id.imgViewProfile;
      AppCompatImageView imgViewProfile = rootView.findViewById(R.id.imgViewProfile);
      if (imgViewProfile == null) {
        break missingId;
      }

      id = R.id.txtViewNickName;
      TextView txtViewNickName = rootView.findViewById(R.id.txtViewNickName);
      if (txtViewNickName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top element is not a LinearLayout.
      return new ItemIgnoreUserBinding((LinearLayout) rootView, imgViewProfile, txtViewNickName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
