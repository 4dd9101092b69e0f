/*
 * Binds the delete_view_holder_receiver layout to typed fields: the root LinearLayout, which is
 * also exposed as parentLayout, a nested LinearLayout and a time text view. inflate builds the
 * tree and passes it to bind. bind looks up the two children by ID and either returns a complete
 * instance or throws a NullPointerException naming the missing one.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class DeleteViewHolderReceiverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the private root, so parentLayout and getRoot() return one view.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final LinearLayout parentViewSender;

  @NonNull
  public final AppCompatTextView txtViewTimeSender;

  private DeleteViewHolderReceiverBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parentLayout, @NonNull LinearLayout parentViewSender,
      @NonNull AppCompatTextView txtViewTimeSender) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
    this.parentViewSender = parentViewSender;
    this.txtViewTimeSender = txtViewTimeSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteViewHolderReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteViewHolderReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters; attaching follows
    // separately.
    View root = inflater.inflate(R.layout.delete_view_holder_receiver, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteViewHolderReceiverBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // parentLayout is the root itself, taken by cast instead of a search, so it can never cause
      // the missing-ID path.
      LinearLayout parentLayout = (LinearLayout) rootView;

      // id is first set here, so a break from either check below leaves id holding one of these
      // two IDs.
      id = R.id.parentViewSender;
      LinearLayout parentViewSender = rootView.findViewById(id);
      if (parentViewSender == null) {
        break missingId;
      }

      id = R.id.txtViewTimeSender;
      AppCompatTextView txtViewTimeSender = rootView.findViewById(id);
      if (txtViewTimeSender == null) {
        break missingId;
      }

      // The root is passed twice, as the private root and as parentLayout.
      return new DeleteViewHolderReceiverBinding((LinearLayout) rootView, parentLayout,
          parentViewSender, txtViewTimeSender);
    }
    // Converts the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
