/*
 * Binds the item_contact_option_bottom_sheet layout: a LinearLayout root holding a label text view
 * and an icon image. inflate creates the root and passes it to bind. bind finds both children by
 * ID and returns a holder only if both exist; otherwise it throws NullPointerException naming the
 * missing one.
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

public final class ItemContactOptionBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain TextView rather than an AppCompat subclass, so the lookup in bind is typed the same way.
   */
  @NonNull
  public final TextView lableOption;

  @NonNull
  public final AppCompatImageView optionIcon;

  private ItemContactOptionBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lableOption, @NonNull AppCompatImageView optionIcon) {
    this.rootView = rootView;
    this.lableOption = lableOption;
    this.optionIcon = optionIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactOptionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactOptionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only provides layout params. The explicit addView that follows
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_contact_option_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactOptionBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // id records the ID being looked up at each step, so the throw after the block reports exactly
    // which child was not found: lableOption first, then optionIcon.
    missingId: {
      id = R.id.lableOption;
      TextView lableOption = rootView.findViewById(R.id.lableOption);
      if (lableOption == null) {
        break missingId;
      }

      id = R.id.optionIcon;
      AppCompatImageView optionIcon = rootView.findViewById(R.id.optionIcon);
      if (optionIcon == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the top element is not a LinearLayout.
      return new ItemContactOptionBottomSheetBinding((LinearLayout) rootView, lableOption,
          optionIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
