/*
 * Binds the home setting layout, which has no typed children, so the binding carries only its root
 * view. Both inflate overloads route to bind.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ActivityHomeSettingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityHomeSettingBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Since there are no child lookups, a null argument would otherwise go unnoticed, so it is
   * rejected explicitly here.
   */
  @NonNull
  public static ActivityHomeSettingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is kept as a plain View, so any root class is accepted without a cast.
    return new ActivityHomeSettingBinding(rootView);
  }
}
