/*
 * Binds the voice call screen layout, whose RelativeLayout root holds the accept and reject
 * buttons, their RippleBackground animations, a circular-reveal container, the inviter details and
 * user images. The inflate overloads build the tree and call bind. bind looks up ten children by
 * id in a fixed order and throws a NullPointerException naming the first one missing. The root is
 * not looked up: it is cast from the given view and stored twice, privately as root for getRoot
 * and publicly as rootView, so both fields always refer to the same object.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.circularreveal.CircularRevealRelativeLayout;
import com.skyfishjy.library.RippleBackground;

import sa.t2.ibraq.R;

public final class ActivityVoipCallBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageButton btnAcceptCall;
    @NonNull
    public final RippleBackground btnAnswerAnimation;
    @NonNull
    public final RippleBackground btnDeclineAnimation;
    @NonNull
    public final AppCompatImageButton btnRejectCall;
    @NonNull
    public final CircularRevealRelativeLayout incomingCallMenuButtonsLayoutContainer;
    @NonNull
    public final LinearLayout layoutInvitedBy;
    /**
     * Same instance as rootView; kept private and returned by getRoot.
     */
    @NonNull
    private final RelativeLayout root;
    /**
     * The layout root itself, exposed for callers that use the field rather than getRoot().
     */
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final AppCompatImageView userImage;
    @NonNull
    public final AppCompatImageView userImageRound;
    @NonNull
    public final TextView userInviteDesc;
    @NonNull
    public final AppCompatImageView userInviteImage;

    /**
     * Parameters are positional. root and rootView both receive the same cast view, so swapping
     * them changes nothing, but any other reordering must match the call in bind.
     */
    private ActivityVoipCallBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageButton btnAcceptCall,
            @NonNull RippleBackground btnAnswerAnimation, @NonNull RippleBackground btnDeclineAnimation,
            @NonNull AppCompatImageButton btnRejectCall,
            @NonNull CircularRevealRelativeLayout incomingCallMenuButtonsLayoutContainer,
            @NonNull LinearLayout layoutInvitedBy, @NonNull RelativeLayout rootView,
            @NonNull AppCompatImageView userImage, @NonNull AppCompatImageView userImageRound,
            @NonNull TextView userInviteDesc, @NonNull AppCompatImageView userInviteImage) {
        this.root = root;
        this.rootView = rootView;
        this.btnAcceptCall = btnAcceptCall;
        this.btnAnswerAnimation = btnAnswerAnimation;
        this.btnDeclineAnimation = btnDeclineAnimation;
        this.btnRejectCall = btnRejectCall;
        this.incomingCallMenuButtonsLayoutContainer = incomingCallMenuButtonsLayoutContainer;
        this.layoutInvitedBy = layoutInvitedBy;
        this.userImage = userImage;
        this.userImageRound = userImageRound;
        this.userInviteDesc = userInviteDesc;
        this.userInviteImage = userInviteImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityVoipCallBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the caller adds getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVoipCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is applied by hand after inflation. When it is true, parent must be
        // non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_voip_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVoipCallBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id, which is reported below.
        int id;
        // Lookups run in field order. For example, if both btnRejectCall and userImage are
        // missing, btnRejectCall is reached first, so only its name appears in the exception.
        missingId: {
            id = R.id.btnAcceptCall;
            AppCompatImageButton btnAcceptCall = rootView.findViewById(id);
            if (btnAcceptCall == null) {
                break missingId;
            }

            id = R.id.btnAnswerAnimation;
            RippleBackground btnAnswerAnimation = rootView.findViewById(id);
            if (btnAnswerAnimation == null) {
                break missingId;
            }

            id = R.id.btnDeclineAnimation;
            RippleBackground btnDeclineAnimation = rootView.findViewById(id);
            if (btnDeclineAnimation == null) {
                break missingId;
            }

            id = R.id.btnRejectCall;
            AppCompatImageButton btnRejectCall = rootView.findViewById(id);
            if (btnRejectCall == null) {
                break missingId;
            }

            // The resource id uses underscores while the field is camelCase; the lookup uses the
            // resource id.
            id = R.id.incoming_call_menu_buttons_layout_container;
            // The inferred cast means a view with this id that is not a
            // CircularRevealRelativeLayout throws ClassCastException here rather than breaking
            // out.
            CircularRevealRelativeLayout incomingCallMenuButtonsLayoutContainer = rootView.findViewById(id);
            if (incomingCallMenuButtonsLayoutContainer == null) {
                break missingId;
            }

            id = R.id.layoutInvitedBy;
            LinearLayout layoutInvitedBy = rootView.findViewById(id);
            if (layoutInvitedBy == null) {
                break missingId;
            }

            // Throws ClassCastException if bind received a view that is not a RelativeLayout, and
            // it does so before the remaining four lookups run.
            RelativeLayout rootView2 = (RelativeLayout) rootView;

            id = R.id.userImage;
            AppCompatImageView userImage = rootView.findViewById(id);
            if (userImage == null) {
                break missingId;
            }

            id = R.id.userImageRound;
            AppCompatImageView userImageRound = rootView.findViewById(id);
            if (userImageRound == null) {
                break missingId;
            }

            id = R.id.userInviteDesc;
            TextView userInviteDesc = rootView.findViewById(id);
            if (userInviteDesc == null) {
                break missingId;
            }

            id = R.id.userInviteImage;
            AppCompatImageView userInviteImage = rootView.findViewById(id);
            if (userInviteImage == null) {
                break missingId;
            }

            // The given root is passed twice, first cast for root and then as rootView2 for
            // rootView.
            return new ActivityVoipCallBinding((RelativeLayout) rootView, btnAcceptCall, btnAnswerAnimation,
                    btnDeclineAnimation, btnRejectCall, incomingCallMenuButtonsLayoutContainer, layoutInvitedBy,
                    rootView2, userImage, userImageRound, userInviteDesc, userInviteImage);
        }
        // getResourceName maps the last id assigned before the break to its full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
