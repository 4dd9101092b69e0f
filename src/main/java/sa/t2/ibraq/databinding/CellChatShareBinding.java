/*
 * Binds the contact-share row layout (R.layout.cell_chat_share) to typed view references. The path
 * is the same as for the other row bindings: inflate creates the views and optionally attaches
 * them, then bind looks up five child IDs in order. The root ConstraintLayout is cast and stored
 * both as rootView and as rootLayout. A missing child stops binding with an exception naming that
 * ID.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellChatShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final AppCompatImageView imgSelect;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView txtViewMobileNumber;

  @NonNull
  public final TextView txtViewNickName;

  /**
   * Private; bind is the only caller, and it calls only once all five lookups have succeeded.
   */
  private CellChatShareBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull AppCompatImageView imgProfile, @NonNull AppCompatImageView imgSelect,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView txtViewMobileNumber,
      @NonNull TextView txtViewNickName) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.imgProfile = imgProfile;
    this.imgSelect = imgSelect;
    this.rootLayout = rootLayout;
    this.txtViewMobileNumber = txtViewMobileNumber;
    this.txtViewNickName = txtViewNickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChatShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChatShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachment happens only through the explicit addView
    // below. attachToParent=true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_chat_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChatShareBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives a single exit for every failed lookup; id records which lookup
    // failed.
    missingId: {
      id = R.id.frameLayout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      AppCompatImageView imgSelect = rootView.findViewById(id);
      if (imgSelect == null) {
        break missingId;
      }

      // The root is reused as rootLayout without a lookup, so this field and getRoot() return the
      // same view.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.txtViewMobileNumber;
      TextView txtViewMobileNumber = rootView.findViewById(id);
      if (txtViewMobileNumber == null) {
        break missingId;
      }

      id = R.id.txtViewNickName;
      TextView txtViewNickName = rootView.findViewById(id);
      if (txtViewNickName == null) {
        break missingId;
      }

      return new CellChatShareBinding((ConstraintLayout) rootView, frameLayout, imgProfile,
          imgSelect, rootLayout, txtViewMobileNumber, txtViewNickName);
    }
    // Reached only by a break; the resource name of the first missing ID, in lookup order, becomes
    // part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
