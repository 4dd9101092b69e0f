/*
 * Binds the custome_layout_conf_invite_call layout, a LinearLayout root holding a ProgressBar, a
 * RecyclerView and an AppCompat SearchView, to typed final fields. inflate builds the tree and
 * hands it to bind. bind finds the three children by ID in order and throws a NullPointerException
 * naming the first one absent.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CustomeLayoutConfInviteCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * This is the AppCompat SearchView, so a framework android.widget.SearchView under this ID would
   * fail the cast in bind.
   */
  @NonNull
  public final SearchView searchContact;

  private CustomeLayoutConfInviteCallBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerview,
      @NonNull SearchView searchContact) {
    this.rootView = rootView;
    this.progress = progress;
    this.recyclerview = recyclerview;
    this.searchContact = searchContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomeLayoutConfInviteCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomeLayoutConfInviteCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only provides layout parameters.
    View root = inflater.inflate(R.layout.custome_layout_conf_invite_call, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomeLayoutConfInviteCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      // Checked last, so if both this view and an earlier one are missing, the message names the
      // earlier one.
      id = R.id.searchContact;
      SearchView searchContact = rootView.findViewById(id);
      if (searchContact == null) {
        break missingId;
      }

      // Returns only once all three lookups are non-null; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new CustomeLayoutConfInviteCallBinding((LinearLayout) rootView, progress, recyclerview,
          searchContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
