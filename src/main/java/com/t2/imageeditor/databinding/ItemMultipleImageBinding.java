/*
 * Binds the item_multiple_image layout, whose root is an AppCompatImageView, so imgView and the
 * private root are the same object. inflate creates the view and bind wraps it after a null check
 * and a cast, without searching for child ids.
 */
package com.t2.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.t2.imageeditor.R;

public final class ItemMultipleImageBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView imgView;

  private ItemMultipleImageBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView imgView) {
    this.rootView = rootView;
    this.imgView = imgView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_multiple_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipleImageBinding bind(@NonNull View rootView) {
    // Guards the only input bind uses; a null root gives NullPointerException with the message
    // rootView instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException results if the root view is not an AppCompatImageView; this single
    // reference becomes both stored fields.
    AppCompatImageView imgView = (AppCompatImageView) rootView;

    return new ItemMultipleImageBinding((AppCompatImageView) rootView, imgView);
  }
}
