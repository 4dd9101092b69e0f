/*
 * Binds a layout whose ConstraintLayout root holds a single FrameLayout container, exposing that
 * container for callers to fill. inflate builds the tree and passes it to bind, which requires the
 * fragment_container view and throws a NullPointerException naming it if it is absent.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * A view binding class for the layout activity_fragment_viewer.xml.
 */
public final class ActivityFragmentViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only child bound here; its field type comes from findViewById's generic return, so a view
   * of another class with this id makes bind throw ClassCastException.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityFragmentViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root for bind; parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fragment_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentViewerBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break from this block can only mean fragment_container is missing.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after the container
      // has been found.
      return new ActivityFragmentViewerBinding((ConstraintLayout) rootView, fragmentContainer);
    }
    // Converts the id into its package:type/entry resource name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
