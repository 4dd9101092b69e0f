/*
 * Inflates or binds the switch_account_fragment layout, a ConstraintLayout holding a
 * FloatingActionButton and a RecyclerView, and keeps typed references to them. Both inflate
 * overloads route through bind, which builds the binding only when both children are found.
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

public final class SwitchAccountFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnNExt;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout switchAccount;

  private SwitchAccountFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnNExt, @NonNull RecyclerView listView,
      @NonNull ConstraintLayout switchAccount) {
    this.rootView = rootView;
    this.btnNExt = btnNExt;
    this.listView = listView;
    this.switchAccount = switchAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so parent only supplies layout params;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.switch_account_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchAccountFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so a break leaves id naming the first missing view;
    // btn_nExt is checked before listView.
    missingId: {
      id = R.id.btn_nExt;
      FloatingActionButton btnNExt = rootView.findViewById(id);
      if (btnNExt == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // switchAccount is the root itself, so it needs no lookup; a root of another class fails the
      // cast.
      ConstraintLayout switchAccount = (ConstraintLayout) rootView;

      return new SwitchAccountFragmentBinding((ConstraintLayout) rootView, btnNExt, listView,
          switchAccount);
    }
    // Turns the numeric ID into a resource name such as sa.t2.ibraq:id/listView, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
