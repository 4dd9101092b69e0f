/*
 * Ties the profile image and the profile name text of the cell_mention_members layout to fields
 * under a LinearLayout root. inflate builds the views and bind resolves both by ID, throwing a
 * NullPointerException with the resource name of the first one not found.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellMentionMembersBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView imgViewProfile;

    /**
     * Typed as AppCompatTextView, so the view with this ID must be that class or a subclass, or
     * the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatTextView txtViewProfileName;

    private CellMentionMembersBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView imgViewProfile,
            @NonNull AppCompatTextView txtViewProfileName) {
        this.rootView = rootView;
        this.imgViewProfile = imgViewProfile;
        this.txtViewProfileName = txtViewProfileName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellMentionMembersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellMentionMembersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Here the parent only informs the root's layout params; it gets the view through addView
        // when attachToParent is true, which needs the parent to be non-null.
        View root = inflater.inflate(R.layout.cell_mention_members, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellMentionMembersBinding bind(@NonNull View rootView) {
        int id;
        // Both lookups share one error path, and the break leaves id set to the failing ID; for
        // example, it names imgViewProfile if the image is missing.
        missingId: {
            id = R.id.imgViewProfile;
            AppCompatImageView imgViewProfile = rootView.findViewById(id);
            if (imgViewProfile == null) {
                break missingId;
            }

            id = R.id.txtViewProfileName;
            AppCompatTextView txtViewProfileName = rootView.findViewById(id);
            if (txtViewProfileName == null) {
                break missingId;
            }

            return new CellMentionMembersBinding((LinearLayout) rootView, imgViewProfile,
                    txtViewProfileName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
