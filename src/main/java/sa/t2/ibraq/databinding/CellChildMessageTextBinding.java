/*
 * Binds the text message cell (R.layout.cell_child_message_text), whose whole layout is one
 * TextView. bind performs no ID lookups; it casts the root and stores it as both rootView and
 * txtViewMessage, so the two always refer to the same view.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellChildMessageTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtViewMessage;

  private CellChildMessageTextBinding(@NonNull TextView rootView,
      @NonNull TextView txtViewMessage) {
    this.rootView = rootView;
    this.txtViewMessage = txtViewMessage;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChildMessageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChildMessageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root TextView is the entire cell; when attachToParent is true it is added to parent,
    // which must then be non-null.
    View root = inflater.inflate(R.layout.cell_child_message_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChildMessageTextBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail, so this explicit check is the only guard before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A cast rather than a lookup: binding fails only with ClassCastException if the root is not a
    // TextView.
    TextView txtViewMessage = (TextView) rootView;

    return new CellChildMessageTextBinding((TextView) rootView, txtViewMessage);
  }
}
