/*
 * Exposes the media layout's RecyclerView as a typed field next to its ConstraintLayout root. Both
 * inflate overloads end in bind, which requires recycleMedia and throws naming it when absent.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ActivityMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be a RecyclerView under the id recycleMedia; a view of another class throws
   * ClassCastException in bind.
   */
  @NonNull
  public final RecyclerView recycleMedia;

  private ActivityMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycleMedia) {
    this.rootView = rootView;
    this.recycleMedia = recycleMedia;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attachToParent alone controls adding; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one lookup is needed, so a failure here is the only way to reach the throw below.
      id = R.id.recycleMedia;
      RecyclerView recycleMedia = (RecyclerView) rootView.findViewById(id);
      if (recycleMedia == null) {
        break missingId;
      }

      // The root is cast here, after the lookup succeeds; a root of another class throws
      // ClassCastException.
      return new ActivityMediaBinding((ConstraintLayout) rootView, recycleMedia);
    }
    // getResourceName resolves the id to its name, so the exception text names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
