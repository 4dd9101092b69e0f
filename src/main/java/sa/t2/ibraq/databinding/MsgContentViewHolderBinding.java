/*
 * Binds the message content layout, whose root is itself the text view, so rootView and
 * txtViewText hold the same TextView. inflate turns the layout into a view and passes it to bind,
 * which only casts the root and does no child lookups.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class MsgContentViewHolderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtViewText;

  private MsgContentViewHolderBinding(@NonNull TextView rootView, @NonNull TextView txtViewText) {
    this.rootView = rootView;
    this.txtViewText = txtViewText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgContentViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgContentViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.msg_content_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgContentViewHolderBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would give a binding whose
    // fields hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view itself; a root of another class throws ClassCastException here.
    TextView txtViewText = (TextView) rootView;

    return new MsgContentViewHolderBinding((TextView) rootView, txtViewText);
  }
}
