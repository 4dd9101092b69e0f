/*
 * Binds the layout_media_retry_download layout, a LinearLayout root that doubles as the
 * retryDownload view and contains an AppCompatTextView, textTryAgain. Both inflate overloads end
 * in bind. bind takes the root as retryDownload without a lookup and then finds textTryAgain by
 * ID.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * A view binding class for the "layout_media_retry_download.xml
 * layout file".
 */
public final class LayoutMediaRetryDownloadBinding implements ViewBinding {
  /**
   * The root view object for the "layout_media_retry_download.xml
   * layout file".
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the 'retryDownload' view.
   */
  @NonNull
  public final LinearLayout retryDownload;

  /**
   * Binding for the 'textTryAgain' view.
   */
  @NonNull
  public final AppCompatTextView textTryAgain;

  /**
   * retryDownload is the same object as rootView when the binding comes from bind.
   */
  private LayoutMediaRetryDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout retryDownload, @NonNull AppCompatTextView textTryAgain) {
    this.rootView = rootView;
    this.retryDownload = retryDownload;
    this.textTryAgain = textTryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaRetryDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMediaRetryDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; adding to parent happens only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_media_retry_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaRetryDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There is no ID lookup here, so this step cannot break out of the block; only a root that
      // is not a LinearLayout fails, with ClassCastException.
      LinearLayout retryDownload = (LinearLayout) rootView;

      id = R.id.textTryAgain;
      AppCompatTextView textTryAgain = (AppCompatTextView) rootView.findViewById(id);
      // A missing textTryAgain is the only way to reach the throw below, so the message names that
      // ID.
      if (textTryAgain == null) {
        break missingId;
      }

      return new LayoutMediaRetryDownloadBinding((LinearLayout) rootView, retryDownload,
          textTryAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
