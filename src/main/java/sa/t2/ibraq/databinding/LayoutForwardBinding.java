/*
 * Binds the layout_forward layout, whose root LinearLayout is also the only exposed view,
 * layoutForward. There are no child lookups, so bind cannot fail on a missing ID; it fails only on
 * a null root or a root of the wrong type.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * A view binding class for the "layout_forward.xml
 * layout file".
 */
public final class LayoutForwardBinding implements ViewBinding {
  /**
   * The root view object for the "layout_forward.xml
   * layout file".
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the 'layoutForward' view.
   */
  @NonNull
  public final LinearLayout layoutForward;

  private LayoutForwardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutForward) {
    this.rootView = rootView;
    this.layoutForward = layoutForward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutForwardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent supplying layout parameters; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_forward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutForwardBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missingId block, so a null root is rejected explicitly
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // layoutForward and the root are the same object.
    LinearLayout layoutForward = (LinearLayout) rootView;

    return new LayoutForwardBinding((LinearLayout) rootView, layoutForward);
  }
}
