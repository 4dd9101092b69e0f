/*
 * Wraps the splash screen layout, whose ConstraintLayout root must contain a GifImageView with id
 * gifImageView. The inflate overloads build the view tree and pass it to bind. bind returns the
 * binding, or throws a NullPointerException naming the id if the GIF view is absent.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import pl.droidsonroids.gif.GifImageView;

import sa.t2.ibraq.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
    @NonNull
    public final GifImageView gifImageView;
    @NonNull
    private final ConstraintLayout rootView;

    private ActivitySplashScreenBinding(@NonNull ConstraintLayout rootView, @NonNull GifImageView gifImageView) {
        this.rootView = rootView;
        this.gifImageView = gifImageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is handled by hand after inflation, so here parent only supplies layout
        // params; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.gifImageView;
            // findViewById searches rootView and all its descendants, so the GIF view may sit at
            // any depth under the root.
            GifImageView gifImageView = rootView.findViewById(id);
            if (gifImageView == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if bind receives a view that is not a
            // ConstraintLayout.
            return new ActivitySplashScreenBinding((ConstraintLayout) rootView, gifImageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
