/*
 * Holds the views of the loading_video_trim layout: a TextView and a ProgressBar under a
 * LinearLayout root. inflate builds the tree and defers to bind. bind looks both views up in turn
 * and throws on the first one missing.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class LoadingVideoTrimBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pbText;

  @NonNull
  public final ProgressBar progressBar;

  private LoadingVideoTrimBinding(@NonNull LinearLayout rootView, @NonNull TextView pbText,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.pbText = pbText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingVideoTrimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingVideoTrimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters; the root is added to it afterwards only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.loading_video_trim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingVideoTrimBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the error: if both views are missing, pbText is checked first, so the
      // message names pbText and the bar is never looked up.
      id = R.id.pbText;
      TextView pbText = rootView.findViewById(id);
      if (pbText == null) {
        break missingId;
      }

      // As in LoadingToolbarBinding, the bar's id is read from the ExoPlayer cast extension's R
      // class.
      id = com.google.android.exoplayer2.ext.cast.R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new LoadingVideoTrimBinding((LinearLayout) rootView, pbText, progressBar);
    }
    // The failing id is turned into its resource name and appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
