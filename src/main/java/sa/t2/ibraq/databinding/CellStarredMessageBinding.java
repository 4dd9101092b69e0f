/*
 * Binds the cell_starred_message layout and exposes a profile image, an inner LinearLayout, two
 * text views, and the root itself under the extra name parentView. inflate produces the root and
 * passes it to bind. bind checks four ids in order and throws naming the first absent one;
 * otherwise it returns a binding whose fields are all non-null.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellStarredMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final LinearLayout layoutInternalView;

  /**
   * The same object as rootView and getRoot(), typed as LinearLayout. It has no lookup of its own.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView txtViewLastMessageDate;

  private CellStarredMessageBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgProfile, @NonNull LinearLayout layoutInternalView,
      @NonNull LinearLayout parentView, @NonNull TextView textName,
      @NonNull TextView txtViewLastMessageDate) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
    this.layoutInternalView = layoutInternalView;
    this.parentView = parentView;
    this.textName = textName;
    this.txtViewLastMessageDate = txtViewLastMessageDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellStarredMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellStarredMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout root, not the parent, comes back for bind.
    View root = inflater.inflate(R.layout.cell_starred_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellStarredMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.layoutInternalView;
      LinearLayout layoutInternalView = rootView.findViewById(id);
      if (layoutInternalView == null) {
        break missingId;
      }

      // The root is reused instead of searched for, so this step cannot reach the missing-id path.
      // Only a root of another type fails here, with ClassCastException.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.textName;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.txtViewLastMessageDate;
      TextView txtViewLastMessageDate = rootView.findViewById(id);
      if (txtViewLastMessageDate == null) {
        break missingId;
      }

      return new CellStarredMessageBinding((LinearLayout) rootView, imgProfile, layoutInternalView,
          parentView, textName, txtViewLastMessageDate);
    }
    // Suppose imgProfile and layoutInternalView were found but textName was not. Then id is
    // R.id.textName, and the message ends in id/textName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
