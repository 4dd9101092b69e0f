/*
 * Binds the contact selection screen, a ConstraintLayout root holding two lists, a divider and a
 * floating action button, into one object of typed references. inflate builds the tree and passes
 * the root to bind. bind looks up each required id in order and throws a NullPointerException
 * naming the first id it cannot find.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import sa.t2.ibraq.R;

/**
 * A view binding class for the layout activity_contact_selection.xml.
 */
public final class ActivityContactSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnNExt;

  @NonNull
  public final RecyclerView contactsRecycler;

  /**
   * Typed only as View, so any view class carrying this id is accepted without a cast failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView selectedContactsRecycler;

  private ActivityContactSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnNExt, @NonNull RecyclerView contactsRecycler,
      @NonNull View divider, @NonNull RecyclerView selectedContactsRecycler) {
    this.rootView = rootView;
    this.btnNExt = btnNExt;
    this.contactsRecycler = contactsRecycler;
    this.divider = divider;
    this.selectedContactsRecycler = selectedContactsRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since it is then used for addView.
   */
  @NonNull
  public static ActivityContactSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's root for bind; attachment is
    // done on the next lines if requested.
    View root = inflater.inflate(R.layout.activity_contact_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup exits this block with id still set to that id, which feeds the error
    // message below.
    missingId: {
      id = R.id.btnNExt;
      FloatingActionButton btnNExt = rootView.findViewById(id);
      if (btnNExt == null) {
        break missingId;
      }

      id = R.id.contacts_recycler;
      RecyclerView contactsRecycler = rootView.findViewById(id);
      if (contactsRecycler == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.selected_contacts_recycler;
      RecyclerView selectedContactsRecycler = rootView.findViewById(id);
      if (selectedContactsRecycler == null) {
        break missingId;
      }

      // The root is not looked up by id, only cast; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityContactSelectionBinding((ConstraintLayout) rootView, btnNExt,
          contactsRecycler, divider, selectedContactsRecycler);
    }
    // If contacts_recycler and divider are both missing, contacts_recycler is named, because
    // lookups run in declaration order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
