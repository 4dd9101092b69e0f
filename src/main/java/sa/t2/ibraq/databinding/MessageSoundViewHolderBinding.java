/*
 * Holds typed references to the views of the message_sound_view_holder layout, all under a
 * LinearLayout root: an ExoPlayer PlayerView, a profile image, two inner LinearLayouts and a
 * MessageRetryImage. inflate creates the layout and passes the root to bind. bind checks six ids
 * in order and throws, naming the first missing one, before any instance can exist. Every field is
 * final and non-null once construction succeeds.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.MessageRetryImage;

public final class MessageSoundViewHolderBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final PlayerView audioPlayerSender;

    public final AppCompatImageView imgProfileAudioSender;

    public final LinearLayout layoutAudioSender;

    public final LinearLayout layoutForwardAudioSender;

    /**
     * Filled by bind with the root view itself, not by id, so it equals getRoot().
     */
    public final LinearLayout parentLayoutAudioSender;

    public final LinearLayout parentViewAudioSender;

    public final MessageRetryImage retryButton;

    private MessageSoundViewHolderBinding(LinearLayout rootView,
        PlayerView audioPlayerSender,
        AppCompatImageView imgProfileAudioSender,
        LinearLayout layoutAudioSender, LinearLayout layoutForwardAudioSender,
        LinearLayout parentLayoutAudioSender,
        LinearLayout parentViewAudioSender, MessageRetryImage retryButton) {
        this.rootView = rootView;
        this.audioPlayerSender = audioPlayerSender;
        this.imgProfileAudioSender = imgProfileAudioSender;
        this.layoutAudioSender = layoutAudioSender;
        this.layoutForwardAudioSender = layoutForwardAudioSender;
        this.parentLayoutAudioSender = parentLayoutAudioSender;
        this.parentViewAudioSender = parentViewAudioSender;
        this.retryButton = retryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MessageSoundViewHolderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent; inflating against it with false applies the
     * parent's layout params, and attaching is done separately so bind gets the layout root.
     */
    public static MessageSoundViewHolderBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_sound_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, because it is cast for parentLayoutAudioSender and for the
     * root field. The PlayerView is checked first, so a layout lacking both it and the retry
     * button reports audioPlayerSender.
     */
    public static MessageSoundViewHolderBinding bind(View rootView) {
        // A missing view breaks out of the block with its id, reported below.
        int id;
        missingId: {
            id = R.id.audioPlayerSender;
            PlayerView audioPlayerSender = rootView.findViewById(id);
            if (audioPlayerSender == null) {
                break missingId;
            }

            id = R.id.imgProfileAudioSender;
            AppCompatImageView imgProfileAudioSender = rootView.findViewById(id);
            if (imgProfileAudioSender == null) {
                break missingId;
            }

            id = R.id.layoutAudioSender;
            LinearLayout layoutAudioSender = rootView.findViewById(id);
            if (layoutAudioSender == null) {
                break missingId;
            }

            id = R.id.layoutForwardAudioSender;
            LinearLayout layoutForwardAudioSender = rootView.findViewById(id);
            if (layoutForwardAudioSender == null) {
                break missingId;
            }

            // No lookup is needed because the root is used as is, so this step cannot take the
            // missing-view path.
            LinearLayout parentLayoutAudioSender = (LinearLayout) rootView;

            id = R.id.parentViewAudioSender;
            LinearLayout parentViewAudioSender = rootView.findViewById(id);
            if (parentViewAudioSender == null) {
                break missingId;
            }

            id = R.id.retry_button;
            MessageRetryImage retryButton = rootView.findViewById(id);
            if (retryButton == null) {
                break missingId;
            }

            return new MessageSoundViewHolderBinding((LinearLayout) rootView, audioPlayerSender,
                    imgProfileAudioSender, layoutAudioSender, layoutForwardAudioSender,
                    parentLayoutAudioSender, parentViewAudioSender, retryButton);
        }
        // Turns the integer id into its resource name; for example, a name ending in
        // id/layoutAudioSender if that row is absent, so the exception below points to the exact
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
