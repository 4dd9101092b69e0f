/*
 * Binds the contact message cell (R.layout.cell_child_message_contact): a LinearLayout root with
 * an image, a name label, a progress area and two retry containers. inflate creates the views and
 * hands the root to bind, which looks up seven children by ID in order and uses the root itself as
 * layoutContact. The first child it cannot find aborts binding with a NullPointerException naming
 * that ID. All references are final and set once in the private constructor.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellChildMessageContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView cancel;

  @NonNull
  public final AppCompatImageView contactImage;

  @NonNull
  public final LinearLayout layoutContact;

  /**
   * A FrameLayout container, kept separate from progress below; both are looked up independently,
   * so the layout must supply both IDs.
   */
  @NonNull
  public final FrameLayout loadingBar;

  @NonNull
  public final ProgressBar progress;

  /**
   * retry and retryDownload are distinct LinearLayouts with distinct IDs; bind requires both to
   * exist.
   */
  @NonNull
  public final LinearLayout retry;

  @NonNull
  public final LinearLayout retryDownload;

  @NonNull
  public final TextView txtViewContactName;

  private CellChildMessageContactBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView cancel, @NonNull AppCompatImageView contactImage,
      @NonNull LinearLayout layoutContact, @NonNull FrameLayout loadingBar,
      @NonNull ProgressBar progress, @NonNull LinearLayout retry,
      @NonNull LinearLayout retryDownload, @NonNull TextView txtViewContactName) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.contactImage = contactImage;
    this.layoutContact = layoutContact;
    this.loadingBar = loadingBar;
    this.progress = progress;
    this.retry = retry;
    this.retryDownload = retryDownload;
    this.txtViewContactName = txtViewContactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChildMessageContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChildMessageContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve the root's layout params; attachment is left to the
    // addView below.
    View root = inflater.inflate(R.layout.cell_child_message_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChildMessageContactBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the failing ID in id for the message after the
    // block.
    missingId: {
      id = R.id.cancel;
      AppCompatImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.contactImage;
      AppCompatImageView contactImage = rootView.findViewById(id);
      if (contactImage == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it sits between lookups without affecting which
      // ID is reported.
      LinearLayout layoutContact = (LinearLayout) rootView;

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

      id = R.id.txtViewContactName;
      TextView txtViewContactName = rootView.findViewById(id);
      if (txtViewContactName == null) {
        break missingId;
      }

      // Only reached when all seven lookups returned non-null.
      return new CellChildMessageContactBinding((LinearLayout) rootView, cancel, contactImage,
          layoutContact, loadingBar, progress, retry, retryDownload, txtViewContactName);
    }
    // Only the first missing ID is reported; fixing it can expose the next missing one on the
    // following run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
