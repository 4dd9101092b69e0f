/*
 * Inflates or binds the unread_msg_separater layout, a LinearLayoutCompat holding one
 * AppCompatTextView exposed as txtViewUnRead. Both inflate overloads lead into bind, so the same
 * lookup and failure rules apply however the binding is made.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class UnreadMsgSeparaterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView txtViewUnRead;

  private UnreadMsgSeparaterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView txtViewUnRead) {
    this.rootView = rootView;
    this.txtViewUnRead = txtViewUnRead;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UnreadMsgSeparaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnreadMsgSeparaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, though parent, when given, still supplies
    // layout params; addView below attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.unread_msg_separater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnreadMsgSeparaterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtViewUnRead;
      // findViewById searches the root and its descendants; the typed assignment also requires the
      // found view to be an AppCompatTextView, or ClassCastException follows.
      AppCompatTextView txtViewUnRead = rootView.findViewById(id);
      if (txtViewUnRead == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a LinearLayoutCompat.
      return new UnreadMsgSeparaterBinding((LinearLayoutCompat) rootView, txtViewUnRead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
