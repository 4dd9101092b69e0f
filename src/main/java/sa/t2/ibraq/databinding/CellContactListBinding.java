/*
 * Wraps the views of the cell_contact_list layout in one object whose fields hold a call button, a
 * profile image and two text views. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds each required child by ID and builds the object through the private
 * constructor; it can also be called on a root inflated elsewhere. All fields are final and set
 * once, so a binding always refers to the views it was built from.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellContactListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton imgCall;

    @NonNull
    public final AppCompatImageView imgProfile;

    @NonNull
    public final TextView txtViewMobileNumber;

    @NonNull
    public final TextView txtViewNickName;

    private CellContactListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton imgCall, @NonNull AppCompatImageView imgProfile,
            @NonNull TextView txtViewMobileNumber, @NonNull TextView txtViewNickName) {
        this.rootView = rootView;
        this.imgCall = imgCall;
        this.imgProfile = imgProfile;
        this.txtViewMobileNumber = txtViewMobileNumber;
        this.txtViewNickName = txtViewNickName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellContactListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellContactListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is always passed here so the inflater never attaches and the returned view is the
        // cell root; attaching is done below only when asked, and attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.cell_contact_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellContactListBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before the check, so when a view is missing the break
        // leaves id holding that ID for the error message below; for example, if imgProfile is
        // absent, lookups stop there and the exception names imgProfile's resource.
        missingId: {
            id = R.id.imgCall;
            ImageButton imgCall = rootView.findViewById(id);
            if (imgCall == null) {
                break missingId;
            }

            id = R.id.imgProfile;
            AppCompatImageView imgProfile = rootView.findViewById(id);
            if (imgProfile == null) {
                break missingId;
            }

            id = R.id.txtViewMobileNumber;
            TextView txtViewMobileNumber = rootView.findViewById(id);
            if (txtViewMobileNumber == null) {
                break missingId;
            }

            id = R.id.txtViewNickName;
            TextView txtViewNickName = rootView.findViewById(id);
            if (txtViewNickName == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
            return new CellContactListBinding((ConstraintLayout) rootView, imgCall, imgProfile,
                    txtViewMobileNumber, txtViewNickName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
