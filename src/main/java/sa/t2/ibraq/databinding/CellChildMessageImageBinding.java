/*
 * Binds the image message cell (R.layout.cell_child_message_image), whose layout is a single
 * ImageAPILoading view with no children to look up. bind casts the root and stores it as both
 * rootView and image, so both references are always the same object and binding cannot fail on a
 * missing ID.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ImageAPILoading;

public final class CellChildMessageImageBinding implements ViewBinding {
  @NonNull
  private final ImageAPILoading rootView;

  @NonNull
  public final ImageAPILoading image;

  private CellChildMessageImageBinding(@NonNull ImageAPILoading rootView,
      @NonNull ImageAPILoading image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageAPILoading getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChildMessageImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChildMessageImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is the ImageAPILoading itself, so the parent only shapes its layout params
    // unless attachToParent adds it.
    View root = inflater.inflate(R.layout.cell_child_message_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChildMessageImageBinding bind(@NonNull View rootView) {
    // With no child lookups there is no ID to report, so a null root is rejected here with a
    // message naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The only check left is the type: a root of any other class throws ClassCastException.
    ImageAPILoading image = (ImageAPILoading) rootView;

    return new CellChildMessageImageBinding((ImageAPILoading) rootView, image);
  }
}
