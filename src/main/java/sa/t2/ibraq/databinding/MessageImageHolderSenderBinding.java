/*
 * Holds typed references to the views of the message_image_holder_sender layout, which has a
 * LinearLayout root with image frame, caption, time, status, progress, retry, share and cancel
 * views. Callers get an instance through inflate, which builds the layout and passes its root to
 * bind, or by calling bind on a view built elsewhere. bind looks up eighteen ids under the root in
 * a fixed order and calls the private constructor only when every lookup succeeds. Otherwise it
 * throws with the resource name of the first missing id. Every field is final and set once.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.emojiview.view.AXEmojiTextView;
import com.google.android.flexbox.FlexboxLayout;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.MessageRetryImage;

/**
 * The private constructor means instances come only from bind, so each public field is a checked,
 * non-null view that callers can use without their own findViewById calls.
 */
public final class MessageImageHolderSenderBinding implements ViewBinding {
    /**
     * The inflated top-level LinearLayout that getRoot returns; the same object is also exposed as
     * parentLayoutImageSender.
     */
    private final LinearLayout rootView;

    public final AppCompatImageView btnCancelImageSender;

    public final AppCompatImageView btnShareImageSender;

    public final FlexboxLayout flexBoxCaptionImageSender;

    public final AppCompatImageView imgViewImageFrameSender;

    public final AppCompatImageView imgViewRetryImageSender;

    public final ImageView imgViewStaredImageSender;

    public final ImageView imgViewStatusImageSender;

    public final LinearLayout layoutForwardImageSender;

    public final FrameLayout layoutProgressImageSender;

    public final LinearLayout layoutTimeImageSender;

    /**
     * Not looked up by id: bind fills it with the root view itself, so it is the same object that
     * getRoot() returns.
     */
    public final LinearLayout parentLayoutImageSender;

    /**
     * An inner LinearLayout found by its own id, separate from the root held in
     * parentLayoutImageSender.
     */
    public final LinearLayout parentViewImageSender;

    public final ProgressBar progressImageSender;

    public final ProgressBar progressWaitImageSender;

    /**
     * Found by R.id.retry_button, the only snake_case id in this layout; the reply sender and
     * sound bindings below look up the same id name, each within its own root.
     */
    public final MessageRetryImage retryButton;

    public final LinearLayout retryLayoutImageSender;

    public final AXEmojiTextView txtViewCaptionImageSender;

    public final AppCompatTextView txtViewTimeImageSender;

    public final AppCompatTextView txtViewTryAgainImageSender;

