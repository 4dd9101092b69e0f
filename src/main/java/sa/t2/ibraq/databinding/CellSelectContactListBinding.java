/*
 * Gives typed, null-checked access to the views of the cell_select_contact_list layout, whose root
 * is a ConstraintLayout holding a CheckBox, a profile image and a nickname label. Inflating builds
 * the tree, and bind finds each view by id. bind returns a binding only when all three exist and
 * throws with the first missing name otherwise.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellSelectContactListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final TextView txtViewNickName;

  /**
   * Private, so instances come only from bind after its null checks.
   */
  private CellSelectContactListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBox, @NonNull AppCompatImageView imgProfile,
      @NonNull TextView txtViewNickName) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.imgProfile = imgProfile;
    this.txtViewNickName = txtViewNickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout, which matches the cast bind applies to the root.
    return rootView;
  }

  @NonNull
  public static CellSelectContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSelectContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Attaching happens below and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_select_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSelectContactListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The layout id check_box maps to the field checkBox. Renaming the id in the layout means
      // changing this reference.
      id = R.id.check_box;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.img_profile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.txtViewNickName;
      TextView txtViewNickName = rootView.findViewById(id);
      if (txtViewNickName == null) {
        break missingId;
      }

      return new CellSelectContactListBinding((ConstraintLayout) rootView, checkBox, imgProfile,
          txtViewNickName);
    }
    // id holds the first lookup that failed. With check_box missing, the message names it and the
    // later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
