/*
 * Holds the views of the message_document_holder_receiver layout: image controls, two progress
 * bars, text views and nested layouts under a LinearLayout root. Both inflate overloads build the
 * tree and hand its root to bind. bind resolves each child by id in one fixed order, stops at the
 * first one missing and throws naming it. Callers keep the returned holder and read its final
 * fields instead of searching again. The root appears both through getRoot and as
 * parentLayoutDocumentReceiver.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.TopCropImage;

/**
 * The type Message document holder receiver binding.*/
public final class MessageDocumentHolderReceiverBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the same object bind stores as parentLayoutDocumentReceiver,
     * since both come from casting the view passed to bind.
     */
    private final LinearLayout rootView;

    /**
     * The Btn cancel document receiver.*/
    public final AppCompatImageView btnCancelDocumentReceiver;

    /**
     * The Btn share document receiver.*/
    public final AppCompatImageView btnShareDocumentReceiver;

    /**
     * The File icon.*/
    public final AppCompatImageView fileIcon;

    /**
     * The Img view document frame receiver.*/
    public final TopCropImage imgViewDocumentFrameReceiver;

    /**
     * The Img view retry document receiver.*/
    public final AppCompatImageView imgViewRetryDocumentReceiver;

    /**
     * The Img view stared document receiver.*/
    public final ImageView imgViewStaredDocumentReceiver;

    /**
     * The Layout forward document receiver.*/
    public final LinearLayout layoutForwardDocumentReceiver;

    /**
     * The Layout progress document receiver.*/
    public final FrameLayout layoutProgressDocumentReceiver;

    /**
     * The Layout time document receiver.*/
    public final LinearLayout layoutTimeDocumentReceiver;

    /**
     * The Nick name document receiver.*/
    public final TextView nickNameDocumentReceiver;

    /**
     * The Parent layout document receiver.*/
    public final LinearLayout parentLayoutDocumentReceiver;

    /**
     * The Parent view document receiver.*/
    public final LinearLayout parentViewDocumentReceiver;

    /**
     * The Progress document receiver.*/
    public final ProgressBar progressDocumentReceiver;

    /**
     * The Progress wait document receiver.*/
    public final ProgressBar progressWaitDocumentReceiver;

    /**
     * The Retry layout document receiver.*/
    public final LinearLayout retryLayoutDocumentReceiver;

    /**
     * The Txt view time document metadata.*/
    public final AppCompatTextView txtViewTimeDocumentMetadata;

    /**
     * The Txt view time document receiver.*/
    public final AppCompatTextView txtViewTimeDocumentReceiver;

    /**
     * The Txt view title receiver.*/
    public final AppCompatTextView txtViewTitleReceiver;

    /**
     * Parameters follow the order of bind's lookups. Many share a type: four AppCompatImageViews,
     * three AppCompatTextViews, two ProgressBars and several LinearLayouts. A swapped pair would
     * compile yet wire the wrong view to a field.
     */
    private MessageDocumentHolderReceiverBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView btnCancelDocumentReceiver,
            @NonNull AppCompatImageView btnShareDocumentReceiver,
            @NonNull AppCompatImageView fileIcon,
            @NonNull TopCropImage imgViewDocumentFrameReceiver,
            @NonNull AppCompatImageView imgViewRetryDocumentReceiver,
            @NonNull ImageView imgViewStaredDocumentReceiver,
            @NonNull LinearLayout layoutForwardDocumentReceiver,
            @NonNull FrameLayout layoutProgressDocumentReceiver,
            @NonNull LinearLayout layoutTimeDocumentReceiver,
            @NonNull TextView nickNameDocumentReceiver,
            @NonNull LinearLayout parentLayoutDocumentReceiver,
            @NonNull LinearLayout parentViewDocumentReceiver,
            @NonNull ProgressBar progressDocumentReceiver,
            @NonNull ProgressBar progressWaitDocumentReceiver,
            @NonNull LinearLayout retryLayoutDocumentReceiver,
            @NonNull AppCompatTextView txtViewTimeDocumentMetadata,
            @NonNull AppCompatTextView txtViewTimeDocumentReceiver,
            @NonNull AppCompatTextView txtViewTitleReceiver) {
        // Each field is final and set once here, so a holder keeps pointing at the views found
        // when it was bound.
        this.rootView = rootView;
        this.btnCancelDocumentReceiver = btnCancelDocumentReceiver;
        this.btnShareDocumentReceiver = btnShareDocumentReceiver;
        this.fileIcon = fileIcon;
        this.imgViewDocumentFrameReceiver = imgViewDocumentFrameReceiver;
        this.imgViewRetryDocumentReceiver = imgViewRetryDocumentReceiver;
        this.imgViewStaredDocumentReceiver = imgViewStaredDocumentReceiver;
        this.layoutForwardDocumentReceiver = layoutForwardDocumentReceiver;
        this.layoutProgressDocumentReceiver = layoutProgressDocumentReceiver;
        this.layoutTimeDocumentReceiver = layoutTimeDocumentReceiver;
        this.nickNameDocumentReceiver = nickNameDocumentReceiver;
        this.parentLayoutDocumentReceiver = parentLayoutDocumentReceiver;
        this.parentViewDocumentReceiver = parentViewDocumentReceiver;
        this.progressDocumentReceiver = progressDocumentReceiver;
        this.progressWaitDocumentReceiver = progressWaitDocumentReceiver;
        this.retryLayoutDocumentReceiver = retryLayoutDocumentReceiver;
        this.txtViewTimeDocumentMetadata = txtViewTimeDocumentMetadata;
        this.txtViewTimeDocumentReceiver = txtViewTimeDocumentReceiver;
        this.txtViewTitleReceiver = txtViewTitleReceiver;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageDocumentHolderReceiverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageDocumentHolderReceiverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching lets the inflater give the root that parent's
        // layout parameters; the root is added only when attachToParent is true, and a null parent
        // is then not allowed.
        View root = inflater.inflate(R.layout.message_document_holder_receiver, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageDocumentHolderReceiverBinding bind(@NonNull View rootView) {
        // id is rewritten before every lookup, so when a check fails it names the view that was
        // just tried.
        int id;
        missingId: {
            // Lookups run in the constructor's parameter order; with several views missing, only
            // the first in this sequence is reported and the rest are never searched.
            id = R.id.btnCancelDocumentReceiver;
            AppCompatImageView btnCancelDocumentReceiver = rootView.findViewById(id);
            if (btnCancelDocumentReceiver == null) {
                break missingId;
            }

            id = R.id.btnShareDocumentReceiver;
            AppCompatImageView btnShareDocumentReceiver = rootView.findViewById(id);
            if (btnShareDocumentReceiver == null) {
                break missingId;
            }

            // The layout id file_icon is read into the field fileIcon, so renaming the id in the
            // layout means changing this constant too.
            id = R.id.file_icon;
            AppCompatImageView fileIcon = rootView.findViewById(id);
            if (fileIcon == null) {
                break missingId;
            }

            id = R.id.imgViewDocumentFrameReceiver;
            // TopCropImage is a view class of this app; findViewById casts at this assignment, so
            // an element of a different class under this id fails with ClassCastException rather
            // than the missing-view exception.
            TopCropImage imgViewDocumentFrameReceiver = rootView.findViewById(id);
            if (imgViewDocumentFrameReceiver == null) {
                break missingId;
            }

            id = R.id.imgViewRetryDocumentReceiver;
            AppCompatImageView imgViewRetryDocumentReceiver = rootView.findViewById(id);
            if (imgViewRetryDocumentReceiver == null) {
                break missingId;
            }

            // Typed as a plain ImageView, unlike the AppCompatImageView entries, so any ImageView
            // subclass under this id fits.
            id = R.id.imgViewStaredDocumentReceiver;
            ImageView imgViewStaredDocumentReceiver = rootView.findViewById(id);
            if (imgViewStaredDocumentReceiver == null) {
                break missingId;
            }

            id = R.id.layoutForwardDocumentReceiver;
            LinearLayout layoutForwardDocumentReceiver = rootView.findViewById(id);
            if (layoutForwardDocumentReceiver == null) {
                break missingId;
            }

            // layoutProgressDocumentReceiver is the only FrameLayout among the fields; a
            // LinearLayout under this id would fail the cast.
            id = R.id.layoutProgressDocumentReceiver;
            FrameLayout layoutProgressDocumentReceiver = rootView.findViewById(id);
            if (layoutProgressDocumentReceiver == null) {
                break missingId;
            }

            id = R.id.layoutTimeDocumentReceiver;
            LinearLayout layoutTimeDocumentReceiver = rootView.findViewById(id);
            if (layoutTimeDocumentReceiver == null) {
                break missingId;
            }

            id = R.id.nickNameDocumentReceiver;
            TextView nickNameDocumentReceiver = rootView.findViewById(id);
            if (nickNameDocumentReceiver == null) {
                break missingId;
            }

            // No lookup: the root itself becomes parentLayoutDocumentReceiver, so this step cannot
            // fail and leaves id unchanged.
            LinearLayout parentLayoutDocumentReceiver = (LinearLayout) rootView;

            // parentViewDocumentReceiver, by contrast, is searched for from the root, so its id
            // has to be present in the tree; it is a separate field from the root-backed
            // parentLayoutDocumentReceiver.
            id = R.id.parentViewDocumentReceiver;
            LinearLayout parentViewDocumentReceiver = rootView.findViewById(id);
            if (parentViewDocumentReceiver == null) {
                break missingId;
            }

            // The two ProgressBars are looked up separately and both are required; neither is
            // optional.
            id = R.id.progressDocumentReceiver;
            ProgressBar progressDocumentReceiver = rootView.findViewById(id);
            if (progressDocumentReceiver == null) {
                break missingId;
            }

            id = R.id.progressWaitDocumentReceiver;
            ProgressBar progressWaitDocumentReceiver = rootView.findViewById(id);
            if (progressWaitDocumentReceiver == null) {
                break missingId;
            }

            id = R.id.retryLayoutDocumentReceiver;
            LinearLayout retryLayoutDocumentReceiver = rootView.findViewById(id);
            if (retryLayoutDocumentReceiver == null) {
                break missingId;
            }

            // Three AppCompatTextViews follow; they differ only by id, so their order here and in
            // the constructor call must stay matched.
            id = R.id.txtViewTimeDocumentMetadata;
            AppCompatTextView txtViewTimeDocumentMetadata = rootView.findViewById(id);
            if (txtViewTimeDocumentMetadata == null) {
                break missingId;
            }

            id = R.id.txtViewTimeDocumentReceiver;
            AppCompatTextView txtViewTimeDocumentReceiver = rootView.findViewById(id);
            if (txtViewTimeDocumentReceiver == null) {
                break missingId;
            }

            id = R.id.txtViewTitleReceiver;
            AppCompatTextView txtViewTitleReceiver = rootView.findViewById(id);
            if (txtViewTitleReceiver == null) {
                break missingId;
            }

            // Arguments are passed in constructor order, with the cast root first and again as
            // parentLayoutDocumentReceiver.
            return new MessageDocumentHolderReceiverBinding((LinearLayout) rootView,
                    btnCancelDocumentReceiver, btnShareDocumentReceiver, fileIcon,
                    imgViewDocumentFrameReceiver, imgViewRetryDocumentReceiver,
                    imgViewStaredDocumentReceiver, layoutForwardDocumentReceiver,
                    layoutProgressDocumentReceiver, layoutTimeDocumentReceiver,
                    nickNameDocumentReceiver, parentLayoutDocumentReceiver, parentViewDocumentReceiver,
                    progressDocumentReceiver, progressWaitDocumentReceiver,
                    retryLayoutDocumentReceiver, txtViewTimeDocumentMetadata,
                    txtViewTimeDocumentReceiver, txtViewTitleReceiver);
        }
        // Example: if every view through nickNameDocumentReceiver is found but
        // parentViewDocumentReceiver is absent, id equals R.id.parentViewDocumentReceiver and the
        // six later lookups are skipped. The message then ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
