/*
 * Binds the create profile screen, a ConstraintLayout root with a nickname field, a loading finish
 * button and profile image views, into one object of typed references. inflate builds the tree and
 * passes it to bind. bind finds each required id in order, stops at the first missing one and
 * throws a NullPointerException naming it. The root is exposed twice, as the ViewBinding root and
 * as the rootView field, and both refer to one view.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ButtoLoading;

/**
 * A view binding class for the layout activity_create_profile.xml.
 */
public final class ActivityCreateProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it and the public rootView field from the same cast root.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * A custom button class from the app's views package; the field type comes from findViewById's
   * generic return, so an id bound to another class throws ClassCastException in bind.
   */
  @NonNull
  public final ButtoLoading btnFinish;

  @NonNull
  public final EditText edtNickName;

  @NonNull
  public final AppCompatImageView imageUser;

  @NonNull
  public final FrameLayout imgProfile;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ImageView myImageView;

  @NonNull
  public final TextView myImageViewText;

  /**
   * Not found by id but taken from the root itself, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout rootView;

  private ActivityCreateProfileBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ButtoLoading btnFinish, @NonNull EditText edtNickName,
      @NonNull AppCompatImageView imageUser, @NonNull FrameLayout imgProfile,
      @NonNull LinearLayout linearLayout2, @NonNull ImageView myImageView,
      @NonNull TextView myImageViewText, @NonNull ConstraintLayout rootView) {
    this.rootView_ = rootView_;
    this.btnFinish = btnFinish;
    this.edtNickName = edtNickName;
    this.imageUser = imageUser;
    this.imgProfile = imgProfile;
    this.linearLayout2 = linearLayout2;
    this.myImageView = myImageView;
    this.myImageViewText = myImageViewText;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityCreateProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout's root rather than parent; if
    // attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.activity_create_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateProfileBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup, control jumps past this block with id holding the missing id.
    missingId: {
      id = R.id.btnFinish;
      ButtoLoading btnFinish = rootView.findViewById(id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.edtNickName;
      EditText edtNickName = rootView.findViewById(id);
      if (edtNickName == null) {
        break missingId;
      }

      id = R.id.imageUser;
      AppCompatImageView imageUser = rootView.findViewById(id);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.img_profile;
      FrameLayout imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.myImageView;
      ImageView myImageView = rootView.findViewById(id);
      if (myImageView == null) {
        break missingId;
      }

      id = R.id.myImageViewText;
      TextView myImageViewText = rootView.findViewById(id);
      if (myImageViewText == null) {
        break missingId;
      }

      // The cast happens only after all seven child lookups have succeeded, so a missing child is
      // reported before a root of the wrong class would be.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      // The root is cast a second time for rootView_, so rootView_ and rootView are the same
      // object.
      return new ActivityCreateProfileBinding((ConstraintLayout) rootView, btnFinish, edtNickName,
          imageUser, imgProfile, linearLayout2, myImageView, myImageViewText, rootView2);
    }
    // Reports the first missing id in lookup order; for example, with edtNickName and myImageView
    // both absent, edtNickName is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
