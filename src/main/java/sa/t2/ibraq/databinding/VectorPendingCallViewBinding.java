/*
 * Inflates or binds the vector_pending_call_view layout, a RelativeLayout holding icon containers,
 * two icons, info and view containers, and two text views for a room name and a status. bind looks
 * up nine children by ID in a fixed order and builds the binding only when every lookup succeeds;
 * the first missing ID is turned into its resource name and thrown. mainView needs no lookup
 * because it is the root itself, exposed alongside getRoot.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class VectorPendingCallViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final RelativeLayout backIconContainer;

  @NonNull
  public final ImageView callIcon;

  @NonNull
  public final RelativeLayout callIconContainer;

  @NonNull
  public final LinearLayout callInfoContainer;

  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final LinearLayout pendingCallBackView;

  @NonNull
  public final LinearLayout pendingCallMainView;

  @NonNull
  public final TextView pendingCallRoomNameTextview;

  @NonNull
  public final TextView pendingCallStatusTextview;

  private VectorPendingCallViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backIcon, @NonNull RelativeLayout backIconContainer,
      @NonNull ImageView callIcon, @NonNull RelativeLayout callIconContainer,
      @NonNull LinearLayout callInfoContainer, @NonNull RelativeLayout mainView,
      @NonNull LinearLayout pendingCallBackView, @NonNull LinearLayout pendingCallMainView,
      @NonNull TextView pendingCallRoomNameTextview, @NonNull TextView pendingCallStatusTextview) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.backIconContainer = backIconContainer;
    this.callIcon = callIcon;
    this.callIconContainer = callIconContainer;
    this.callInfoContainer = callInfoContainer;
    this.mainView = mainView;
    this.pendingCallBackView = pendingCallBackView;
    this.pendingCallMainView = pendingCallMainView;
    this.pendingCallRoomNameTextview = pendingCallRoomNameTextview;
    this.pendingCallStatusTextview = pendingCallStatusTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VectorPendingCallViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VectorPendingCallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if any, only shapes layout params here; attachToParent true adds the view below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.vector_pending_call_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VectorPendingCallViewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first records its ID in id, so any break leaves id naming the view that was
    // missing; for example, if call_icon is absent, both back-icon lookups succeeded and the
    // message names id/call_icon.
    missingId: {
      id = R.id.back_icon;
      // Each typed assignment also requires the found view to be of the field's class, otherwise
      // ClassCastException is thrown.
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.back_icon_container;
      RelativeLayout backIconContainer = rootView.findViewById(id);
      if (backIconContainer == null) {
        break missingId;
      }

      id = R.id.call_icon;
      ImageView callIcon = rootView.findViewById(id);
      if (callIcon == null) {
        break missingId;
      }

      id = R.id.call_icon_container;
      RelativeLayout callIconContainer = rootView.findViewById(id);
      if (callIconContainer == null) {
        break missingId;
      }

      id = R.id.call_info_container;
      LinearLayout callInfoContainer = rootView.findViewById(id);
      if (callInfoContainer == null) {
        break missingId;
      }

      // mainView is the root itself, so it cannot be missing; placing it between lookups does not
      // change which missing ID is reported.
      RelativeLayout mainView = (RelativeLayout) rootView;

      id = R.id.pending_call_back_view;
      LinearLayout pendingCallBackView = rootView.findViewById(id);
      if (pendingCallBackView == null) {
        break missingId;
      }

      id = R.id.pending_call_main_view;
      LinearLayout pendingCallMainView = rootView.findViewById(id);
      if (pendingCallMainView == null) {
        break missingId;
      }

      id = R.id.pending_call_room_name_textview;
      TextView pendingCallRoomNameTextview = rootView.findViewById(id);
      if (pendingCallRoomNameTextview == null) {
        break missingId;
      }

      id = R.id.pending_call_status_textview;
      TextView pendingCallStatusTextview = rootView.findViewById(id);
      if (pendingCallStatusTextview == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null; the root cast needs a
      // RelativeLayout root.
      return new VectorPendingCallViewBinding((RelativeLayout) rootView, backIcon,
          backIconContainer, callIcon, callIconContainer, callInfoContainer, mainView,
          pendingCallBackView, pendingCallMainView, pendingCallRoomNameTextview,
          pendingCallStatusTextview);
    }
    // Resolves the failing ID, such as pending_call_status_textview, into its full resource name
    // for the message; getResourceName throws if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
