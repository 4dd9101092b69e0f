/*
 * Wraps the item_v_card layout, holding its ConstraintLayout root plus a check box, an image view
 * and two text views found by ID. Callers either inflate the layout through one of the inflate
 * overloads, which both end in bind, or call bind directly on an already inflated view. bind looks
 * up each child and fails with NullPointerException naming the first missing ID.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * A view binding class for the "item_v_card.xml
 * layout file".
 */
public final class ItemVCardBinding implements ViewBinding {
  /**
   * The root view object for the "item_v_card.xml
   * layout file".
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the 'cbChecked' view.
   */
  @NonNull
  public final AppCompatCheckBox cbChecked;

  /**
   * Binding for the 'ivType' view.
   */
  @NonNull
  public final AppCompatImageView ivType;

  /**
   * Binding for the 'tvDesc' view.
   */
  @NonNull
  public final AppCompatTextView tvDesc;

  /**
   * Binding for the 'tvTitle' view.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Only reachable through bind, which checks that every argument is non-null before construction.
   */
  private ItemVCardBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatCheckBox cbChecked,
      @NonNull AppCompatImageView ivType, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.cbChecked = cbChecked;
    this.ivType = ivType;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached and adds the view by hand afterwards; when attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(sa.t2.ibraq.R.layout.item_v_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVCardBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block and skips the return. id still holds the ID that
    // failed, so if cbChecked is found but ivType is not, the error names the ivType resource.
    missingId: {
      id = R.id.cbChecked;
      AppCompatCheckBox cbChecked = (AppCompatCheckBox) rootView.findViewById(id);
      if (cbChecked == null) {
        break missingId;
      }

      id = R.id.ivType;
      AppCompatImageView ivType = (AppCompatImageView) rootView.findViewById(id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      AppCompatTextView tvDesc = (AppCompatTextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = (AppCompatTextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemVCardBinding((ConstraintLayout) rootView, cbChecked, ivType, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
