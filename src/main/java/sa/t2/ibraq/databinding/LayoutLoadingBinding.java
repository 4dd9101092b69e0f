/*
 * Binds the layout_loading layout, which has a LinearLayout root and one AppCompatTextView,
 * txtDescription. inflate builds the tree and defers to bind. bind looks up the text view and
 * either returns the binding or throws NullPointerException naming the missing resource.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * A view binding class for the "layout_loading.xml
 * layout file".
 */
public final class LayoutLoadingBinding implements ViewBinding {
  /**
   * The root view object for the "layout_loading.xml
   * layout file".
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the 'txtDescription' view.
   */
  @NonNull
  public final AppCompatTextView txtDescription;

  private LayoutLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView txtDescription) {
    this.rootView = rootView;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtDescription;
      AppCompatTextView txtDescription = (AppCompatTextView) rootView.findViewById(id);
      // Breaking out skips the constructor call; the statements after the block look up the
      // resource name of id and throw.
      if (txtDescription == null) {
        break missingId;
      }

      // ClassCastException results if the root is not a LinearLayout.
      return new LayoutLoadingBinding((LinearLayout) rootView, txtDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
