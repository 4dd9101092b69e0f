/*
 * Binds the settings_activity layout, exposing its profile image, nickname text view and a
 * FrameLayout named settings as final fields under a LinearLayout root. bind finds the three ids
 * in that order and builds the object only if all of them exist. Otherwise it throws
 * NullPointerException naming the first missing one.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final AppCompatTextView nickname;

  /**
   * This class only finds the FrameLayout and places nothing inside it.
   */
  @NonNull
  public final FrameLayout settings;

  private SettingsActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgProfile, @NonNull AppCompatTextView nickname,
      @NonNull FrameLayout settings) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
    this.nickname = nickname;
    this.settings = settings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false, and addView attaches manually. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The layout id is img_profile and the field is imgProfile. The constant name follows the
      // layout id.
      id = R.id.img_profile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.nickname;
      AppCompatTextView nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.settings;
      FrameLayout settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }

      // The root is cast to LinearLayout last, so a wrong root type throws ClassCastException only
      // after all three children were found.
      return new SettingsActivityBinding((LinearLayout) rootView, imgProfile, nickname, settings);
    }
    // Example: if imgProfile is found but nickname is not, id holds R.id.nickname. The message is
    // the fixed prefix followed by a name of the form package:id/nickname, and the settings view
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
