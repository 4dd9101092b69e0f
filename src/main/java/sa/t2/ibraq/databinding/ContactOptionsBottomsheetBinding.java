/*
 * Binds the contact_options_bottomsheet layout: a LinearLayout root holding an image, a
 * RecyclerView and a title text view. Both inflate overloads create the tree and call bind, which
 * also accepts a root inflated elsewhere. bind checks the three ids in order and throws naming the
 * first absent one, so a returned binding always has all three views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * The child-view fields are public and final. Only the root stays private and is reached through
 * getRoot.
 */
public final class ContactOptionsBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgDisplay;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final AppCompatTextView title;

  private ContactOptionsBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgDisplay, @NonNull RecyclerView recyclerview,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.imgDisplay = imgDisplay;
    this.recyclerview = recyclerview;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactOptionsBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactOptionsBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that bind gets the layout root. attachToParent true then adds
    // it through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_options_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactOptionsBottomsheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imgDisplay;
      AppCompatImageView imgDisplay = rootView.findViewById(id);
      if (imgDisplay == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      // Reached only after imgDisplay and recyclerview were found. A missing title leaves id as
      // R.id.title for the message.
      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ContactOptionsBottomsheetBinding((LinearLayout) rootView, imgDisplay, recyclerview,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
