/*
 * Binds the call_option_bottomsheet layout, a ConstraintLayout holding a close image, video-call
 * and voice-call rows, a further LinearLayout and a title. Callers inflate it, optionally
 * attaching it to a parent, and get a binding whose public fields point at those five children.
 * bind resolves them by id in declaration order and throws a NullPointerException naming the first
 * absent one. A binding is therefore either complete or never returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class CallOptionBottomsheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout layoutVideoCall;

  @NonNull
  public final LinearLayout layoutVoiceCall;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the fields can be
   * null.
   */
  private CallOptionBottomsheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgClose, @NonNull LinearLayout layoutVideoCall,
      @NonNull LinearLayout layoutVoiceCall, @NonNull LinearLayout linearLayout5,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.layoutVideoCall = layoutVideoCall;
    this.layoutVoiceCall = layoutVoiceCall;
    this.linearLayout5 = linearLayout5;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallOptionBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallOptionBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; the parent only shapes the layout
    // params, and the addView below attaches it when asked.
    View root = inflater.inflate(R.layout.call_option_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallOptionBottomsheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imgClose;
      ImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.layoutVideoCall;
      LinearLayout layoutVideoCall = rootView.findViewById(id);
      if (layoutVideoCall == null) {
        break missingId;
      }

      id = R.id.layoutVoiceCall;
      LinearLayout layoutVoiceCall = rootView.findViewById(id);
      if (layoutVoiceCall == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = rootView.findViewById(id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast, not looked up; a layout whose root is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      return new CallOptionBottomsheetBinding((ConstraintLayout) rootView, imgClose, layoutVideoCall,
          layoutVoiceCall, linearLayout5, title);
    }
    // Reached only through a break, with id set to the view for which findViewById returned null;
    // getResourceName turns that id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
