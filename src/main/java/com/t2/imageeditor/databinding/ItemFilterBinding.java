/*
 * Binds the item_filter layout, whose root is itself a PhotoEditorView, so rootView and
 * photoEditorView refer to the same object. bind does no id lookup; it only checks for null and
 * casts the root.
 */
package com.t2.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.t2.imageeditor.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class ItemFilterBinding implements ViewBinding {
  @NonNull
  private final PhotoEditorView rootView;

  @NonNull
  public final PhotoEditorView photoEditorView;

  private ItemFilterBinding(@NonNull PhotoEditorView rootView,
      @NonNull PhotoEditorView photoEditorView) {
    this.rootView = rootView;
    this.photoEditorView = photoEditorView;
  }

  @Override
  @NonNull
  public PhotoEditorView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    // An explicit check, since there is no lookup that could fail; a null root raises
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a PhotoEditorView; the same reference
    // fills both constructor arguments.
    PhotoEditorView photoEditorView = (PhotoEditorView) rootView;

    return new ItemFilterBinding((PhotoEditorView) rootView, photoEditorView);
  }
}
