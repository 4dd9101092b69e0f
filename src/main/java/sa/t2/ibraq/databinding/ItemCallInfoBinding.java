/*
 * Holds typed references to the views of the item_call_info layout: a LinearLayout root with one
 * image view and two text views. A caller either inflates the layout through inflate, which passes
 * the new root to bind, or hands an already inflated view straight to bind. bind looks up each
 * child by ID and builds the holder only when all three are found, so every public field is
 * non-null once an instance exists.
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

public final class ItemCallInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgCallType;

  @NonNull
  public final AppCompatTextView textViewCallDescription;

  @NonNull
  public final AppCompatTextView textViewCallState;

  private ItemCallInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgCallType, @NonNull AppCompatTextView textViewCallDescription,
      @NonNull AppCompatTextView textViewCallState) {
    this.rootView = rootView;
    this.imgCallType = imgCallType;
    this.textViewCallDescription = textViewCallDescription;
    this.textViewCallState = textViewCallState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false, so the inflater can give the root the
    // parent's layout params without adding it. The next line does the adding, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_call_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so leaving the block early leaves the failing ID in it.
    // For example, if imgCallType is found but textViewCallDescription is not, the exception below
    // names textViewCallDescription.
    missingId: {
      id = R.id.imgCallType;
      AppCompatImageView imgCallType = rootView.findViewById(R.id.imgCallType);
      if (imgCallType == null) {
        break missingId;
      }

      id = R.id.textViewCallDescription;
      AppCompatTextView textViewCallDescription = rootView.findViewById(R.id.textViewCallDescription);
      if (textViewCallDescription == null) {
        break missingId;
      }

      id = R.id.textViewCallState;
      AppCompatTextView textViewCallState = rootView.findViewById(R.id.textViewCallState);
      if (textViewCallState == null) {
        break missingId;
      }

      return new ItemCallInfoBinding((LinearLayout) rootView, imgCallType, textViewCallDescription,
          textViewCallState);
    }
    // getResourceName turns the numeric ID into its resource name, so the message names the view
    // that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
