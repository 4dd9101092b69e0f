/*
 * Holds the views of the media_loading_progress layout: a cancel image, two ProgressBars and the
 * LinearLayout root. The root is exposed twice, through getRoot and as loadingBar. inflate builds
 * the tree and defers to bind, which looks the children up in order and throws naming the first
 * one missing.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * The type Media loading progress binding.*/
public final class MediaLoadingProgressBinding implements ViewBinding {

    /**
     * Same object as loadingBar; both come from casting the view passed to bind, which must
     * therefore be a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * The Cancel.*/
    public final AppCompatImageView cancel;

    /**
     * The Loading bar.*/
    public final LinearLayout loadingBar;

    /**
     * The Progress.*/
    public final ProgressBar progress;

    /**
     * The Progress wait.*/
    public final ProgressBar progressWait;

    private MediaLoadingProgressBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView cancel,
            @NonNull LinearLayout loadingBar,
            @NonNull ProgressBar progress,
            @NonNull ProgressBar progressWait) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.loadingBar = loadingBar;
        this.progress = progress;
        this.progressWait = progressWait;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaLoadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaLoadingProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout parameters; a true attachToParent adds the root afterwards
        // and then needs a non-null parent.
        View root = inflater.inflate(R.layout.media_loading_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaLoadingProgressBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run cancel, progress, progressWait; when several are missing, only the first
            // in this order is named.
            id = R.id.cancel;
            AppCompatImageView cancel = rootView.findViewById(id);
            if (cancel == null) {
                break missingId;
            }

            // loadingBar is the root itself, not a lookup, so it cannot fail and leaves id at the
            // cancel id.
            LinearLayout loadingBar = (LinearLayout) rootView;

            id = R.id.progress;
            ProgressBar progress = rootView.findViewById(id);
            if (progress == null) {
                break missingId;
            }

            // Both bars must be present; progress and progressWait share the ProgressBar type, so
            // their constructor arguments must not be swapped.
            id = R.id.progressWait;
            ProgressBar progressWait = rootView.findViewById(id);
            if (progressWait == null) {
                break missingId;
            }

            return new MediaLoadingProgressBinding((LinearLayout) rootView, cancel, loadingBar,
                    progress, progressWait);
        }
        // Example: a layout lacking progressWait gets past the first two checks and throws with
        // R.id.progressWait's resource name appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
