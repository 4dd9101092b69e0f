/*
 * Binds the cell_account layout, a LinearLayout row with a selection icon, an account image and
 * two texts. inflate creates the row, attaches it only when asked, and hands it to bind. bind
 * fetches the four children by id and casts the root, and any child it cannot find stops binding
 * with a NullPointerException naming its id.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView icIsSelect;

  @NonNull
  public final AppCompatImageView imgAccount;

  @NonNull
  public final AppCompatTextView txtViewAccountName;

  @NonNull
  public final AppCompatTextView txtViewAccountSigned;

  private CellAccountBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView icIsSelect, @NonNull AppCompatImageView imgAccount,
      @NonNull AppCompatTextView txtViewAccountName,
      @NonNull AppCompatTextView txtViewAccountSigned) {
    this.rootView = rootView;
    this.icIsSelect = icIsSelect;
    this.imgAccount = imgAccount;
    this.txtViewAccountName = txtViewAccountName;
    this.txtViewAccountSigned = txtViewAccountSigned;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_account, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAccountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are absent only the first one is reported,
      // icIsSelect before imgAccount and so on.
      id = R.id.icIsSelect;
      AppCompatImageView icIsSelect = rootView.findViewById(id);
      if (icIsSelect == null) {
        break missingId;
      }

      id = R.id.imgAccount;
      AppCompatImageView imgAccount = rootView.findViewById(id);
      if (imgAccount == null) {
        break missingId;
      }

      id = R.id.txtViewAccountName;
      AppCompatTextView txtViewAccountName = rootView.findViewById(id);
      if (txtViewAccountName == null) {
        break missingId;
      }

      id = R.id.txtViewAccountSigned;
      AppCompatTextView txtViewAccountSigned = rootView.findViewById(id);
      if (txtViewAccountSigned == null) {
        break missingId;
      }

      // All four lookups have succeeded here; the root cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new CellAccountBinding((LinearLayout) rootView, icIsSelect, imgAccount,
          txtViewAccountName, txtViewAccountSigned);
    }
    // Example: a row missing only txtViewAccountSigned passes the first three checks and then
    // throws with a message ending in id/txtViewAccountSigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
