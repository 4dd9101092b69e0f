/*
 * Binds the item_request_call layout: a LinearLayout root holding video and voice call buttons
 * drawn as image views, a profile image and a contact name text. inflate creates the root and
 * hands it to bind. bind finds all four children by ID and builds the holder only when each is
 * present; otherwise it throws NullPointerException naming the first missing view.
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
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ItemRequestCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An image view rather than a Button, so any click handling must be attached by the caller.
   */
  @NonNull
  public final AppCompatImageView btnCallVideo;

  @NonNull
  public final AppCompatImageView btnCallVoice;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final AppCompatTextView textViewContactName;

  private ItemRequestCallBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnCallVideo, @NonNull AppCompatImageView btnCallVoice,
      @NonNull AppCompatImageView imgProfile, @NonNull AppCompatTextView textViewContactName) {
    this.rootView = rootView;
    this.btnCallVideo = btnCallVideo;
    this.btnCallVoice = btnCallVoice;
    this.imgProfile = imgProfile;
    this.textViewContactName = textViewContactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRequestCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRequestCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only determines the root's layout params. The explicit add on
    // the next line needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_request_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRequestCallBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in a fixed order: btnCallVideo, btnCallVoice, imgProfile,
    // textViewContactName. If both call buttons are missing, only btnCallVideo is reported,
    // because the block is left at the first null.
    missingId: {
      id = R.id.btnCallVideo;
      AppCompatImageView btnCallVideo = rootView.findViewById(R.id.btnCallVideo);
      if (btnCallVideo == null) {
        break missingId;
      }

      id = R.id.btnCallVoice;
      AppCompatImageView btnCallVoice = rootView.findViewById(R.id.btnCallVoice);
      if (btnCallVoice == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(R.id.imgProfile);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.textViewContactName;
      AppCompatTextView textViewContactName = rootView.findViewById(R.id.textViewContactName);
      if (textViewContactName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ItemRequestCallBinding((LinearLayout) rootView, btnCallVideo, btnCallVoice,
          imgProfile, textViewContactName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
