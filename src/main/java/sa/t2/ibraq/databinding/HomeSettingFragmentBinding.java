/*
 * Holds the three views of home_setting_fragment under a LinearLayout root. Both inflate paths
 * inflate without attaching and then pass the root to bind. bind looks up each view by id and
 * throws with the resource name of the first one not found, so a layout missing any of them fails
 * at binding rather than at first use.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * Binding of home_setting_fragment: the profile picture and nickname above the list of settings.
 */
public final class HomeSettingFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView cellsList;

  @NonNull
  public final AppCompatImageView imageUser;

  @NonNull
  public final TextView txtViewNickName;

  private HomeSettingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView cellsList, @NonNull AppCompatImageView imageUser,
      @NonNull TextView txtViewNickName) {
    this.rootView = rootView;
    this.cellsList = cellsList;
    this.imageUser = imageUser;
    this.txtViewNickName = txtViewNickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it can be added by hand below; passing attachToParent as
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.home_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSettingFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block with id set to the missing view's id.
    missingId: {
      id = R.id.cellsList;
      RecyclerView cellsList = rootView.findViewById(id);
      if (cellsList == null) {
        break missingId;
      }

      id = R.id.imageUser;
      AppCompatImageView imageUser = rootView.findViewById(id);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.txtViewNickName;
      TextView txtViewNickName = rootView.findViewById(id);
      if (txtViewNickName == null) {
        break missingId;
      }

      // The root view has to be a LinearLayout, or this cast throws.
      return new HomeSettingFragmentBinding((LinearLayout) rootView, cellsList, imageUser,
          txtViewNickName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
