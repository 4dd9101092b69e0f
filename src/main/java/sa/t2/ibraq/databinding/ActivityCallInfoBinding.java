/*
 * Binds the activity_call_info layout, turning its ConstraintLayout root and seven child views
 * into typed final fields: two call buttons, a profile image, a LinearLayout, a RecyclerView, a
 * contact name label and a plain View. inflate creates the view tree and passes it to bind. bind
 * finds each child by id in turn and builds the binding only when all seven are present; otherwise
 * it throws, naming the first one missing.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ActivityCallInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnCallVideo;

  @NonNull
  public final AppCompatImageView btnCallVoice;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final AppCompatTextView textViewContactName;

  @NonNull
  public final View view2;

  /**
   * Private so instances come only from bind, which checks that every argument was found.
   */
  private ActivityCallInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnCallVideo, @NonNull AppCompatImageView btnCallVoice,
      @NonNull AppCompatImageView imgProfile, @NonNull LinearLayout linearLayout6,
      @NonNull RecyclerView recycleView, @NonNull AppCompatTextView textViewContactName,
      @NonNull View view2) {
    this.rootView = rootView;
    this.btnCallVideo = btnCallVideo;
    this.btnCallVoice = btnCallVoice;
    this.imgProfile = imgProfile;
    this.linearLayout6 = linearLayout6;
    this.recycleView = recycleView;
    this.textViewContactName = textViewContactName;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root for bind. When attachToParent is
    // true the root is added to parent manually, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_call_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so on the first null result the break leaves id
    // pointing at that view. For example, if img_profile is absent, the two button lookups
    // succeed, id ends as R.id.img_profile, and the message below names it.
    missingId: {
      id = R.id.btnCallVideo;
      AppCompatImageView btnCallVideo = rootView.findViewById(id);
      if (btnCallVideo == null) {
        break missingId;
      }

      id = R.id.btnCallVoice;
      AppCompatImageView btnCallVoice = rootView.findViewById(id);
      if (btnCallVoice == null) {
        break missingId;
      }

      id = R.id.img_profile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = rootView.findViewById(id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.textViewContactName;
      AppCompatTextView textViewContactName = rootView.findViewById(id);
      if (textViewContactName == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      return new ActivityCallInfoBinding((ConstraintLayout) rootView, btnCallVideo, btnCallVoice,
          imgProfile, linearLayout6, recycleView, textViewContactName, view2);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. A
    // root whose class is not ConstraintLayout would instead fail at the cast above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
