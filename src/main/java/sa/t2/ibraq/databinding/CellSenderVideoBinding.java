/*
 * Binds the cell_sender_video layout: a LinearLayout root holding a VideoViewAPILoading field
 * named image, two ImageViews and a time text view. Instances come only from bind, reached
 * directly or through inflate. bind either returns a fully populated binding or throws; it never
 * returns a partial one.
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
import sa.t2.ibraq.ui.views.VideoViewAPILoading;

public final class CellSenderVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up with R.id.image, the same id constant the image cell binding uses. Which class it
   * resolves to depends only on the layout that was inflated.
   */
  @NonNull
  public final VideoViewAPILoading image;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ImageView imgViewStatus;

  @NonNull
  public final AppCompatTextView txtViewTime;

  private CellSenderVideoBinding(@NonNull LinearLayout rootView,
      @NonNull VideoViewAPILoading image, @NonNull ImageView imgViewStared,
      @NonNull ImageView imgViewStatus, @NonNull AppCompatTextView txtViewTime) {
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
  public static CellSenderVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSenderVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_sender_video, parent, false);
    // With attachToParent true the root is added as the parent's last child. A null parent here
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSenderVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break leaves id at the view that was just searched for. The order image, imgViewStared,
    // imgViewStatus, txtViewTime decides which id is reported when several are missing.
    missingId: {
      id = R.id.image;
      VideoViewAPILoading image = rootView.findViewById(id);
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

      // Reached only when all four views were found. The root must itself be a LinearLayout.
      return new CellSenderVideoBinding((LinearLayout) rootView, image, imgViewStared, imgViewStatus,
          txtViewTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
