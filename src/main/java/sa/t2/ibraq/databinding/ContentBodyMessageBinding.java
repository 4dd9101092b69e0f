/*
 * Holds typed references to the views of the content_body_message layout so callers can reach them
 * without repeated lookups. Either inflate overload turns the layout into a view tree and passes
 * it to bind, which finds each required child by ID and builds the instance. bind can also be
 * called directly on a tree that was inflated elsewhere. The fields are final and set once in the
 * private constructor, so an instance keeps referring to the views of the tree it was bound from,
 * and getRoot returns the top LinearLayout.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ReplyView;

public final class ContentBodyMessageBinding implements ViewBinding {
  /**
   * The top of the bound tree; it is private and reachable only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddContact;

  @NonNull
  public final TextView btnInvite;

  @NonNull
  public final TextView btnMessage;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ImageView imgViewStatus;

  @NonNull
  public final LinearLayout internalView;

  @NonNull
  public final LinearLayout layoutBtnContact;

  @NonNull
  public final ReplyView replyLayout;

  @NonNull
  public final AppCompatTextView txtViewTime;

  /**
   * Private, so instances come only from bind, which passes a view here only after its lookup
   * succeeded.
   */
  private ContentBodyMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddContact,
      @NonNull TextView btnInvite, @NonNull TextView btnMessage, @NonNull ImageView imgViewStared,
      @NonNull ImageView imgViewStatus, @NonNull LinearLayout internalView,
      @NonNull LinearLayout layoutBtnContact, @NonNull ReplyView replyLayout,
      @NonNull AppCompatTextView txtViewTime) {
    this.rootView = rootView;
    this.btnAddContact = btnAddContact;
    this.btnInvite = btnInvite;
    this.btnMessage = btnMessage;
    this.imgViewStared = imgViewStared;
    this.imgViewStatus = imgViewStatus;
    this.internalView = internalView;
    this.layoutBtnContact = layoutBtnContact;
    this.replyLayout = replyLayout;
    this.txtViewTime = txtViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBodyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBodyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the root itself; the parent is used only to
    // build layout parameters, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.content_body_message, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBodyMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id before searching, so a break leaves id holding the first
    // child that was not found, and the lookups after it are skipped.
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

      id = R.id.imgViewStared;
      ImageView imgViewStared = rootView.findViewById(id);
      if (imgViewStared == null) {
        break missingId;
      }

      id = R.id.imgViewStatus;
      ImageView imgViewStatus = rootView.findViewById(id);
      if (imgViewStatus == null) {
        break missingId;
      }

      id = R.id.internalView;
      LinearLayout internalView = rootView.findViewById(id);
      if (internalView == null) {
        break missingId;
      }

      id = R.id.layoutBtnContact;
      LinearLayout layoutBtnContact = rootView.findViewById(id);
      if (layoutBtnContact == null) {
        break missingId;
      }

      id = R.id.replyLayout;
      ReplyView replyLayout = rootView.findViewById(id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.txtViewTime;
      AppCompatTextView txtViewTime = rootView.findViewById(id);
      if (txtViewTime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a tree with a different top view fails here with a
      // ClassCastException even when every child was found.
      return new ContentBodyMessageBinding((LinearLayout) rootView, btnAddContact, btnInvite,
          btnMessage, imgViewStared, imgViewStatus, internalView, layoutBtnContact, replyLayout,
          txtViewTime);
    }
    // Reached only through a break; the ID is turned into its resource name, such as
    // sa.t2.ibraq:id/btnInvite, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
