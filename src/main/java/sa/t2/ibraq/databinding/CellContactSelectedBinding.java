/*
 * Holds the profile image and nickname text of the cell_contact_selected layout, whose root is a
 * LinearLayout. inflate builds the tree and hands the root to bind, which looks up both children
 * by ID in that order. It throws NullPointerException naming the first one not found.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellContactSelectedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView imgProfile;

    @NonNull
    public final TextView txtViewNickName;

    private CellContactSelectedBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView imgProfile, @NonNull TextView txtViewNickName) {
        this.rootView = rootView;
        this.imgProfile = imgProfile;
        this.txtViewNickName = txtViewNickName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellContactSelectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellContactSelectedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When given, the parent only serves the inflater as context for the root's layout params;
        // the view joins it through addView, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.cell_contact_selected, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellContactSelectedBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to one shared error path, with id still
        // set to the ID that failed.
        missingId: {
            id = R.id.imgProfile;
            AppCompatImageView imgProfile = rootView.findViewById(id);
            if (imgProfile == null) {
                break missingId;
            }

            id = R.id.txtViewNickName;
            TextView txtViewNickName = rootView.findViewById(id);
            if (txtViewNickName == null) {
                break missingId;
            }

            // A root that is not a LinearLayout makes this cast throw ClassCastException.
            return new CellContactSelectedBinding((LinearLayout) rootView, imgProfile,
                    txtViewNickName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
