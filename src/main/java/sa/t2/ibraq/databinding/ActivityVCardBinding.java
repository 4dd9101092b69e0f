/*
 * Binds the vCard screen layout, a ConstraintLayout root holding a FloatingActionButton and a
 * RecyclerView. The inflate overloads create the view tree and end in bind. bind looks the two
 * views up in order, fabSend first. The first one missing ends the lookup with a
 * NullPointerException naming its id, so when both are absent only fabSend is reported.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import sa.t2.ibraq.R;

public final class ActivityVCardBinding implements ViewBinding {
    @NonNull
    public final FloatingActionButton fabSend;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityVCardBinding(@NonNull ConstraintLayout rootView, @NonNull FloatingActionButton fabSend,
            @NonNull RecyclerView recycleView) {
        this.rootView = rootView;
        this.fabSend = fabSend;
        this.recycleView = recycleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVCardBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no layout params come from a container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only shapes layout params here; if attachToParent is true, parent must be
        // non-null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_v_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVCardBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.fabSend;
            FloatingActionButton fabSend = rootView.findViewById(id);
            if (fabSend == null) {
                break missingId;
            }

            id = R.id.recycleView;
            // Reached only once fabSend was found; the id variable now holds recycleView's id for
            // the error path.
            RecyclerView recycleView = rootView.findViewById(id);
            if (recycleView == null) {
                break missingId;
            }

            // Throws ClassCastException if bind is given a root that is not a ConstraintLayout.
            return new ActivityVCardBinding((ConstraintLayout) rootView, fabSend, recycleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
