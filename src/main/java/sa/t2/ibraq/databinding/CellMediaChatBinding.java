/*
 * Binds the views of the cell_media_chat layout: a FrameLayout root with four image views, namely
 * the main image, a star, a message-type icon and one named layoutSelect. Either inflate overload
 * creates the tree and passes the root to bind. bind checks the four IDs in a fixed order and
 * throws NullPointerException naming the first absent one, so a binding is only ever built with
 * all four present.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CellMediaChatBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView img;

    @NonNull
    public final ImageView imgStar;

    @NonNull
    public final ImageView imgViewMessageType;

    @NonNull
    public final ImageView layoutSelect;

    private CellMediaChatBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView img,
            @NonNull ImageView imgStar, @NonNull ImageView imgViewMessageType,
            @NonNull ImageView layoutSelect) {
        this.rootView = rootView;
        this.img = img;
        this.imgStar = imgStar;
        this.imgViewMessageType = imgViewMessageType;
        this.layoutSelect = layoutSelect;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellMediaChatBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so there is no parent to build the root's layout params from, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellMediaChatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent serves only for layout params here; the root is added with addView just when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.cell_media_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellMediaChatBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run img, imgStar, imgViewMessageType, layoutSelect; if two views are missing,
        // say imgStar and layoutSelect, only imgStar is reported because the break comes at the
        // first failure.
        missingId: {
            id = R.id.img;
            AppCompatImageView img = rootView.findViewById(id);
            if (img == null) {
                break missingId;
            }

            id = R.id.imgStar;
            ImageView imgStar = rootView.findViewById(id);
            if (imgStar == null) {
                break missingId;
            }

            id = R.id.imgViewMessageType;
            ImageView imgViewMessageType = rootView.findViewById(id);
            if (imgViewMessageType == null) {
                break missingId;
            }

            id = R.id.layoutSelect;
            ImageView layoutSelect = rootView.findViewById(id);
            if (layoutSelect == null) {
                break missingId;
            }

            // The root must be a FrameLayout for this cast to succeed.
            return new CellMediaChatBinding((FrameLayout) rootView, img, imgStar, imgViewMessageType,
                    layoutSelect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
