/*
 * Binds the fragment_photo_editor layout, a FrameLayout root around one PhotoEditorView from the
 * photoeditor library. inflate produces the view tree and calls bind, which finds the editor view
 * by id and returns a binding, or throws naming the id when it is absent.
 */
package com.t2.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.t2.imageeditor.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class FragmentPhotoEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoEditorView photoEditorView;

  private FragmentPhotoEditorBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoEditorView photoEditorView) {
    this.rootView = rootView;
    this.photoEditorView = photoEditorView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; a given parent only determines the LayoutParams type, and
    // addView below performs any attachment.
    View root = inflater.inflate(R.layout.fragment_photo_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoEditorBinding bind(@NonNull View rootView) {
    int id;
    // If no PhotoEditorView is found the block is left early and the throw reports the id;
    // otherwise the root is cast to FrameLayout, throwing ClassCastException if it has another
    // type.
    missingId: {
      id = R.id.photoEditorView;
      PhotoEditorView photoEditorView = rootView.findViewById(id);
      if (photoEditorView == null) {
        break missingId;
      }

      return new FragmentPhotoEditorBinding((FrameLayout) rootView, photoEditorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
