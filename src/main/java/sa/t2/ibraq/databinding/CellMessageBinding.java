/*
 * Binds the cell_message layout, whose LinearLayout root is also exposed as parentView, together
 * with a child LinearLayout found by the ID treeView. inflate creates the tree and bind checks
 * that one lookup, throwing NullPointerException with its resource name if it fails.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellMessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout parentView;

    @NonNull
    public final LinearLayout treeView;

    private CellMessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout parentView,
            @NonNull LinearLayout treeView) {
        this.rootView = rootView;
        this.parentView = parentView;
        this.treeView = treeView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.cell_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellMessageBinding bind(@NonNull View rootView) {
        // parentView is the root itself, so it needs no lookup and no check; it is the same object
        // getRoot returns.
        LinearLayout parentView = (LinearLayout) rootView;

        // With a single lookup no labeled block is needed; if it fails, its ID goes straight into
        // the error message.
        int id = R.id.treeView;
        LinearLayout treeView = rootView.findViewById(id);
        if (treeView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new CellMessageBinding((LinearLayout) rootView, parentView, treeView);
    }
}
