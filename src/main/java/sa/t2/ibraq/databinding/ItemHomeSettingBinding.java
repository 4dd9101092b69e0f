/*
 * Binds the item_home_setting layout: a LinearLayout root with a description text, an image and a
 * label text. inflate creates the root and passes it to bind. bind resolves the three children by
 * ID in order and builds the holder only when none is missing; otherwise it throws
 * NullPointerException naming the absent view.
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
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ItemHomeSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The widgets here are plain TextView and ImageView types, not AppCompat subclasses.
   */
  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView imgLabel;

  @NonNull
  public final TextView label;

  private ItemHomeSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView desc,
      @NonNull ImageView imgLabel, @NonNull TextView label) {
    this.rootView = rootView;
    this.desc = desc;
    this.imgLabel = imgLabel;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. When attachToParent is true, the view is
    // added on the next line, which fails on a null parent.
    View root = inflater.inflate(R.layout.item_home_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeSettingBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order desc, imgLabel, label. Because id is set before each check, a layout
    // lacking only label reports label's resource name.
    missingId: {
      id = R.id.desc;
      TextView desc = rootView.findViewById(R.id.desc);
      if (desc == null) {
        break missingId;
      }

      id = R.id.imgLabel;
      ImageView imgLabel = rootView.findViewById(R.id.imgLabel);
      if (imgLabel == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(R.id.label);
      if (label == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ItemHomeSettingBinding((LinearLayout) rootView, desc, imgLabel, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
