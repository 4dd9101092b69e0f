/*
 * Binds the fragment_dashboard layout: a ConstraintLayout root, held privately and as the public
 * rootView, with a ProgressBar and a RecyclerView. inflate builds the tree and calls bind. bind
 * looks up the two children by ID and returns an instance only if both exist; otherwise it throws
 * naming the missing one.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * The same object as rootView_, returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  private FragmentDashboardBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recycleView,
      @NonNull ConstraintLayout rootView) {
    this.rootView_ = rootView_;
    this.progressBar = progressBar;
    this.recycleView = recycleView;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The ID recycle_view maps to the field recycleView.
      id = R.id.recycle_view;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a non-ConstraintLayout root throws
      // ClassCastException here.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      return new FragmentDashboardBinding((ConstraintLayout) rootView, progressBar, recycleView,
          rootView1);
    }
    // id still holds the failed lookup's ID, which is converted to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
