/*
 * Binds the cell_message_contact layout: add-contact, invite and message texts, a contact image,
 * two divider views named divder1 and divder2, a button container and the contact name. All sit
 * under a LinearLayout root that is also exposed as layoutContact. inflate creates the tree, and
 * bind resolves eight views by ID in field order, then builds the binding through the private
 * constructor. The first lookup that returns null ends binding with a NullPointerException
 * carrying that view's resource name, so a returned binding has every field set.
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

public final class CellMessageContactBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnAddContact;

    @NonNull
    public final TextView btnInvite;

    @NonNull
    public final TextView btnMessage;

    @NonNull
    public final AppCompatImageView contactImage;

    /**
     * Typed as plain View, so any view class may carry this ID.
     */
    @NonNull
    public final View divder1;

    @NonNull
    public final View divder2;

    @NonNull
    public final LinearLayout layoutBtnContact;

    @NonNull
    public final LinearLayout layoutContact;

    @NonNull
    public final TextView txtViewContactName;

    private CellMessageContactBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddContact,
            @NonNull TextView btnInvite, @NonNull TextView btnMessage,
            @NonNull AppCompatImageView contactImage, @NonNull View divder1,
            @NonNull View divder2, @NonNull LinearLayout layoutBtnContact,
            @NonNull LinearLayout layoutContact, @NonNull TextView txtViewContactName) {
        this.rootView = rootView;
        this.btnAddContact = btnAddContact;
        this.btnInvite = btnInvite;
        this.btnMessage = btnMessage;
        this.contactImage = contactImage;
        this.divder1 = divder1;
        this.divder2 = divder2;
        this.layoutBtnContact = layoutBtnContact;
        this.layoutContact = layoutContact;
        this.txtViewContactName = txtViewContactName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellMessageContactBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellMessageContactBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so the returned view is the cell root itself;
        // the parent, which must be non-null when attachToParent is true, receives it through
        // addView.
        View root = inflater.inflate(R.layout.cell_message_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellMessageContactBinding bind(@NonNull View rootView) {
        int id;
        // Eight lookups share this block, and id is set before each so that a break leaves the
        // failing ID behind; for example, a missing divder2 after divder1 was found reports
        // divder2.
        missingId: {
            id = R.id.btnAddContact;
            TextView btnAddContact = rootView.findViewById(id);
            if (btnAddContact == null) {
                break missingId;
            }

            id = R.id.btnInvite;
            TextView btnInvite = rootView.findViewById(id);
            if (btnInvite == null) {
                break missingId;
            }

            id = R.id.btnMessage;
            TextView btnMessage = rootView.findViewById(id);
            if (btnMessage == null) {
                break missingId;
            }

            id = R.id.contactImage;
            AppCompatImageView contactImage = rootView.findViewById(id);
            if (contactImage == null) {
                break missingId;
            }

            id = R.id.divder1;
            View divder1 = rootView.findViewById(id);
            if (divder1 == null) {
                break missingId;
            }

            id = R.id.divder2;
            View divder2 = rootView.findViewById(id);
            if (divder2 == null) {
                break missingId;
            }

            id = R.id.layoutBtnContact;
            LinearLayout layoutBtnContact = rootView.findViewById(id);
            if (layoutBtnContact == null) {
                break missingId;
            }

            // The root itself is layoutContact, so no lookup happens and id still holds
            // R.id.layoutBtnContact; only the cast on a non-LinearLayout root can fail here.
            LinearLayout layoutContact = (LinearLayout) rootView;

            id = R.id.txtViewContactName;
            TextView txtViewContactName = rootView.findViewById(id);
            if (txtViewContactName == null) {
                break missingId;
            }

            // layoutContact and the root passed first are the same object.
            return new CellMessageContactBinding((LinearLayout) rootView, btnAddContact, btnInvite,
                    btnMessage, contactImage, divder1, divder2, layoutBtnContact, layoutContact,
                    txtViewContactName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
