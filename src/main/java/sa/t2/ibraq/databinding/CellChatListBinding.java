/*
 * Binds the chat-list row layout (R.layout.cell_chat_list) to typed references for its views, so
 * callers never search the view tree themselves. A caller either inflates the layout through one
 * of the inflate methods or passes an already inflated root to bind. bind looks up each child by
 * ID in a fixed order and fails with the first ID it cannot find. On success, the private
 * constructor stores the references in final fields, so each lookup happens once per row instance.
 * The root ConstraintLayout is held twice, as rootView (returned by getRoot) and as rootLayout.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellChatListBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot(); it refers to the same object as the public
   * rootLayout field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout framLayout;

  @NonNull
  public final ImageView imageMute;

  @NonNull
  public final ImageView imagePin;

  @NonNull
  public final ImageView imgCall;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final AppCompatImageView imgSelect;

  @NonNull
  public final ImageView imgViewStatus;

  @NonNull
  public final LinearLayout layoutChatDetails;

  @NonNull
  public final LinearLayout layoutLastMessage;

  /**
   * Not found by ID: bind casts the root view itself, so rootLayout == getRoot() for every
   * instance.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView txtViewLastMessageDate;

  @NonNull
  public final TextView txtViewNickName;

  @NonNull
  public final TextView txtViewNotificationCount;

  @NonNull
  public final TextView txtViewlastMessage;

  private CellChatListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout framLayout,
      @NonNull ImageView imageMute, @NonNull ImageView imagePin, @NonNull ImageView imgCall,
      @NonNull AppCompatImageView imgProfile, @NonNull AppCompatImageView imgSelect,
      @NonNull ImageView imgViewStatus, @NonNull LinearLayout layoutChatDetails,
      @NonNull LinearLayout layoutLastMessage, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView txtViewLastMessageDate, @NonNull TextView txtViewNickName,
      @NonNull TextView txtViewNotificationCount, @NonNull TextView txtViewlastMessage) {
    this.rootView = rootView;
    this.framLayout = framLayout;
    this.imageMute = imageMute;
    this.imagePin = imagePin;
    this.imgCall = imgCall;
    this.imgProfile = imgProfile;
    this.imgSelect = imgSelect;
    this.imgViewStatus = imgViewStatus;
    this.layoutChatDetails = layoutChatDetails;
    this.layoutLastMessage = layoutLastMessage;
    this.rootLayout = rootLayout;
    this.txtViewLastMessageDate = txtViewLastMessageDate;
    this.txtViewNickName = txtViewNickName;
    this.txtViewNotificationCount = txtViewNotificationCount;
    this.txtViewlastMessage = txtViewlastMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container from which to build the root's layout_*
   * parameters, and the row is not attached anywhere.
   */
  @NonNull
  public static CellChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the
    // parent's type while leaving attachment to the next step. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.cell_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind then runs on the new root, so an inflated layout lacking a required ID throws here
    // rather than later.
    return bind(root);
  }

  @NonNull
  public static CellChatListBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a failed lookup it still holds the ID that was not found
    // and can be named in the error.
    int id;
    // Every null lookup breaks out of this labeled block and skips the return, landing at the
    // error code below. If several views are missing, the one checked earliest in this order is
    // the one reported.
    missingId: {
      id = R.id.framLayout;
      FrameLayout framLayout = rootView.findViewById(id);
      if (framLayout == null) {
        break missingId;
      }

      id = R.id.imageMute;
      ImageView imageMute = rootView.findViewById(id);
      if (imageMute == null) {
        break missingId;
      }

      id = R.id.image_pin;
      ImageView imagePin = rootView.findViewById(id);
      if (imagePin == null) {
        break missingId;
      }

      id = R.id.imgCall;
      ImageView imgCall = rootView.findViewById(id);
      if (imgCall == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      AppCompatImageView imgSelect = rootView.findViewById(id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.imgViewStatus;
      ImageView imgViewStatus = rootView.findViewById(id);
      if (imgViewStatus == null) {
        break missingId;
      }

      id = R.id.layoutChatDetails;
      LinearLayout layoutChatDetails = rootView.findViewById(id);
      if (layoutChatDetails == null) {
        break missingId;
      }

      id = R.id.layoutLastMessage;
      LinearLayout layoutLastMessage = rootView.findViewById(id);
      if (layoutLastMessage == null) {
        break missingId;
      }

      // A cast rather than a lookup; a root of any other type throws ClassCastException here
      // instead of the missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.txtViewLastMessageDate;
      TextView txtViewLastMessageDate = rootView.findViewById(id);
      if (txtViewLastMessageDate == null) {
        break missingId;
      }

      id = R.id.txtViewNickName;
      TextView txtViewNickName = rootView.findViewById(id);
      if (txtViewNickName == null) {
        break missingId;
      }

      id = R.id.txtViewNotificationCount;
      TextView txtViewNotificationCount = rootView.findViewById(id);
      if (txtViewNotificationCount == null) {
        break missingId;
      }

      id = R.id.txtViewlastMessage;
      TextView txtViewlastMessage = rootView.findViewById(id);
      if (txtViewlastMessage == null) {
        break missingId;
      }

      return new CellChatListBinding((ConstraintLayout) rootView, framLayout, imageMute, imagePin,
          imgCall, imgProfile, imgSelect, imgViewStatus, layoutChatDetails, layoutLastMessage,
          rootLayout, txtViewLastMessageDate, txtViewNickName, txtViewNotificationCount,
          txtViewlastMessage);
    }
    // getResourceName turns the int ID into its full resource name, so the message names the view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
