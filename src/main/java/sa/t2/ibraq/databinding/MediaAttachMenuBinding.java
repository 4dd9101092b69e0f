/*
 * Holds the views of the media_attach_menu layout: five ImageButtons, one ImageView and the
 * LinearLayout root. inflate builds the tree and defers to bind. bind looks each child up by id in
 * a fixed order, stops at the first one missing and reports its resource name. The root is stored
 * twice, as rootView for getRoot and as menuAttachments, so both fields name one and the same
 * view.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * The type Media attach menu binding.*/
public final class MediaAttachMenuBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind supplies it by casting the given view, so the layout's top element
     * has to be a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * The Menu attachment audio.*/
    public final ImageButton menuAttachmentAudio;

    /**
     * The Menu attachment camera.*/
    public final ImageButton menuAttachmentCamera;

    /**
     * The Menu attachment contact.*/
    public final ImageView menuAttachmentContact;

    /**
     * The Menu attachment document.*/
    public final ImageButton menuAttachmentDocument;

    /**
     * The Menu attachment gallery.*/
    public final ImageButton menuAttachmentGallery;

    /**
     * The Menu attachment location.*/
    public final ImageButton menuAttachmentLocation;

    /**
     * The Menu attachments.*/
    public final LinearLayout menuAttachments;

    /**
     * Arguments follow bind's lookup order; several share the ImageButton type, so swapping two of
     * them would still compile but wire the wrong button to a field.
     */
    private MediaAttachMenuBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton menuAttachmentAudio,
            @NonNull ImageButton menuAttachmentCamera,
            @NonNull ImageView menuAttachmentContact,
            @NonNull ImageButton menuAttachmentDocument,
            @NonNull ImageButton menuAttachmentGallery,
            @NonNull ImageButton menuAttachmentLocation,
            @NonNull LinearLayout menuAttachments) {
        this.rootView = rootView;
        this.menuAttachmentAudio = menuAttachmentAudio;
        this.menuAttachmentCamera = menuAttachmentCamera;
        this.menuAttachmentContact = menuAttachmentContact;
        this.menuAttachmentDocument = menuAttachmentDocument;
        this.menuAttachmentGallery = menuAttachmentGallery;
        this.menuAttachmentLocation = menuAttachmentLocation;
        this.menuAttachments = menuAttachments;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaAttachMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaAttachMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout parameters here; attaching happens below when asked and
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.media_attach_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaAttachMenuBinding bind(@NonNull View rootView) {
        // id holds the id most recently tried, which is what the failure path reports.
        int id;
        missingId: {
            id = R.id.menuAttachmentAudio;
            ImageButton menuAttachmentAudio = rootView.findViewById(id);
            if (menuAttachmentAudio == null) {
                break missingId;
            }

            id = R.id.menuAttachmentCamera;
            ImageButton menuAttachmentCamera = rootView.findViewById(id);
            if (menuAttachmentCamera == null) {
                break missingId;
            }

            id = R.id.menuAttachmentContact;
            // The contact entry is typed ImageView, unlike its ImageButton siblings; findViewById
            // casts to the declared type at this assignment. An ImageButton under this id still
            // fits, since it extends ImageView. An element of an unrelated class throws
            // ClassCastException instead of taking the missing-view path.
            ImageView menuAttachmentContact = rootView.findViewById(id);
            if (menuAttachmentContact == null) {
                break missingId;
            }

            id = R.id.menuAttachmentDocument;
            ImageButton menuAttachmentDocument = rootView.findViewById(id);
            if (menuAttachmentDocument == null) {
                break missingId;
            }

            id = R.id.menuAttachmentGallery;
            ImageButton menuAttachmentGallery = rootView.findViewById(id);
            if (menuAttachmentGallery == null) {
                break missingId;
            }

            id = R.id.menuAttachmentLocation;
            ImageButton menuAttachmentLocation = rootView.findViewById(id);
            if (menuAttachmentLocation == null) {
                break missingId;
            }

            // No lookup: the root itself serves as menuAttachments, so this entry can never
            // trigger the missing-view exception and id is left unchanged.
            LinearLayout menuAttachments = (LinearLayout) rootView;

            return new MediaAttachMenuBinding((LinearLayout) rootView, menuAttachmentAudio,
                    menuAttachmentCamera, menuAttachmentContact, menuAttachmentDocument,
                    menuAttachmentGallery, menuAttachmentLocation, menuAttachments);
        }
        // Example: if audio, camera and contact are found but the document button is absent, id
        // equals R.id.menuAttachmentDocument and the remaining lookups are skipped. The exception
        // text then ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
