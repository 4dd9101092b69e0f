/*
 * Binds the cell_sender_image layout, whose LinearLayout root holds an ImageAPILoading view, two
 * ImageViews and a time text view. Callers use either inflate overload or pass an existing root to
 * bind. Every path ends in bind, which checks each required view before it builds an instance.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ImageAPILoading;

/**
 * Every public field is final and set once in bind, so a held binding keeps pointing at the same
 * view objects.
 */
public final class CellSenderImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageAPILoading image;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ImageView imgViewStatus;

  @NonNull
  public final AppCompatTextView txtViewTime;

  private CellSenderImageBinding(@NonNull LinearLayout rootView, @NonNull ImageAPILoading image,
      @NonNull ImageView imgViewStared, @NonNull ImageView imgViewStatus,
      @NonNull AppCompatTextView txtViewTime) {
    this.rootView = rootView;
    this.image = image;
    this.imgViewStared = imgViewStared;
    this.imgViewStatus = imgViewStatus;
    this.txtViewTime = txtViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSenderImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Used when there is no container yet. The root stays unattached and gets no LayoutParams from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSenderImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_sender_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSenderImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.image;
      // findViewById takes its type from this variable, so a view with this id that is not an
      // ImageAPILoading throws ClassCastException here instead of returning null.
      ImageAPILoading image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imgViewStared;
      ImageView imgViewStared = rootView.findViewById(id);
      if (imgViewStared == null) {
        break missingId;
      }

      id = R.id.imgViewStatus;
      ImageView imgViewStatus = rootView.findViewById(id);
      if (imgViewStatus == null) {
        break missingId;
      }

      id = R.id.txtViewTime;
      AppCompatTextView txtViewTime = rootView.findViewById(id);
      if (txtViewTime == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root must itself be a LinearLayout for
      // the cast.
      return new CellSenderImageBinding((LinearLayout) rootView, image, imgViewStared, imgViewStatus,
          txtViewTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
