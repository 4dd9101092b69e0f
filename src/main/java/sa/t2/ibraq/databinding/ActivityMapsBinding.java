/*
 * Exposes the maps layout's FrameLayout root, the send-location card and the location text view.
 * Both inflate overloads call bind, which casts the root and then requires the two children. If a
 * child is missing, bind throws naming that id.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ActivityMapsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same instance as the public rootView field.
   */
  @NonNull
  private final FrameLayout root;

  /**
   * Assigned from the same cast root as root, so the two fields refer to one FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CardView sendLocation;

  @NonNull
  public final TextView txtViewLocation;

  private ActivityMapsBinding(@NonNull FrameLayout root, @NonNull FrameLayout rootView,
      @NonNull CardView sendLocation, @NonNull TextView txtViewLocation) {
    this.root = root;
    this.rootView = rootView;
    this.sendLocation = sendLocation;
    this.txtViewLocation = txtViewLocation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only; attachToParent decides whether addView runs
    // below.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    // Cast before the labeled block, so a non-FrameLayout root throws ClassCastException before
    // any child check.
    FrameLayout rootView_ = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.sendLocation;
      CardView sendLocation = (CardView) rootView.findViewById(id);
      if (sendLocation == null) {
        break missingId;
      }

      id = R.id.txtViewLocation;
      TextView txtViewLocation = (TextView) rootView.findViewById(id);
      if (txtViewLocation == null) {
        break missingId;
      }

      // Passes the root twice, once cast inline and once as rootView_, so both fields hold it.
      return new ActivityMapsBinding((FrameLayout) rootView, rootView_, sendLocation,
          txtViewLocation);
    }
    // The message names sendLocation if that id fails, since txtViewLocation is checked only after
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
