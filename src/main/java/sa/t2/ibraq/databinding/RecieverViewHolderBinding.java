/*
 * Wraps the views of the reciever_view_holder layout, whose root is a LinearLayout, in one object
 * with a final field per view, so callers can reach them without their own lookups. Both inflate
 * overloads end in bind. bind searches the given root for each child id and passes the views to
 * the private constructor, so an instance exists only once all nine lookups have found a view. The
 * root itself is exposed twice, through getRoot and as parentLayout.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ReplyView;

/**
 * Instances come only from bind, and no field is ever reassigned, so each instance stays tied to
 * the one view tree it was bound from.
 */
public final class RecieverViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final AppCompatImageView btnShare;

  @NonNull
  public final AppCompatImageView imageViewHolder;

  @NonNull
  public final ImageView imgViewStaredReceiver;

  @NonNull
  public final TextView nickNameInGroup;

  /**
   * Not found by id: bind assigns the root itself here, so this field and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final LinearLayout parentViewReceiver;

  @NonNull
  public final ReplyView replyLayout;

  /**
   * Declared as a plain View, so only View methods can be called on it without a cast.
   */
  @NonNull
  public final View txtViewTextReceiver;

  @NonNull
  public final AppCompatTextView txtViewTimeReceiver;

  private RecieverViewHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnPlay,
      @NonNull AppCompatImageView btnShare, @NonNull AppCompatImageView imageViewHolder,
      @NonNull ImageView imgViewStaredReceiver, @NonNull TextView nickNameInGroup,
      @NonNull LinearLayout parentLayout, @NonNull LinearLayout parentViewReceiver,
      @NonNull ReplyView replyLayout, @NonNull View txtViewTextReceiver,
      @NonNull AppCompatTextView txtViewTimeReceiver) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnShare = btnShare;
    this.imageViewHolder = imageViewHolder;
    this.imgViewStaredReceiver = imgViewStaredReceiver;
    this.nickNameInGroup = nickNameInGroup;
    this.parentLayout = parentLayout;
    this.parentViewReceiver = parentViewReceiver;
    this.replyLayout = replyLayout;
    this.txtViewTextReceiver = txtViewTextReceiver;
    this.txtViewTimeReceiver = txtViewTimeReceiver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecieverViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's XML layout params are not resolved against any
    // parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecieverViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false, even when attachToParent is true.
    // parent is passed only so layout params can be generated, and the addView below does the
    // attaching. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.reciever_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecieverViewHolderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Views are checked in field order, and only the first missing one is reported. A view that
    // has the right id but a different class fails at its assignment with ClassCastException, so
    // it never reaches the missing-view path.
    missingId: {
      id = R.id.btnPlay;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnShare;
      AppCompatImageView btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.imageViewHolder;
      AppCompatImageView imageViewHolder = rootView.findViewById(id);
      if (imageViewHolder == null) {
        break missingId;
      }

      id = R.id.imgViewStaredReceiver;
      ImageView imgViewStaredReceiver = rootView.findViewById(id);
      if (imgViewStaredReceiver == null) {
        break missingId;
      }

      id = R.id.nickNameInGroup;
      TextView nickNameInGroup = rootView.findViewById(id);
      if (nickNameInGroup == null) {
        break missingId;
      }

      // Cast without any check: bind needs a LinearLayout root, or it throws ClassCastException
      // here, after the first five lookups and before the rest.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.parentViewReceiver;
      LinearLayout parentViewReceiver = rootView.findViewById(id);
      if (parentViewReceiver == null) {
        break missingId;
      }

      id = R.id.replyLayout;
      ReplyView replyLayout = rootView.findViewById(id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.txtViewTextReceiver;
      View txtViewTextReceiver = rootView.findViewById(id);
      if (txtViewTextReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewTimeReceiver;
      AppCompatTextView txtViewTimeReceiver = rootView.findViewById(id);
      if (txtViewTimeReceiver == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new RecieverViewHolderBinding((LinearLayout) rootView, btnPlay, btnShare,
          imageViewHolder, imgViewStaredReceiver, nickNameInGroup, parentLayout,
          parentViewReceiver, replyLayout, txtViewTextReceiver, txtViewTimeReceiver);
    }
    // Example: if btnPlay and btnShare are found but imageViewHolder is not, id still holds
    // R.id.imageViewHolder. The message then ends in a name of the form
    // package:id/imageViewHolder. If id has no resource name at all, getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
