/*
 * Binds the starred messages layout, a ConstraintLayout root holding one RecyclerView. Callers get
 * a binding either by inflating the layout or by passing an existing view to bind. In both cases
 * bind requires the list view to be present and otherwise throws a NullPointerException naming its
 * id.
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

import sa.t2.ibraq.R;

public final class ActivityStarredMessagesBinding implements ViewBinding {
    @NonNull
    public final RecyclerView listOfStarredMessage;
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityStarredMessagesBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView listOfStarredMessage) {
        this.rootView = rootView;
        this.listOfStarredMessage = listOfStarredMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStarredMessagesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the caller must add getRoot() to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStarredMessagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is used only for layout params; attaching is done separately below, and needs a
        // non-null parent when requested.
        View root = inflater.inflate(R.layout.activity_starred_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStarredMessagesBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.list_of_starred_message;
            // The searched id is list_of_starred_message; findViewById also matches descendants at
            // any depth, not only direct children.
            RecyclerView listOfStarredMessage = rootView.findViewById(id);
            if (listOfStarredMessage == null) {
                break missingId;
            }

            // Throws ClassCastException if the given root is not a ConstraintLayout.
            return new ActivityStarredMessagesBinding((ConstraintLayout) rootView, listOfStarredMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name from getResourceName rather than the raw integer
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
