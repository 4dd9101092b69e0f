/*
 * Binds the location message cell (R.layout.cell_child_message_location): a LinearLayout root with
 * one ImageView child. inflate creates the views and hands them to bind, which finds the image by
 * ID and reuses the root as locationLayout. If the image ID is missing, binding throws with its
 * resource name.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellChildMessageLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLocation;

  /**
   * Never looked up: bind casts the root, so this is the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout locationLayout;

  private CellChildMessageLocationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgLocation, @NonNull LinearLayout locationLayout) {
    this.rootView = rootView;
    this.imgLocation = imgLocation;
    this.locationLayout = locationLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChildMessageLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChildMessageLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done separately so that
    // attachToParent alone decides it.
    View root = inflater.inflate(R.layout.cell_child_message_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChildMessageLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only lookup that can fail; id keeps this value for the error message.
      id = R.id.imgLocation;
      ImageView imgLocation = rootView.findViewById(id);
      if (imgLocation == null) {
        break missingId;
      }

      // Casting here assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      LinearLayout locationLayout = (LinearLayout) rootView;

      return new CellChildMessageLocationBinding((LinearLayout) rootView, imgLocation,
          locationLayout);
    }
    // Reached only when imgLocation was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
