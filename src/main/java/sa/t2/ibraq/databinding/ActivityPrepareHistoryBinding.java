/*
 * Binds the history-preparation layout, which has a `ConstraintLayout` root holding a single
 * required `ProgressBar`. `inflate` builds the tree, attaches it to a parent only when `z` is
 * true, and calls `bind`. `bind` throws a `NullPointerException` naming the id if the bar is
 * missing.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ActivityPrepareHistoryBinding implements ViewBinding {
    /**
     * Bound from the view with id `progressBar2`; the field name differs from that id, so search
     * the layout for `progressBar2`, not for this name.
     */
    public final ProgressBar progressBar2sd;
    private final ConstraintLayout rootView;

    private ActivityPrepareHistoryBinding(ConstraintLayout constraintLayout, ProgressBar progressBar) {
        this.rootView = constraintLayout;
        this.progressBar2sd = progressBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityPrepareHistoryBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityPrepareHistoryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.activity_prepare_history, viewGroup, false);
        // A true `z` needs a non-null `viewGroup`. The view is added before `bind`, so it stays
        // attached even if `bind` throws.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public static ActivityPrepareHistoryBinding bind(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        if (progressBar != null) {
            // Constructed only after the bar is found. The root cast throws `ClassCastException`
            // if the layout's top view is not a `ConstraintLayout`.
            return new ActivityPrepareHistoryBinding((ConstraintLayout) view, progressBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.progressBar2)));
    }
}
