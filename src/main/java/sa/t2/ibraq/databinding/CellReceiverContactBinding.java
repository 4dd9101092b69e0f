/*
 * Gives typed, null-checked access to the eight views of the cell_receiver_contact layout under a
 * LinearLayout root: three text buttons, an image, two icon views, a contact name and a time
 * label. Inflating builds the view tree and hands its root to bind, which must find every child
 * before it builds the binding. A returned binding and its getRoot therefore refer to one fully
 * populated cell.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellReceiverContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddContact;

  @NonNull
  public final TextView btnInvite;

  @NonNull
  public final TextView btnMessage;

  @NonNull
  public final AppCompatImageView img;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ImageView imgViewStatus;

  @NonNull
  public final TextView txtViewContactName;

  @NonNull
  public final AppCompatTextView txtViewTime;

  /**
   * Private, so instances exist only through bind, after each of the eight lookups has returned a
   * view.
   */
  private CellReceiverContactBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAddContact, @NonNull TextView btnInvite, @NonNull TextView btnMessage,
      @NonNull AppCompatImageView img, @NonNull ImageView imgViewStared,
      @NonNull ImageView imgViewStatus, @NonNull TextView txtViewContactName,
      @NonNull AppCompatTextView txtViewTime) {
    this.rootView = rootView;
    this.btnAddContact = btnAddContact;
    this.btnInvite = btnInvite;
    this.btnMessage = btnMessage;
    this.img = img;
    this.imgViewStared = imgViewStared;
    this.imgViewStatus = imgViewStatus;
    this.txtViewContactName = txtViewContactName;
    this.txtViewTime = txtViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellReceiverContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellReceiverContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that match the
    // parent type, while addView below decides whether it is attached. A null parent with
    // attachToParent true fails at that addView.
    View root = inflater.inflate(R.layout.cell_receiver_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellReceiverContactBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The lookup order here fixes which id an error reports, so reordering these blocks changes
      // the message when several views are missing.
      id = R.id.btnAddContact;
      TextView btnAddContact = rootView.findViewById(id);
      if (btnAddContact == null) {
        break missingId;
      }

      id = R.id.btnInvite;
      TextView btnInvite = rootView.findViewById(id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.btnMessage;
      TextView btnMessage = rootView.findViewById(id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.img;
      AppCompatImageView img = rootView.findViewById(id);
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

      id = R.id.txtViewContactName;
      TextView txtViewContactName = rootView.findViewById(id);
      if (txtViewContactName == null) {
        break missingId;
      }

      id = R.id.txtViewTime;
      AppCompatTextView txtViewTime = rootView.findViewById(id);
      if (txtViewTime == null) {
        break missingId;
      }

      // Casting assumes the layout root is a LinearLayout; a different root raises
      // ClassCastException.
      return new CellReceiverContactBinding((LinearLayout) rootView, btnAddContact, btnInvite,
          btnMessage, img, imgViewStared, imgViewStatus, txtViewContactName, txtViewTime);
    }
    // getResourceName gives a full name in the form package:id/entry. If btnInvite and txtViewTime
    // are both absent, the exception ends with id/btnInvite, the first failure in order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
