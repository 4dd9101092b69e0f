/*
 * Binds the profile settings layout to typed fields: the user image, its surrounding frame, and
 * the two text-input fields. inflate builds the view and passes it to bind, which looks up the
 * four children by id in field order. The binding is built only if all four are found; otherwise
 * the resource name of the first missing id ends up in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import sa.t2.ibraq.R;

public final class ProfileSettingFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imageUser;

  @NonNull
  public final FrameLayout imgProfile;

  @NonNull
  public final TextInputLayout mobileNumber;

  @NonNull
  public final TextInputLayout nickname;

  /**
   * Only bind calls this. mobileNumber and nickname share a type, so swapping those arguments
   * would compile and bind each field to the other input.
   */
  private ProfileSettingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imageUser, @NonNull FrameLayout imgProfile,
      @NonNull TextInputLayout mobileNumber, @NonNull TextInputLayout nickname) {
    this.rootView = rootView;
    this.imageUser = imageUser;
    this.imgProfile = imgProfile;
    this.mobileNumber = mobileNumber;
    this.nickname = nickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the layout params only; attaching is done below, and attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.profile_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileSettingFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id holds the current lookup's id before each search. For example, if imageUser and
    // imgProfile are found but mobileNumber is not, the break leaves R.id.mobileNumber in id.
    missingId: {
      id = R.id.imageUser;
      // findViewById searches the root and its descendants, and it infers the type from the
      // variable, so a view of another class under this id throws ClassCastException rather than
      // breaking out.
      AppCompatImageView imageUser = rootView.findViewById(R.id.imageUser);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      FrameLayout imgProfile = rootView.findViewById(R.id.imgProfile);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.mobileNumber;
      TextInputLayout mobileNumber = rootView.findViewById(R.id.mobileNumber);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextInputLayout nickname = rootView.findViewById(R.id.nickname);
      if (nickname == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root that is not a LinearLayout still fails
      // at this cast.
      return new ProfileSettingFragmentBinding((LinearLayout) rootView, imageUser, imgProfile,
          mobileNumber, nickname);
    }
    // The numeric id is converted to its resource name, so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
