/*
 * Binds the activity_app_info layout, exposing its root ConstraintLayout plus one image view and
 * two text views as fields. inflate builds the layout and defers to bind. bind looks up each child
 * by id and constructs the binding only when every lookup succeeds.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ActivityAppInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView gifImageView;

  @NonNull
  public final TextView termsConditionsText;

  @NonNull
  public final TextView versionText;

  private ActivityAppInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView gifImageView, @NonNull TextView termsConditionsText,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.gifImageView = gifImageView;
    this.termsConditionsText = termsConditionsText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the inflated root rather than the
    // parent, and bind needs that root. Attaching happens afterwards by hand, so attachToParent
    // true with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.activity_app_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block on the first null view leaves id
    // naming exactly that view for the error message below. Lookups run in field order.
    missingId: {
      id = R.id.gifImageView;
      ImageView gifImageView = rootView.findViewById(id);
      if (gifImageView == null) {
        break missingId;
      }

      id = R.id.terms_conditions_text;
      TextView termsConditionsText = rootView.findViewById(id);
      if (termsConditionsText == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      return new ActivityAppInfoBinding((ConstraintLayout) rootView, gifImageView,
          termsConditionsText, versionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
