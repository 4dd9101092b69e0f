/*
 * Binds the date separator layout, whose root is itself a ToastDate, so rootView and toastDate
 * point to the same view. inflate builds the view and hands it to bind, which checks for null and
 * casts the root without any child lookup.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ToastDate;

public final class MsgSeparaterBinding implements ViewBinding {
  @NonNull
  private final ToastDate rootView;

  @NonNull
  public final ToastDate toastDate;

  private MsgSeparaterBinding(@NonNull ToastDate rootView, @NonNull ToastDate toastDate) {
    this.rootView = rootView;
    this.toastDate = toastDate;
  }

  @Override
  @NonNull
  public ToastDate getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgSeparaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgSeparaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.msg_separater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgSeparaterBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check keeps a null root from producing a binding that
    // holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ToastDate throws ClassCastException here instead of reaching the
    // constructor.
    ToastDate toastDate = (ToastDate) rootView;

    return new MsgSeparaterBinding((ToastDate) rootView, toastDate);
  }
}
