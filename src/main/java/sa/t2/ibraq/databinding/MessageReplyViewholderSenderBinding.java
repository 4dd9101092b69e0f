/*
 * Holds typed references to the views of the message_reply_viewholder_sender layout: a ReplyView,
 * an AXEmojiTextView body, a time text view inside a time LinearLayout, two image views and a
 * MessageRetryImage, under a LinearLayout root. inflate builds the layout and passes its root to
 * bind. bind looks up eight ids in a fixed order before calling the private constructor. If any
 * lookup returns null, no instance is created and a NullPointerException names the first missing
 * id.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.emojiview.view.AXEmojiTextView;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.MessageRetryImage;
import sa.t2.ibraq.ui.views.ReplyView;

public final class MessageReplyViewholderSenderBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView imgViewStaredReplySender;

    public final ImageView imgViewStatusReplySender;

    public final LinearLayout layoutTimeReplySender;

    /**
     * Set in bind to the root view itself, not found by id, so it is the same object as getRoot().
     */
    public final LinearLayout parentLayoutReplySender;

    public final LinearLayout parentViewReplySender;

    public final ReplyView replyLayoutSender;

    /**
     * Looked up by the id name retry_button, which the image and sound sender bindings also use;
     * each lookup is scoped to its own root, so the same id in different rows does not clash.
     */
    public final MessageRetryImage retryButton;

    public final AXEmojiTextView txtViewTextReplySender;

    public final AppCompatTextView txtViewTimeReplySender;

    /**
     * Called only from bind with arguments already checked, so every field is non-null.
     */
    private MessageReplyViewholderSenderBinding(LinearLayout rootView,
        ImageView imgViewStaredReplySender,
        ImageView imgViewStatusReplySender,
        LinearLayout layoutTimeReplySender,
        LinearLayout parentLayoutReplySender,
        LinearLayout parentViewReplySender, ReplyView replyLayoutSender,
        MessageRetryImage retryButton,
        AXEmojiTextView txtViewTextReplySender,
        AppCompatTextView txtViewTimeReplySender) {
        this.rootView = rootView;
        this.imgViewStaredReplySender = imgViewStaredReplySender;
        this.imgViewStatusReplySender = imgViewStatusReplySender;
        this.layoutTimeReplySender = layoutTimeReplySender;
        this.parentLayoutReplySender = parentLayoutReplySender;
        this.parentViewReplySender = parentViewReplySender;
        this.replyLayoutSender = replyLayoutSender;
        this.retryButton = retryButton;
        this.txtViewTextReplySender = txtViewTextReplySender;
        this.txtViewTimeReplySender = txtViewTimeReplySender;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MessageReplyViewholderSenderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent for addView; passing parent with false to the
     * inflater gives the root fitting layout params while bind receives the layout root itself.
     */
    public static MessageReplyViewholderSenderBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_reply_viewholder_sender, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, because it is cast for parentLayoutReplySender and for the
     * root field.
     */
    public static MessageReplyViewholderSenderBinding bind(View rootView) {
        // A missing view breaks out of the block with its id, reported below.
        int id;
        missingId: {
            id = R.id.imgViewStaredReplySender;
            ImageView imgViewStaredReplySender = rootView.findViewById(id);
            if (imgViewStaredReplySender == null) {
                break missingId;
            }

            id = R.id.imgViewStatusReplySender;
            ImageView imgViewStatusReplySender = rootView.findViewById(id);
            if (imgViewStatusReplySender == null) {
                break missingId;
            }

            id = R.id.layoutTimeReplySender;
            LinearLayout layoutTimeReplySender = rootView.findViewById(id);
            if (layoutTimeReplySender == null) {
                break missingId;
            }

            // The root serves directly as this field, so this step involves no lookup and cannot
            // fail as missing.
            LinearLayout parentLayoutReplySender = (LinearLayout) rootView;

            id = R.id.parentViewReplySender;
            LinearLayout parentViewReplySender = rootView.findViewById(id);
            if (parentViewReplySender == null) {
                break missingId;
            }

            id = R.id.replyLayoutSender;
            ReplyView replyLayoutSender = rootView.findViewById(id);
            if (replyLayoutSender == null) {
                break missingId;
            }

            id = R.id.retry_button;
            MessageRetryImage retryButton = rootView.findViewById(id);
            if (retryButton == null) {
                break missingId;
            }

            id = R.id.txtViewTextReplySender;
            AXEmojiTextView txtViewTextReplySender = rootView.findViewById(id);
            if (txtViewTextReplySender == null) {
                break missingId;
            }

            id = R.id.txtViewTimeReplySender;
            AppCompatTextView txtViewTimeReplySender = rootView.findViewById(id);
            if (txtViewTimeReplySender == null) {
                break missingId;
            }

            // Reached only if all eight lookups found their views.
            return new MessageReplyViewholderSenderBinding((LinearLayout) rootView,
                    imgViewStaredReplySender, imgViewStatusReplySender, layoutTimeReplySender,
                    parentLayoutReplySender, parentViewReplySender, replyLayoutSender, retryButton,
                    txtViewTextReplySender, txtViewTimeReplySender);
        }
        // Resolves the failing integer id to its resource name; for example, a name ending in
        // id/retry_button when the retry view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
