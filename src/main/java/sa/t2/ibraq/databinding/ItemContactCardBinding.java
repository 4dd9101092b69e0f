/*
 * Binds the item_contact_card layout: a ConstraintLayout root with a profile image, a
 * RecyclerView, two text views for name and organization, and a plain View. inflate creates the
 * root and passes it to bind. bind resolves all five children by ID and throws
 * NullPointerException naming the first one that is missing, so a built instance never holds a
 * null field.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ItemContactCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgProfile;

  /**
   * Only the reference is held here. Any adapter or layout manager for this list has to be set by
   * the caller.
   */
  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final AppCompatTextView tvContactName;

  @NonNull
  public final AppCompatTextView tvOrganization;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View view2;

  private ItemContactCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgProfile, @NonNull RecyclerView recycleView,
      @NonNull AppCompatTextView tvContactName, @NonNull AppCompatTextView tvOrganization,
      @NonNull View view2) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
    this.recycleView = recycleView;
    this.tvContactName = tvContactName;
    this.tvOrganization = tvOrganization;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false gives the root the parent's layout params.
    // Adding it is left to the next line, which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_contact_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactCardBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in a fixed order: imgProfile, recycleView, tvContactName,
    // tvOrganization, view2. If, for example, only tvOrganization is absent, id holds
    // tvOrganization's ID when the block is left, and that name appears in the message.
    missingId: {
      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(R.id.imgProfile);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = rootView.findViewById(R.id.recycleView);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      AppCompatTextView tvContactName = rootView.findViewById(R.id.tvContactName);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tvOrganization;
      AppCompatTextView tvOrganization = rootView.findViewById(R.id.tvOrganization);
      if (tvOrganization == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(R.id.view2);
      if (view2 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new ItemContactCardBinding((ConstraintLayout) rootView, imgProfile, recycleView,
          tvContactName, tvOrganization, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
