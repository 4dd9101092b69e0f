/*
 * Wraps the create chat layout, whose root is a CoordinatorLayout, for callers that need only the
 * root view, since no child view is bound. inflate builds the tree and passes its root to bind,
 * which checks only for null and casts.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * A view binding class for the layout activity_create_chat.xml.
 */
public final class ActivityCreateChatBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityCreateChatBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No child lookups are done, so any CoordinatorLayout is accepted regardless of its contents.
   */
  @NonNull
  public static ActivityCreateChatBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, because with no findViewById call a null root would otherwise reach
    // the constructor unnoticed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class makes this cast throw ClassCastException.
    return new ActivityCreateChatBinding((CoordinatorLayout) rootView);
  }
}
