/*
 * Wraps the call screen layout in one object that holds a typed reference to each control and
 * container, so callers reach the accept, reject, hang-up, mute, speaker, camera and chat views
 * without looking them up themselves. Both inflate overloads build the tree from
 * R.layout.activity_callview and pass its root to bind, which also works on a tree inflated
 * elsewhere. bind looks up every id in a fixed order and stops at the first one missing, reporting
 * it as a NullPointerException that names the resource. The constructor runs only once all lookups
 * have succeeded, so a returned binding has no null field.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.circularreveal.CircularRevealRelativeLayout;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.voip.VectorPendingCallView;

/**
 * A view binding class for the layout activity_callview.xml.
 */
public final class ActivityCallviewBinding implements ViewBinding {
  /**
   * Holds the same object as the public rootView field, because bind casts the one root view for
   * both; getRoot returns this one.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final AppCompatImageButton acceptIncomingCall;

  @NonNull
  public final RelativeLayout callLayout;

  @NonNull
  public final LinearLayout callMenuButtonsLayoutContainer;

  @NonNull
  public final AppCompatImageView callOtherMember;

  @NonNull
  public final ImageView callOtherMember2;

  @NonNull
  public final ImageView callSpeakerView;

  @NonNull
  public final ImageView callSwitchCameraView;

  @NonNull
  public final ImageView hangUpButton;

  /**
   * The field type comes from findViewById's generic return, so if a view with this id has another
   * class, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VectorPendingCallView headerPendingCallview;

  @NonNull
  public final CircularRevealRelativeLayout incomingCallMenuButtonsLayoutContainer;

  @NonNull
  public final ImageView muteAudio;

  @NonNull
  public final ImageView muteLocalCamera;

  @NonNull
  public final AppCompatImageButton rejectIncomingCall;

  @NonNull
  public final ImageView roomChatLink;

  /**
   * Exposes the root under the layout's own id name; it is the same RelativeLayout that getRoot
   * returns, not a child of it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView startVideoCall;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityCallviewBinding(@NonNull RelativeLayout rootView_,
      @NonNull AppCompatImageButton acceptIncomingCall, @NonNull RelativeLayout callLayout,
      @NonNull LinearLayout callMenuButtonsLayoutContainer,
      @NonNull AppCompatImageView callOtherMember, @NonNull ImageView callOtherMember2,
      @NonNull ImageView callSpeakerView, @NonNull ImageView callSwitchCameraView,
      @NonNull ImageView hangUpButton, @NonNull VectorPendingCallView headerPendingCallview,
      @NonNull CircularRevealRelativeLayout incomingCallMenuButtonsLayoutContainer,
      @NonNull ImageView muteAudio, @NonNull ImageView muteLocalCamera,
      @NonNull AppCompatImageButton rejectIncomingCall, @NonNull ImageView roomChatLink,
      @NonNull RelativeLayout rootView, @NonNull ImageView startVideoCall) {
    this.rootView_ = rootView_;
    this.acceptIncomingCall = acceptIncomingCall;
    this.callLayout = callLayout;
    this.callMenuButtonsLayoutContainer = callMenuButtonsLayoutContainer;
    this.callOtherMember = callOtherMember;
    this.callOtherMember2 = callOtherMember2;
    this.callSpeakerView = callSpeakerView;
    this.callSwitchCameraView = callSwitchCameraView;
    this.hangUpButton = hangUpButton;
    this.headerPendingCallview = headerPendingCallview;
    this.incomingCallMenuButtonsLayoutContainer = incomingCallMenuButtonsLayoutContainer;
    this.muteAudio = muteAudio;
    this.muteLocalCamera = muteLocalCamera;
    this.rejectIncomingCall = rejectIncomingCall;
    this.roomChatLink = roomChatLink;
    this.rootView = rootView;
    this.startVideoCall = startVideoCall;
  }

  /**
   * Returns the RelativeLayout that was passed to bind, which is the top of the whole call screen
   * tree.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and is not attached; the
   * caller must place it itself.
   */
  @NonNull
  public static ActivityCallviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView after inflation.
   */
  @NonNull
  public static ActivityCallviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only to generate layout params and return the
    // layout's own root; with true it would return parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_callview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view must be a RelativeLayout, or the casts near the end of this method throw
   * ClassCastException even after every lookup has succeeded.
   */
  @NonNull
  public static ActivityCallviewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id that failed,
    // so the code after the block knows which view to report.
    missingId: {
      id = R.id.accept_incoming_call;
      AppCompatImageButton acceptIncomingCall = rootView.findViewById(id);
      if (acceptIncomingCall == null) {
        break missingId;
      }

      id = R.id.call_layout;
      RelativeLayout callLayout = rootView.findViewById(id);
      if (callLayout == null) {
        break missingId;
      }

      id = R.id.call_menu_buttons_layout_container;
      LinearLayout callMenuButtonsLayoutContainer = rootView.findViewById(id);
      if (callMenuButtonsLayoutContainer == null) {
        break missingId;
      }

      id = R.id.call_other_member;
      AppCompatImageView callOtherMember = rootView.findViewById(id);
      if (callOtherMember == null) {
        break missingId;
      }

      id = R.id.call_other_member2;
      ImageView callOtherMember2 = rootView.findViewById(id);
      if (callOtherMember2 == null) {
        break missingId;
      }

      id = R.id.call_speaker_view;
      ImageView callSpeakerView = rootView.findViewById(id);
      if (callSpeakerView == null) {
        break missingId;
      }

      id = R.id.call_switch_camera_view;
      ImageView callSwitchCameraView = rootView.findViewById(id);
      if (callSwitchCameraView == null) {
        break missingId;
      }

      id = R.id.hang_up_button;
      ImageView hangUpButton = rootView.findViewById(id);
      if (hangUpButton == null) {
        break missingId;
      }

      id = R.id.header_pending_callview;
      VectorPendingCallView headerPendingCallview = rootView.findViewById(id);
      if (headerPendingCallview == null) {
        break missingId;
      }

      id = R.id.incoming_call_menu_buttons_layout_container;
      CircularRevealRelativeLayout incomingCallMenuButtonsLayoutContainer = rootView.findViewById(id);
      if (incomingCallMenuButtonsLayoutContainer == null) {
        break missingId;
      }

      id = R.id.mute_audio;
      ImageView muteAudio = rootView.findViewById(id);
      if (muteAudio == null) {
        break missingId;
      }

      id = R.id.mute_local_camera;
      ImageView muteLocalCamera = rootView.findViewById(id);
      if (muteLocalCamera == null) {
        break missingId;
      }

      id = R.id.reject_incoming_call;
      AppCompatImageButton rejectIncomingCall = rootView.findViewById(id);
      if (rejectIncomingCall == null) {
        break missingId;
      }

      id = R.id.room_chat_link;
      ImageView roomChatLink = rootView.findViewById(id);
      if (roomChatLink == null) {
        break missingId;
      }

      // The root is a field itself, so it is cast here instead of looked up. Because this cast
      // runs before start_video_call is checked, a root of the wrong class fails with
      // ClassCastException even if that view is also missing.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.start_video_call;
      ImageView startVideoCall = rootView.findViewById(id);
      if (startVideoCall == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the root is cast again for rootView_, so two
      // fields point at one view.
      return new ActivityCallviewBinding((RelativeLayout) rootView, acceptIncomingCall, callLayout,
          callMenuButtonsLayoutContainer, callOtherMember, callOtherMember2, callSpeakerView,
          callSwitchCameraView, hangUpButton, headerPendingCallview,
          incomingCallMenuButtonsLayoutContainer, muteAudio, muteLocalCamera, rejectIncomingCall,
          roomChatLink, rootView2, startVideoCall);
    }
    // Turns the numeric id into its full resource name, of the form package:type/entry. If both
    // hang_up_button and mute_audio are absent, hang_up_button is reported because it is looked up
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding with a null field is ever returned; the error surfaces during
    // inflate or bind instead of at the first use of a view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
