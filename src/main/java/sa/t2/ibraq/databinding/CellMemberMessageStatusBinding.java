/*
 * Binds the profile image, nickname text and time text of the cell_member_message_status layout,
 * rooted in a ConstraintLayout. inflate builds the tree and bind looks up the three children by ID
 * in that order. The first lookup that returns null ends binding with a NullPointerException
 * naming the missing resource. The fields are final and only bind calls the private constructor,
 * so a binding always holds all three views.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellMemberMessageStatusBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView imgProfile;

    @NonNull
    public final TextView txtViewNickName;

    @NonNull
    public final TextView txtViewTime;

    private CellMemberMessageStatusBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView imgProfile, @NonNull TextView txtViewNickName,
            @NonNull TextView txtViewTime) {
        this.rootView = rootView;
        this.imgProfile = imgProfile;
        this.txtViewNickName = txtViewNickName;
        this.txtViewTime = txtViewTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellMemberMessageStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellMemberMessageStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the returned view is always the cell
        // root; attaching happens below only on request.
        View root = inflater.inflate(R.layout.cell_member_message_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellMemberMessageStatusBinding bind(@NonNull View rootView) {
        int id;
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

            // txtViewTime is checked last, so it is reported only when the two earlier views were
            // found.
            id = R.id.txtViewTime;
            TextView txtViewTime = rootView.findViewById(id);
            if (txtViewTime == null) {
                break missingId;
            }

            // A root of any type other than ConstraintLayout makes this cast throw
            // ClassCastException.
            return new CellMemberMessageStatusBinding((ConstraintLayout) rootView, imgProfile,
                    txtViewNickName, txtViewTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
