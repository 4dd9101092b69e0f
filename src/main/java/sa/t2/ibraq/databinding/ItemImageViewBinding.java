/*
 * Binds the item_image_view layout, whose only view is an AppCompatImageView that serves as both
 * root and profile image. No child lookups are made, so bind cannot fail on a missing ID. It fails
 * only on a null argument or a root of another type.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ItemImageViewBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final AppCompatImageView imgProfile;

  private ItemImageViewBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView imgProfile) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageViewBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java. Without this check, a null argument would produce a holder
    // whose fields are null; instead it throws at once with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The profile image is the root itself. The cast throws ClassCastException if the layout's top
    // element is another view type.
    AppCompatImageView imgProfile = (AppCompatImageView) rootView;

    return new ItemImageViewBinding((AppCompatImageView) rootView, imgProfile);
  }
}
