/*
 * Holds the views of the list_ignore_user_fragment layout so callers reach its RecyclerView
 * through a field. Both inflate overloads build the tree and pass its root to bind. bind looks the
 * list up by id, then returns the holder or throws. bind also works on a tree inflated elsewhere.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * The type List ignore user fragment binding.*/
public final class ListIgnoreUserFragmentBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind fills it by casting the view it is given, so the layout's top
     * element has to be a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * The Recyclerview.*/
    public final RecyclerView recyclerview;

    private ListIgnoreUserFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerview) {
        this.rootView = rootView;
        this.recyclerview = recyclerview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListIgnoreUserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListIgnoreUserFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the parent while not attaching lets the inflater apply the parent's layout
        // parameters to the root; attaching is done below only when asked, and then a non-null
        // parent is required.
        View root = inflater.inflate(R.layout.list_ignore_user_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListIgnoreUserFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id keeps the id being tried, so the failure path below can name the view that was
            // not found.
            id = R.id.recyclerview;
            RecyclerView recyclerview = rootView.findViewById(id);
            if (recyclerview == null) {
                break missingId;
            }

            return new ListIgnoreUserFragmentBinding((LinearLayout) rootView, recyclerview);
        }
        // On failure the numeric id is turned into its full resource name, of the form
        // package:id/name, and appended to the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
