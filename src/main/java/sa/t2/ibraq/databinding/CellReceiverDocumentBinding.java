/*
 * Gives typed, null-checked access to the views of the cell_receiver_document layout: an image,
 * two icon views, a details label and a time label under a LinearLayout root. The inflate methods
 * produce the view tree, and bind resolves each child by id. bind returns a binding only when all
 * five views exist, and otherwise throws with the name of the first missing one.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellReceiverDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ImageView imgViewStatus;

  @NonNull
  public final TextView txtViewDocumentDetails;

  @NonNull
  public final AppCompatTextView txtViewTime;

  /**
   * Private; bind is its one caller and passes only views it has already null-checked.
   */
  private CellReceiverDocumentBinding(@NonNull LinearLayout rootView, @NonNull ImageView img,
      @NonNull ImageView imgViewStared, @NonNull ImageView imgViewStatus,
      @NonNull TextView txtViewDocumentDetails, @NonNull AppCompatTextView txtViewTime) {
    this.rootView = rootView;
    this.img = img;
    this.imgViewStared = imgViewStared;
    this.imgViewStatus = imgViewStatus;
    this.txtViewDocumentDetails = txtViewDocumentDetails;
    this.txtViewTime = txtViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellReceiverDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is inflated without container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellReceiverDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent here only shapes the root's layout params. Whether the root is attached
    // depends on attachToParent, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.cell_receiver_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellReceiverDocumentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.img;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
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

      id = R.id.txtViewDocumentDetails;
      TextView txtViewDocumentDetails = rootView.findViewById(id);
      if (txtViewDocumentDetails == null) {
        break missingId;
      }

      id = R.id.txtViewTime;
      AppCompatTextView txtViewTime = rootView.findViewById(id);
      if (txtViewTime == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root and throws ClassCastException otherwise.
      return new CellReceiverDocumentBinding((LinearLayout) rootView, img, imgViewStared,
          imgViewStatus, txtViewDocumentDetails, txtViewTime);
    }
    // Here id is the lookup that failed first. With img present and imgViewStatus missing, the
    // error names imgViewStatus, and the later checks never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
