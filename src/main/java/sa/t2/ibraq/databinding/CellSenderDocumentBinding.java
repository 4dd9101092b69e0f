/*
 * Binds the cell_sender_document layout: it inflates the layout or takes an already inflated root,
 * finds five required child views by id, and keeps them with the LinearLayout root in final
 * fields. Both inflate overloads end in bind, the only place an instance is created, so an
 * instance never holds a null view. A missing view fails at once with a NullPointerException that
 * names its resource.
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

public final class CellSenderDocumentBinding implements ViewBinding {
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

  private CellSenderDocumentBinding(@NonNull LinearLayout rootView, @NonNull ImageView img,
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
  public static CellSenderDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into LayoutParams until the
    // view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSenderDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root instead of the parent, and
    // bind needs that root, while the parent still shapes the LayoutParams. attachToParent true
    // therefore needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.cell_sender_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSenderDocumentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first null lookup jumps past the return with id still set to that view, so only one id
    // is reported. For example, if img is found but imgViewStared is not, id is R.id.imgViewStared
    // at the break.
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

      // The root itself must be a LinearLayout, or this cast throws ClassCastException even when
      // every child was found.
      return new CellSenderDocumentBinding((LinearLayout) rootView, img, imgViewStared,
          imgViewStatus, txtViewDocumentDetails, txtViewTime);
    }
    // getResourceName gives the package:type/entry form, so a missing txtViewTime yields a message
    // ending in id/txtViewTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
