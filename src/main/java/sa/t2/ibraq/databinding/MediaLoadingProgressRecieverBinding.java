/*
 * Holds the views of the media_loading_progress_reciever layout, with the same field set as
 * MediaLoadingProgressBinding: a cancel image, two ProgressBars, and the LinearLayout root exposed
 * both by getRoot and as loadingBar. inflate defers to bind. bind resolves the children by id in
 * turn and throws naming the first one it cannot find.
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
 * The type Media loading progress reciever binding.*/
public final class MediaLoadingProgressRecieverBinding implements ViewBinding {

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

    /**
     * Two ProgressBar parameters sit side by side; bind passes progress before progressWait, and
     * swapping them would compile yet mix up the fields.
     */
    private MediaLoadingProgressRecieverBinding(@NonNull LinearLayout rootView,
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
    public static MediaLoadingProgressRecieverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaLoadingProgressRecieverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root that parent's layout
        // parameters; the root is added only when attachToParent is true, and then parent must not
        // be null.
        View root = inflater.inflate(R.layout.media_loading_progress_reciever, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaLoadingProgressRecieverBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cancel;
            AppCompatImageView cancel = rootView.findViewById(id);
            if (cancel == null) {
                break missingId;
            }

            // No lookup here: the root doubles as loadingBar, so this step cannot fail and id
            // still holds the cancel id.
            LinearLayout loadingBar = (LinearLayout) rootView;

            id = R.id.progress;
            ProgressBar progress = rootView.findViewById(id);
            if (progress == null) {
                break missingId;
            }

            // progressWait is the last lookup; only after it succeeds does bind build the holder.
            id = R.id.progressWait;
            ProgressBar progressWait = rootView.findViewById(id);
            if (progressWait == null) {
                break missingId;
            }

            return new MediaLoadingProgressRecieverBinding((LinearLayout) rootView, cancel,
                    loadingBar, progress, progressWait);
        }
        // Example: with cancel present but progress absent, id equals R.id.progress and
        // progressWait is never looked up. The message then ends with the progress id's resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
