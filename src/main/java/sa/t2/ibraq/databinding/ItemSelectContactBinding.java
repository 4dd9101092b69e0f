/*
 * Binds the item_select_contact layout: a LinearLayout root with a profile image and a nickname
 * text view. inflate creates the root and passes it to bind. bind resolves both children by ID and
 * throws NullPointerException naming the one that is missing, so a returned holder never contains
 * null views.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ItemSelectContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final AppCompatTextView txtViewNickName;

  private ItemSelectContactBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgProfile, @NonNull AppCompatTextView txtViewNickName) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
    this.txtViewNickName = txtViewNickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attachment is done on the next line and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_select_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectContactBinding bind(@NonNull View rootView) {
    int id;
    // imgProfile is looked up before txtViewNickName, with id set ahead of each lookup, so the
    // exception after the block reports whichever one returned null first.
    missingId: {
      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(R.id.imgProfile);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.txtViewNickName;
      AppCompatTextView txtViewNickName = rootView.findViewById(R.id.txtViewNickName);
      if (txtViewNickName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ItemSelectContactBinding((LinearLayout) rootView, imgProfile, txtViewNickName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