    /**
     * Only bind calls this, after checking every argument for null, so no field is ever null for
     * the life of the object.
     */
    private MessageImageHolderSenderBinding(LinearLayout rootView,
        AppCompatImageView btnCancelImageSender,
        AppCompatImageView btnShareImageSender,
        FlexboxLayout flexBoxCaptionImageSender,
        AppCompatImageView imgViewImageFrameSender,
        AppCompatImageView imgViewRetryImageSender,
        ImageView imgViewStaredImageSender, ImageView imgViewStatusImageSender,
        LinearLayout layoutForwardImageSender,
        FrameLayout layoutProgressImageSender,
        LinearLayout layoutTimeImageSender, LinearLayout parentLayoutImageSender,
        LinearLayout parentViewImageSender, ProgressBar progressImageSender,
        ProgressBar progressWaitImageSender, MessageRetryImage retryButton,
        LinearLayout retryLayoutImageSender,
        AXEmojiTextView txtViewCaptionImageSender,
        AppCompatTextView txtViewTimeImageSender,
        AppCompatTextView txtViewTryAgainImageSender) {
        this.rootView = rootView;
        this.btnCancelImageSender = btnCancelImageSender;
        this.btnShareImageSender = btnShareImageSender;
        this.flexBoxCaptionImageSender = flexBoxCaptionImageSender;
        this.imgViewImageFrameSender = imgViewImageFrameSender;
        this.imgViewRetryImageSender = imgViewRetryImageSender;
        this.imgViewStaredImageSender = imgViewStaredImageSender;
        this.imgViewStatusImageSender = imgViewStatusImageSender;
        this.layoutForwardImageSender = layoutForwardImageSender;
        this.layoutProgressImageSender = layoutProgressImageSender;
        this.layoutTimeImageSender = layoutTimeImageSender;
        this.parentLayoutImageSender = parentLayoutImageSender;
        this.parentViewImageSender = parentViewImageSender;
        this.progressImageSender = progressImageSender;
        this.progressWaitImageSender = progressWaitImageSender;
        this.retryButton = retryButton;
        this.retryLayoutImageSender = retryLayoutImageSender;
        this.txtViewCaptionImageSender = txtViewCaptionImageSender;
        this.txtViewTimeImageSender = txtViewTimeImageSender;
        this.txtViewTryAgainImageSender = txtViewTryAgainImageSender;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout, which holds because bind casts the
     * root before constructing.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no container to build layout params from, so the root's
     * layout_ attributes take effect only once it is added somewhere.
     */
    public static MessageImageHolderSenderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    public static MessageImageHolderSenderBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with false still gives the root layout params of the parent's
        // type, and bind receives the layout's own root rather than the parent that an attaching
        // inflate would return.
        View root = inflater.inflate(R.layout.message_image_holder_sender, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout. Otherwise the casts for parentLayoutImageSender and the
     * root field throw ClassCastException.
     */
    public static MessageImageHolderSenderBinding bind(View rootView) {
        // A missing view breaks out of the block with its id, reported below.
        int id;
        // Lookups run in field order, so when several views are absent only the first in this
        // order is named.
        missingId: {
            id = R.id.btnCancelImageSender;
            AppCompatImageView btnCancelImageSender = rootView.findViewById(id);
            if (btnCancelImageSender == null) {
                break missingId;
            }

            id = R.id.btnShareImageSender;
            AppCompatImageView btnShareImageSender = rootView.findViewById(id);
            if (btnShareImageSender == null) {
                break missingId;
            }

            id = R.id.flexBoxCaptionImageSender;
            FlexboxLayout flexBoxCaptionImageSender = rootView.findViewById(id);
            if (flexBoxCaptionImageSender == null) {
                break missingId;
            }

            id = R.id.imgViewImageFrameSender;
            AppCompatImageView imgViewImageFrameSender = rootView.findViewById(id);
            if (imgViewImageFrameSender == null) {
                break missingId;
            }

            id = R.id.imgViewRetryImageSender;
            AppCompatImageView imgViewRetryImageSender = rootView.findViewById(id);
            if (imgViewRetryImageSender == null) {
                break missingId;
            }

            id = R.id.imgViewStaredImageSender;
            ImageView imgViewStaredImageSender = rootView.findViewById(id);
            if (imgViewStaredImageSender == null) {
                break missingId;
            }

            id = R.id.imgViewStatusImageSender;
            ImageView imgViewStatusImageSender = rootView.findViewById(id);
            if (imgViewStatusImageSender == null) {
                break missingId;
            }

            id = R.id.layoutForwardImageSender;
            LinearLayout layoutForwardImageSender = rootView.findViewById(id);
            if (layoutForwardImageSender == null) {
                break missingId;
            }

            id = R.id.layoutProgressImageSender;
            FrameLayout layoutProgressImageSender = rootView.findViewById(id);
            if (layoutProgressImageSender == null) {
                break missingId;
            }

            id = R.id.layoutTimeImageSender;
            LinearLayout layoutTimeImageSender = rootView.findViewById(id);
            if (layoutTimeImageSender == null) {
                break missingId;
            }

            // The root itself is used here with no id lookup, so this step can never take the
            // missing-view path.
            LinearLayout parentLayoutImageSender = (LinearLayout) rootView;

            id = R.id.parentViewImageSender;
            LinearLayout parentViewImageSender = rootView.findViewById(id);
            if (parentViewImageSender == null) {
                break missingId;
            }

            id = R.id.progressImageSender;
            ProgressBar progressImageSender = rootView.findViewById(id);
            if (progressImageSender == null) {
                break missingId;
            }

            id = R.id.progressWaitImageSender;
            ProgressBar progressWaitImageSender = rootView.findViewById(id);
            if (progressWaitImageSender == null) {
                break missingId;
            }

            id = R.id.retry_button;
            MessageRetryImage retryButton = rootView.findViewById(id);
            if (retryButton == null) {
                break missingId;
            }

            id = R.id.retryLayoutImageSender;
            LinearLayout retryLayoutImageSender = rootView.findViewById(id);
            if (retryLayoutImageSender == null) {
                break missingId;
            }

            id = R.id.txtViewCaptionImageSender;
            AXEmojiTextView txtViewCaptionImageSender = rootView.findViewById(id);
            if (txtViewCaptionImageSender == null) {
                break missingId;
            }

            id = R.id.txtViewTimeImageSender;
            AppCompatTextView txtViewTimeImageSender = rootView.findViewById(id);
            if (txtViewTimeImageSender == null) {
                break missingId;
            }

            id = R.id.txtViewTryAgainImageSender;
            AppCompatTextView txtViewTryAgainImageSender = rootView.findViewById(id);
            if (txtViewTryAgainImageSender == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups returned non-null; the root is cast again for
            // the private rootView field.
            return new MessageImageHolderSenderBinding((LinearLayout) rootView,
                    btnCancelImageSender, btnShareImageSender, flexBoxCaptionImageSender,
                    imgViewImageFrameSender, imgViewRetryImageSender, imgViewStaredImageSender,
                    imgViewStatusImageSender, layoutForwardImageSender, layoutProgressImageSender,
                    layoutTimeImageSender, parentLayoutImageSender, parentViewImageSender,
                    progressImageSender, progressWaitImageSender, retryButton, retryLayoutImageSender,
                    txtViewCaptionImageSender, txtViewTimeImageSender, txtViewTryAgainImageSender);
        }
        // getResourceName turns the bare integer into a readable name; for example, a missing
        // progress bar is reported with a name ending in id/progressImageSender.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here makes a layout that lacks a required view fail at bind time instead of at
        // first use of a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
