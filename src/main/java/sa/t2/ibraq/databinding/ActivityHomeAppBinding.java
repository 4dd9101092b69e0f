/*
 * Exposes the views of the home layout: app bar, fragment container, pager, pending-call view and
 * tab layout. Inflation always goes through bind, which finds each required view by id in a fixed
 * order. Bind stops at the first one absent and throws with that id's resource name. Only a fully
 * resolved set of views becomes a binding, and its fields never change after construction.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.voip.VectorPendingCallView;

public final class ActivityHomeAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The root ConstraintLayout itself, so container and getRoot return the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final VectorPendingCallView pendingCallView;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityHomeAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout container,
      @NonNull FrameLayout fragmentContainer, @NonNull ViewPager2 pager,
      @NonNull VectorPendingCallView pendingCallView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.pager = pager;
    this.pendingCallView = pendingCallView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attachToParent alone decides whether the view is added; a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_home_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeAppBinding bind(@NonNull View rootView) {
    // Rewritten before each lookup, so on a break it names the view that was not found.
    int id;
    missingId: {
      // Lookups run in this order: appBarLayout, fragment_container, pager, pendingCallView,
      // tabLayout. If both pager and tabLayout are absent, the message names pager. A view found
      // under an id but of another class throws ClassCastException rather than the missing-view
      // exception.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = (ViewPager2) rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pendingCallView;
      VectorPendingCallView pendingCallView = (VectorPendingCallView) rootView.findViewById(id);
      if (pendingCallView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      return new ActivityHomeAppBinding((ConstraintLayout) rootView, appBarLayout, container,
          fragmentContainer, pager, pendingCallView, tabLayout);
    }
    // getResources().getResourceName turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
