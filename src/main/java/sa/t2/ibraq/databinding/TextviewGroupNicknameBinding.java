/*
 * Inflates or binds the textview_group_nickname layout, whose root is itself a TextView, so no
 * child lookup is needed. The root is exposed twice, through getRoot and as nickNameInGroup.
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

public final class TextviewGroupNicknameBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView nickNameInGroup;

  private TextviewGroupNicknameBinding(@NonNull TextView rootView,
      @NonNull TextView nickNameInGroup) {
    this.rootView = rootView;
    this.nickNameInGroup = nickNameInGroup;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextviewGroupNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextviewGroupNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.textview_group_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextviewGroupNicknameBinding bind(@NonNull View rootView) {
    // Rejects a null root with the message rootView; without this check a null root would pass
    // both casts and yield a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // nickNameInGroup and rootView are the same object; a root of another type throws
    // ClassCastException here.
    TextView nickNameInGroup = (TextView) rootView;

    return new TextviewGroupNicknameBinding((TextView) rootView, nickNameInGroup);
  }
}
