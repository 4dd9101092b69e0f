/*
 * Binds the cell_call_history layout, a LinearLayout row with profile, selection and call-type
 * images, a description layout and two texts. inflate produces the row and bind gathers the
 * children by id, throwing a NullPointerException that names the first missing one. The root row
 * is held twice: privately for getRoot and publicly as rootLayout, which is assigned by a cast
 * rather than a lookup.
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

public final class CellCallHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final AppCompatImageView imgSelect;

  @NonNull
  public final AppCompatImageView imgViewCAllType;

  @NonNull
  public final LinearLayout layoutDescription;

  /**
   * Same object as the root returned by getRoot; no id lookup backs this field.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatTextView textViewCallDescription;

  @NonNull
  public final AppCompatTextView textViewContactName;

  private CellCallHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgProfile, @NonNull AppCompatImageView imgSelect,
      @NonNull AppCompatImageView imgViewCAllType, @NonNull LinearLayout layoutDescription,
      @NonNull LinearLayout rootLayout, @NonNull AppCompatTextView textViewCallDescription,
      @NonNull AppCompatTextView textViewContactName) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
    this.imgSelect = imgSelect;
    this.imgViewCAllType = imgViewCAllType;
    this.layoutDescription = layoutDescription;
    this.rootLayout = rootLayout;
    this.textViewCallDescription = textViewCallDescription;
    this.textViewContactName = textViewContactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCallHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCallHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the explicit addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_call_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCallHistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      AppCompatImageView imgSelect = rootView.findViewById(id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.imgViewCAllType;
      AppCompatImageView imgViewCAllType = rootView.findViewById(id);
      if (imgViewCAllType == null) {
        break missingId;
      }

      id = R.id.layoutDescription;
      LinearLayout layoutDescription = rootView.findViewById(id);
      if (layoutDescription == null) {
        break missingId;
      }

      // Taken from the root by a cast between the lookups, so it can never trigger the
      // missing-view error, though a root that is not a LinearLayout throws ClassCastException
      // here before the text views are checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // Lookups resume after the root cast, and a missing textViewCallDescription is reported only
      // if every earlier id was found.
      id = R.id.textViewCallDescription;
      AppCompatTextView textViewCallDescription = rootView.findViewById(id);
      if (textViewCallDescription == null) {
        break missingId;
      }

      id = R.id.textViewContactName;
      AppCompatTextView textViewContactName = rootView.findViewById(id);
      if (textViewContactName == null) {
        break missingId;
      }

      // rootView reaches the constructor twice, once as the private root and once, through
      // rootLayout, as the public field.
      return new CellCallHistoryBinding((LinearLayout) rootView, imgProfile, imgSelect,
          imgViewCAllType, layoutDescription, rootLayout, textViewCallDescription,
          textViewContactName);
    }
    // Example: with layoutDescription absent, id holds R.id.layoutDescription, the rootLayout cast
    // is never reached, and the message ends with id/layoutDescription.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
