/*
 * Binds the document message cell (R.layout.cell_child_message_document): a LinearLayout root
 * holding an icon, a details label, a progress area and two retry containers. inflate inflates
 * against an optional parent and passes the root to bind. bind looks up seven children by ID in
 * order and stops at the first missing one with an exception naming it. Unlike the contact cell,
 * this binding keeps no separate field for the root layout beyond rootView.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellChildMessageDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView cancel;

  /**
   * A plain ImageView, while cancel is an AppCompatImageView; the assignment in bind relies on the
   * view under each ID having the matching type.
   */
  @NonNull
  public final ImageView img;

  /**
   * A FrameLayout separate from the ProgressBar; bind needs both IDs, even though they may be
   * nested in the layout.
   */
  @NonNull
  public final FrameLayout loadingBar;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout retry;

  @NonNull
  public final LinearLayout retryDownload;

  @NonNull
  public final TextView txtViewDocumentDetails;

  private CellChildMessageDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView cancel, @NonNull ImageView img, @NonNull FrameLayout loadingBar,
      @NonNull ProgressBar progress, @NonNull LinearLayout retry,
      @NonNull LinearLayout retryDownload, @NonNull TextView txtViewDocumentDetails) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.img = img;
    this.loadingBar = loadingBar;
    this.progress = progress;
    this.retry = retry;
    this.retryDownload = retryDownload;
    this.txtViewDocumentDetails = txtViewDocumentDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChildMessageDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChildMessageDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so attachment happens at most once, through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cell_child_message_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChildMessageDocumentBinding bind(@NonNull View rootView) {
    int id;
    // Single exit point for failures: each null lookup breaks here with id set to the ID that
    // failed.
    missingId: {
      id = R.id.cancel;
      AppCompatImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      FrameLayout loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.retry;
      LinearLayout retry = rootView.findViewById(id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.retryDownload;
      LinearLayout retryDownload = rootView.findViewById(id);
      if (retryDownload == null) {
        break missingId;
      }

      id = R.id.txtViewDocumentDetails;
      TextView txtViewDocumentDetails = rootView.findViewById(id);
      if (txtViewDocumentDetails == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at this point, after every child lookup has
      // succeeded.
      return new CellChildMessageDocumentBinding((LinearLayout) rootView, cancel, img, loadingBar,
          progress, retry, retryDownload, txtViewDocumentDetails);
    }
    // Converts the failing int ID into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
