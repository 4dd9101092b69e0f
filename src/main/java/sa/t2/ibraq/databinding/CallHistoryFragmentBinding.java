/*
 * Binds the call_history_fragment layout: a CoordinatorLayout root holding a floating create-call
 * button, an empty-state text and a RecyclerView. inflate builds the tree and passes it to bind.
 * bind looks up each required child by id in a fixed order and throws one NullPointerException
 * that names the first id it cannot find. The root is stored twice, as the private root returned
 * by getRoot and as the public rootView field.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import sa.t2.ibraq.R;

public final class CallHistoryFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final FloatingActionButton btnCreateCall;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Holds the same CoordinatorLayout object as root, so callers may use either.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  private CallHistoryFragmentBinding(@NonNull CoordinatorLayout root,
      @NonNull FloatingActionButton btnCreateCall, @NonNull TextView emptyState,
      @NonNull RecyclerView recycleView, @NonNull CoordinatorLayout rootView) {
    this.root = root;
    this.btnCreateCall = btnCreateCall;
    this.emptyState = emptyState;
    this.recycleView = recycleView;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static CallHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only so the new root receives layout params suited to it;
    // attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.call_history_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallHistoryFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_create_call;
      FloatingActionButton btnCreateCall = rootView.findViewById(id);
      if (btnCreateCall == null) {
        break missingId;
      }

      id = R.id.emptyState;
      TextView emptyState = rootView.findViewById(id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      // The root needs no lookup; this cast throws ClassCastException if the layout's root is not
      // a CoordinatorLayout.
      CoordinatorLayout rootView_ = (CoordinatorLayout) rootView;

      return new CallHistoryFragmentBinding((CoordinatorLayout) rootView, btnCreateCall, emptyState,
          recycleView, rootView_);
    }
    // Example: if btn_create_call and emptyState are found but recycleView is not, id still holds
    // R.id.recycleView, and the message ends with a resource name of the form
    // package:id/recycleView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
