/*
 * Gathers five views of the cell_member_list layout under a ConstraintLayout root: the remove
 * button, the profile image, a LinearLayout named linearLayout7, an admin MaterialButton and the
 * nickname text. inflate creates the views and bind resolves all five by ID in field order,
 * building the binding only if each is found. Any absent view ends binding with a
 * NullPointerException carrying that view's resource name, so callers can use every field without
 * null checks.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import sa.t2.ibraq.R;

public final class CellMemberListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * btnRemove and txtViewAdmin are both typed MaterialButton, so the views with those IDs must
     * be of that type or the assignments in bind throw ClassCastException.
     */
    @NonNull
    public final MaterialButton btnRemove;

    @NonNull
    public final AppCompatImageView imgProfile;

    @NonNull
    public final LinearLayout linearLayout7;

    @NonNull
    public final MaterialButton txtViewAdmin;

    @NonNull
    public final TextView txtViewNickName;

    private CellMemberListBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnRemove, @NonNull AppCompatImageView imgProfile,
            @NonNull LinearLayout linearLayout7, @NonNull MaterialButton txtViewAdmin,
            @NonNull TextView txtViewNickName) {
        this.rootView = rootView;
        this.btnRemove = btnRemove;
        this.imgProfile = imgProfile;
        this.linearLayout7 = linearLayout7;
        this.txtViewAdmin = txtViewAdmin;
        this.txtViewNickName = txtViewNickName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellMemberListBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellMemberListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding afterward means the returned view is the cell's own
        // root, not the parent; attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.cell_member_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellMemberListBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup so the shared error path after the block reports the
        // exact ID that failed; for example, a missing txtViewAdmin gives "Missing required view
        // with ID: " followed by its resource name.
        missingId: {
            id = R.id.btnRemove;
            MaterialButton btnRemove = rootView.findViewById(id);
            if (btnRemove == null) {
                break missingId;
            }

            id = R.id.imgProfile;
            AppCompatImageView imgProfile = rootView.findViewById(id);
            if (imgProfile == null) {
                break missingId;
            }

            id = R.id.linearLayout7;
            LinearLayout linearLayout7 = rootView.findViewById(id);
            if (linearLayout7 == null) {
                break missingId;
            }

            id = R.id.txtViewAdmin;
            MaterialButton txtViewAdmin = rootView.findViewById(id);
            if (txtViewAdmin == null) {
                break missingId;
            }

            id = R.id.txtViewNickName;
            TextView txtViewNickName = rootView.findViewById(id);
            if (txtViewNickName == null) {
                break missingId;
            }

            return new CellMemberListBinding((ConstraintLayout) rootView, btnRemove, imgProfile,
                    linearLayout7, txtViewAdmin, txtViewNickName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
