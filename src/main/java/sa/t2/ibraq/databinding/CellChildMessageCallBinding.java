/*
 * Binds the call-history cell (R.layout.cell_child_message_call): a CardView root with one
 * TextView child. inflate creates and optionally attaches the view; bind finds the single text
 * view by ID or throws with its resource name.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellChildMessageCallBinding implements ViewBinding {
  /**
   * Typed as CardView because bind casts the inflated root to that class.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtViewCallHistory;

  private CellChildMessageCallBinding(@NonNull CardView rootView,
      @NonNull TextView txtViewCallHistory) {
    this.rootView = rootView;
    this.txtViewCallHistory = txtViewCallHistory;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChildMessageCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChildMessageCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that addView below controls attachment; a null parent with
    // attachToParent=true fails there.
    View root = inflater.inflate(R.layout.cell_child_message_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChildMessageCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only lookup, so if binding fails, this is the ID reported.
      id = R.id.txtViewCallHistory;
      TextView txtViewCallHistory = rootView.findViewById(id);
      if (txtViewCallHistory == null) {
        break missingId;
      }

      // The cast happens after the lookup; a root that is not a CardView throws ClassCastException
      // rather than the missing-view error.
      return new CellChildMessageCallBinding((CardView) rootView, txtViewCallHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
