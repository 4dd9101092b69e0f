/*
 * Binds the item_code and item_name text views of the cell_country layout to fields, with a
 * LinearLayout root. inflate creates the views and bind finds both by ID, stopping at the first
 * one missing and throwing with that resource's name.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellCountryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemCode;

    @NonNull
    public final TextView itemName;

    private CellCountryBinding(@NonNull LinearLayout rootView, @NonNull TextView itemCode,
            @NonNull TextView itemName) {
        this.rootView = rootView;
        this.itemCode = itemCode;
        this.itemName = itemName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellCountryBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellCountryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_country, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellCountryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The layout IDs use underscores while the fields are camel case, so item_code is
            // stored as itemCode and item_name as itemName.
            id = R.id.item_code;
            TextView itemCode = rootView.findViewById(id);
            if (itemCode == null) {
                break missingId;
            }

            id = R.id.item_name;
            TextView itemName = rootView.findViewById(id);
            if (itemName == null) {
                break missingId;
            }

            return new CellCountryBinding((LinearLayout) rootView, itemCode, itemName);
        }
        // getResourceName turns the numeric ID into its package:type/name form so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
