/*
 * Binds the item_contact_and_chat layout: a LinearLayout root with a profile image, a selection
 * image and a contact name text view. inflate creates the root and hands it to bind. bind finds
 * each child by ID and throws if one is absent. rootLayout is never looked up: it is the root view
 * itself, so rootLayout and getRoot() return the same object.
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

public final class ItemContactAndChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final AppCompatImageView imgSelect;

  /**
   * Same object as rootView, exposed as a public field of type LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatTextView textViewContactName;

  private ItemContactAndChatBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgProfile, @NonNull AppCompatImageView imgSelect,
      @NonNull LinearLayout rootLayout, @NonNull AppCompatTextView textViewContactName) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
    this.imgSelect = imgSelect;
    this.rootLayout = rootLayout;
    this.textViewContactName = textViewContactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactAndChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactAndChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point. The view is attached on the next line
    // when requested, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_contact_and_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactAndChatBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order imgProfile, imgSelect, textViewContactName, and the first one that
    // returns null decides the ID reported below.
    missingId: {
      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(R.id.imgProfile);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      AppCompatImageView imgSelect = rootView.findViewById(R.id.imgSelect);
      if (imgSelect == null) {
        break missingId;
      }

      // No lookup is needed because the root serves as this field. The cast throws
      // ClassCastException if the layout's top element is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.textViewContactName;
      AppCompatTextView textViewContactName = rootView.findViewById(R.id.textViewContactName);
      if (textViewContactName == null) {
        break missingId;
      }

      return new ItemContactAndChatBinding((LinearLayout) rootView, imgProfile, imgSelect,
          rootLayout, textViewContactName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
