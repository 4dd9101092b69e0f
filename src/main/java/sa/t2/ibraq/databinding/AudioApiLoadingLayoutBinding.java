/*
 * Binds the audio loading layout, whose LinearLayout root contains an ExoPlayer PlayerView with id
 * player. The inflate overloads build the view and call bind. bind casts the root, looks up the
 * player, and throws a NullPointerException naming player if it is absent. The root fills both
 * rootView and layoutAudio, so those two fields refer to the same object.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import sa.t2.ibraq.R;

public final class AudioApiLoadingLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout layoutAudio;
    @NonNull
    public final PlayerView player;
    @NonNull
    private final LinearLayout rootView;

    private AudioApiLoadingLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutAudio,
            @NonNull PlayerView player) {
        this.rootView = rootView;
        this.layoutAudio = layoutAudio;
        this.player = player;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioApiLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioApiLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params; a request to attach needs a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.audio_api_loading_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioApiLoadingLayoutBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            // The cast comes before any id is set, so a root of the wrong type throws
            // ClassCastException and never reaches the missing-view message. The only id that can
            // ever be reported is player's.
            LinearLayout rootView2 = (LinearLayout) rootView;

            id = R.id.player;
            PlayerView player = rootView.findViewById(id);
            if (player == null) {
                break missingId;
            }

            // The same LinearLayout is passed twice, once as the private root and once as
            // layoutAudio.
            return new AudioApiLoadingLayoutBinding((LinearLayout) rootView, rootView2, player);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
