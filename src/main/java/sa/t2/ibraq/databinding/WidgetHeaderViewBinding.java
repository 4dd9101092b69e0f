/*
 * Inflates or binds the widget_header_view layout, whose root is a HeaderView from the app's
 * ui.views package, and exposes the TextView inside it as name. Both inflate overloads go through
 * bind, which returns a binding only when the name ID is found.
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
import sa.t2.ibraq.ui.views.HeaderView;

public final class WidgetHeaderViewBinding implements ViewBinding {
  @NonNull
  private final HeaderView rootView;

  @NonNull
  public final TextView name;

  private WidgetHeaderViewBinding(@NonNull HeaderView rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public HeaderView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides only layout params; attaching happens below when asked and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the layout root to be a HeaderView; a root of another class throws
      // ClassCastException.
      return new WidgetHeaderViewBinding((HeaderView) rootView, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
