/*
 * Exposes the image, the document layout and the details text of the cell_document layout. inflate
 * builds the tree and bind resolves the children, throwing NullPointerException with the resource
 * name of the first one not found. The layoutDocument field is the root LinearLayout itself, so it
 * and getRoot return the same object.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellDocumentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView img;

    @NonNull
    public final LinearLayout layoutDocument;

    @NonNull
    public final TextView txtViewDocumentDetails;

    private CellDocumentBinding(@NonNull LinearLayout rootView, @NonNull ImageView img,
            @NonNull LinearLayout layoutDocument, @NonNull TextView txtViewDocumentDetails) {
        this.rootView = rootView;
        this.img = img;
        this.layoutDocument = layoutDocument;
        this.txtViewDocumentDetails = txtViewDocumentDetails;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellDocumentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellDocumentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        View root = inflater.inflate(R.layout.cell_document, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellDocumentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.img;
            ImageView img = rootView.findViewById(id);
            if (img == null) {
                break missingId;
            }

            // The root itself serves as layoutDocument, so no lookup or null check is done and id
            // is left unchanged; only a non-LinearLayout root can fail here, by
            // ClassCastException.
            LinearLayout layoutDocument = (LinearLayout) rootView;

            // If txtViewDocumentDetails is missing, the break carries this ID, so the error names
            // it rather than img.
            id = R.id.txtViewDocumentDetails;
            TextView txtViewDocumentDetails = rootView.findViewById(id);
            if (txtViewDocumentDetails == null) {
                break missingId;
            }

            return new CellDocumentBinding((LinearLayout) rootView, img, layoutDocument,
                    txtViewDocumentDetails);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
