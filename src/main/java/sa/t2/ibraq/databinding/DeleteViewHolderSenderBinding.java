/*
 * Binds the delete_view_holder_sender layout to typed fields: the root LinearLayout, also exposed
 * as parentLayout, plus a nested LinearLayout and a time text view. Its fields and IDs are the
 * same as in DeleteViewHolderReceiverBinding; only the inflated layout differs, so code can treat
 * both bindings' fields alike. inflate builds the tree and hands it to bind, which throws if a
 * child is absent.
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

public final class DeleteViewHolderSenderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final LinearLayout parentViewSender;

  @NonNull
  public final AppCompatTextView txtViewTimeSender;

  private DeleteViewHolderSenderBinding(@NonNull LinearLayout rootView,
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
  public static DeleteViewHolderSenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteViewHolderSenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the parent, if given, only shapes layout parameters.
    View root = inflater.inflate(R.layout.delete_view_holder_sender, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteViewHolderSenderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast rather than looked up, since this is the root; a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.parentViewSender;
      LinearLayout parentViewSender = rootView.findViewById(id);
      if (parentViewSender == null) {
        break missingId;
      }

      // Checked after parentViewSender, so if both are absent the error names parentViewSender.
      id = R.id.txtViewTimeSender;
      AppCompatTextView txtViewTimeSender = rootView.findViewById(id);
      if (txtViewTimeSender == null) {
        break missingId;
      }

      return new DeleteViewHolderSenderBinding((LinearLayout) rootView, parentLayout,
          parentViewSender, txtViewTimeSender);
    }
    // Only reached through a break; the ID left in id becomes the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
