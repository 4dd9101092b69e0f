/*
 * Binds the video trimming layout, a ConstraintLayout root with one K4LVideoTrimmer under id
 * timeLine. The inflate overloads build the view and hand it to bind. bind fails with a
 * NullPointerException naming timeLine when that view is absent, and otherwise returns a binding
 * holding the root and the trimmer.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.video_trim.K4LVideoTrimmer;

import sa.t2.ibraq.R;

public final class ActivityTrimmerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final K4LVideoTrimmer timeLine;

    private ActivityTrimmerBinding(@NonNull ConstraintLayout rootView, @NonNull K4LVideoTrimmer timeLine) {
        this.rootView = rootView;
        this.timeLine = timeLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTrimmerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is left to the branch below, so a caller asking for it must pass a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_trimmer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTrimmerBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.timeLine;
            // The result type is inferred from the assignment, so a view with this id but of
            // another class throws ClassCastException here instead of returning null.
            K4LVideoTrimmer timeLine = rootView.findViewById(id);
            if (timeLine == null) {
                break missingId;
            }

            // Throws ClassCastException if the root handed to bind is not a ConstraintLayout.
            return new ActivityTrimmerBinding((ConstraintLayout) rootView, timeLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
