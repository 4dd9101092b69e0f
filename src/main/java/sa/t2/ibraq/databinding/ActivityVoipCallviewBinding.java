/*
 * Binds the video call screen layout to typed fields. These include the incoming-call accept and
 * reject controls with their labels, the in-call controls for hang up, mute, camera, speaker and
 * video, images of the other member, and a VectorPendingCallView header. The inflate overloads
 * create the view tree and pass it to bind. bind looks up eighteen children by id in a fixed order
 * and throws a NullPointerException naming the first one missing. The ConstraintLayout root is
 * cast rather than looked up, and is held both privately as rootView for getRoot and publicly as
 * callLayout.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.voip.VectorPendingCallView;

public final class ActivityVoipCallviewBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageButton acceptIncomingCall;
    @NonNull
    public final TextView acceptText;
    @NonNull
    public final AppCompatImageButton btnBack;
    /**
     * The layout's root itself, the same object as rootView, so it never causes a missing-view
     * error.
     */
    @NonNull
    public final ConstraintLayout callLayout;
    @NonNull
    public final CardView callMenuButtonsLayoutContainer;
    @NonNull
    public final AppCompatImageView callOtherMember;
    @NonNull
    public final ImageView callOtherMember2;
    @NonNull
    public final ImageView callSpeakerView;
    @NonNull
    public final ImageView callSwitchCameraView;
    @NonNull
    public final TextView declineText;
    @NonNull
    public final ImageView hangUpButton;
    @NonNull
    public final VectorPendingCallView headerPendingCallview;
    @NonNull
    public final ConstraintLayout incomingCallMenuButtonsLayoutContainer;
    /**
     * Typed as plain View, so any view class with id layout_case satisfies the lookup.
     */
    @NonNull
    public final View layoutCase;
    @NonNull
    public final ImageView muteAudio;
    @NonNull
    public final ImageView muteLocalCamera;
    @NonNull
    public final ImageView profileImg;
    /**
     * Same instance as callLayout; kept private and returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageButton rejectIncomingCall;
    @NonNull
    public final ImageView startVideoCall;

    /**
     * Arguments are positional and must match the order used in bind. callLayout and rootView
     * receive the same object.
     */
    private ActivityVoipCallviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageButton acceptIncomingCall, @NonNull TextView acceptText,
            @NonNull AppCompatImageButton btnBack, @NonNull ConstraintLayout callLayout,
            @NonNull CardView callMenuButtonsLayoutContainer, @NonNull AppCompatImageView callOtherMember,
            @NonNull ImageView callOtherMember2, @NonNull ImageView callSpeakerView,
            @NonNull ImageView callSwitchCameraView, @NonNull TextView declineText, @NonNull ImageView hangUpButton,
            @NonNull VectorPendingCallView headerPendingCallview,
            @NonNull ConstraintLayout incomingCallMenuButtonsLayoutContainer, @NonNull View layoutCase,
            @NonNull ImageView muteAudio, @NonNull ImageView muteLocalCamera, @NonNull ImageView profileImg,
            @NonNull AppCompatImageButton rejectIncomingCall, @NonNull ImageView startVideoCall) {
        this.rootView = rootView;
        this.acceptIncomingCall = acceptIncomingCall;
        this.acceptText = acceptText;
        this.btnBack = btnBack;
        this.callLayout = callLayout;
        this.callMenuButtonsLayoutContainer = callMenuButtonsLayoutContainer;
        this.callOtherMember = callOtherMember;
        this.callOtherMember2 = callOtherMember2;
        this.callSpeakerView = callSpeakerView;
        this.callSwitchCameraView = callSwitchCameraView;
        this.declineText = declineText;
        this.hangUpButton = hangUpButton;
        this.headerPendingCallview = headerPendingCallview;
        this.incomingCallMenuButtonsLayoutContainer = incomingCallMenuButtonsLayoutContainer;
        this.layoutCase = layoutCase;
        this.muteAudio = muteAudio;
        this.muteLocalCamera = muteLocalCamera;
        this.profileImg = profileImg;
        this.rejectIncomingCall = rejectIncomingCall;
        this.startVideoCall = startVideoCall;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVoipCallviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so nothing is attached and the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVoipCallviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // VectorPendingCallView and the other view classes are constructed during this inflation,
        // before bind runs. attachToParent true requires a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.activity_voip_callview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVoipCallviewBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id, which is reported below.
        int id;
        // Lookups follow field order, and the first missing id wins. For example, if both
        // decline_text and mute_audio are absent, decline_text is reached first and named in the
        // exception.
        missingId: {
            id = R.id.accept_incoming_call;
            AppCompatImageButton acceptIncomingCall = rootView.findViewById(id);
            if (acceptIncomingCall == null) {
                break missingId;
            }

            id = R.id.accept_text;
            TextView acceptText = rootView.findViewById(id);
            if (acceptText == null) {
                break missingId;
            }

            id = R.id.btnBack;
            AppCompatImageButton btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            // The cast runs after three lookups and before the rest. A root that is not a
            // ConstraintLayout throws ClassCastException here, even if later views would also be
            // missing.
            ConstraintLayout callLayout = (ConstraintLayout) rootView;

            id = R.id.call_menu_buttons_layout_container;
            // The inferred cast means a view with this id that is not a CardView throws
            // ClassCastException instead of breaking out.
            CardView callMenuButtonsLayoutContainer = rootView.findViewById(id);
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

            id = R.id.decline_text;
            TextView declineText = rootView.findViewById(id);
            if (declineText == null) {
                break missingId;
            }

            id = R.id.hang_up_button;
            ImageView hangUpButton = rootView.findViewById(id);
            if (hangUpButton == null) {
                break missingId;
            }

            id = R.id.header_pending_callview;
            // Only a VectorPendingCallView with this id is accepted; another class here throws
            // ClassCastException at the assignment.
            VectorPendingCallView headerPendingCallview = rootView.findViewById(id);
            if (headerPendingCallview == null) {
                break missingId;
            }

            id = R.id.incoming_call_menu_buttons_layout_container;
            // Expected to be a ConstraintLayout nested under the root, and found by searching all
            // descendants.
            ConstraintLayout incomingCallMenuButtonsLayoutContainer = rootView.findViewById(id);
            if (incomingCallMenuButtonsLayoutContainer == null) {
                break missingId;
            }

            id = R.id.layout_case;
            // Any non-null view passes, since no narrower type is required.
            View layoutCase = rootView.findViewById(id);
            if (layoutCase == null) {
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

            id = R.id.profile_img;
            ImageView profileImg = rootView.findViewById(id);
            if (profileImg == null) {
                break missingId;
            }

            id = R.id.reject_incoming_call;
            AppCompatImageButton rejectIncomingCall = rootView.findViewById(id);
            if (rejectIncomingCall == null) {
                break missingId;
            }

            id = R.id.start_video_call;
            ImageView startVideoCall = rootView.findViewById(id);
            if (startVideoCall == null) {
                break missingId;
            }

            // The root appears twice in the call, cast once for rootView and once as callLayout.
            return new ActivityVoipCallviewBinding((ConstraintLayout) rootView, acceptIncomingCall, acceptText,
                    btnBack, callLayout, callMenuButtonsLayoutContainer, callOtherMember, callOtherMember2,
                    callSpeakerView, callSwitchCameraView, declineText, hangUpButton, headerPendingCallview,
                    incomingCallMenuButtonsLayoutContainer, layoutCase, muteAudio, muteLocalCamera, profileImg,
                    rejectIncomingCall, startVideoCall);
        }
        // Converts the id left by the failing lookup into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
