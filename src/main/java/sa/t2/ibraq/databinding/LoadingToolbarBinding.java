/*
 * Holds the views of the loading_toolbar layout and exposes its ProgressBar as a field. inflate
 * builds the tree and defers to bind, which finds the bar by id under the LinearLayout root and
 * throws if it is absent.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * The type Loading toolbar binding.*/
public final class LoadingToolbarBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind casts the given view to LinearLayout, so a root of another class
     * fails there with ClassCastException.
     */
    private final LinearLayout rootView;

    /**
     * The Progress bar.*/
    public final ProgressBar progressBar;

    private LoadingToolbarBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; a true attachToParent adds the root
        // afterwards and then needs a non-null parent.
        View root = inflater.inflate(R.layout.loading_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingToolbarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The id constant is read from the R class of the ExoPlayer cast extension rather than
            // the app's own R, and the lookup succeeds only if the layout's bar carries the id
            // this constant holds.
            id = com.google.android.exoplayer2.ext.cast.R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            return new LoadingToolbarBinding((LinearLayout) rootView, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
