/*
 * Holds typed references to the views of the message_reply_viewholder_reciever layout: a nickname
 * TextView, a ReplyView, an AXEmojiTextView body, a time text view and an image view, under a
 * LinearLayout root. inflate builds the layout and hands its root to bind, and bind can also be
 * called on an existing view. bind resolves six ids in a fixed order and throws, naming the first
 * missing one, so a returned instance always has every field set.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.emojiview.view.AXEmojiTextView;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ReplyView;

public final class MessageReplyViewholderRecieverBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView imgViewStaredReplyReceiver;

    public final TextView nickNameInGroupReplyReceiver;

    /**
     * Filled in bind with the root view itself rather than by id, so it equals getRoot().
     */
    public final LinearLayout parentLayoutReplyReceiver;

    public final LinearLayout parentViewReplyReceiver;

    public final ReplyView replyLayoutReceiver;

    public final AXEmojiTextView txtViewTextReplyReceiver;

    public final AppCompatTextView txtViewTimeReplyReceiver;

    private MessageReplyViewholderRecieverBinding(LinearLayout rootView,
        ImageView imgViewStaredReplyReceiver,
        TextView nickNameInGroupReplyReceiver,
        LinearLayout parentLayoutReplyReceiver,
        LinearLayout parentViewReplyReceiver, ReplyView replyLayoutReceiver,
        AXEmojiTextView txtViewTextReplyReceiver,
        AppCompatTextView txtViewTimeReplyReceiver) {
        this.rootView = rootView;
        this.imgViewStaredReplyReceiver = imgViewStaredReplyReceiver;
        this.nickNameInGroupReplyReceiver = nickNameInGroupReplyReceiver;
        this.parentLayoutReplyReceiver = parentLayoutReplyReceiver;
        this.parentViewReplyReceiver = parentViewReplyReceiver;
        this.replyLayoutReceiver = replyLayoutReceiver;
        this.txtViewTextReplyReceiver = txtViewTextReplyReceiver;
        this.txtViewTimeReplyReceiver = txtViewTimeReplyReceiver;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MessageReplyViewholderRecieverBinding inflate(
        LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent; inflating against parent with false gives the
     * root the parent's layout params, while bind still gets the layout root and not the parent.
     */
    public static MessageReplyViewholderRecieverBinding inflate(
        LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_reply_viewholder_reciever, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, since it is cast both for parentLayoutReplyReceiver and for
     * the root field.
     */
    public static MessageReplyViewholderRecieverBinding bind(View rootView) {
        // A missing view breaks out of the block with its id, reported below.
        int id;
        // Checks run top to bottom, so if the ImageView and the time view are both absent, the
        // ImageView's id is reported.
        missingId: {
            id = R.id.imgViewStaredReplyReceiver;
            ImageView imgViewStaredReplyReceiver = rootView.findViewById(id);
            if (imgViewStaredReplyReceiver == null) {
                break missingId;
            }

            id = R.id.nickNameInGroupReplyReceiver;
            TextView nickNameInGroupReplyReceiver = rootView.findViewById(id);
            if (nickNameInGroupReplyReceiver == null) {
                break missingId;
            }

            // No lookup happens here, so this step cannot reach the missing-view path.
            LinearLayout parentLayoutReplyReceiver = (LinearLayout) rootView;

            id = R.id.parentViewReplyReceiver;
            LinearLayout parentViewReplyReceiver = rootView.findViewById(id);
            if (parentViewReplyReceiver == null) {
                break missingId;
            }

            id = R.id.replyLayoutReceiver;
            ReplyView replyLayoutReceiver = rootView.findViewById(id);
            if (replyLayoutReceiver == null) {
                break missingId;
            }

            id = R.id.txtViewTextReplyReceiver;
            AXEmojiTextView txtViewTextReplyReceiver = rootView.findViewById(id);
            if (txtViewTextReplyReceiver == null) {
                break missingId;
            }

            id = R.id.txtViewTimeReplyReceiver;
            AppCompatTextView txtViewTimeReplyReceiver = rootView.findViewById(id);
            if (txtViewTimeReplyReceiver == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded, which gives the constructor only
            // non-null views.
            return new MessageReplyViewholderRecieverBinding((LinearLayout) rootView,
                    imgViewStaredReplyReceiver, nickNameInGroupReplyReceiver,
                    parentLayoutReplyReceiver, parentViewReplyReceiver, replyLayoutReceiver,
                    txtViewTextReplyReceiver, txtViewTimeReplyReceiver);
        }
        // Converts the integer id into its resource name for the message; for example, a name
        // ending in id/replyLayoutReceiver when the ReplyView is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
