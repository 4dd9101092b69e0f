/*
 * Binds the chat details screen, a RelativeLayout root around a coordinator, an app bar with a
 * collapsing toolbar, and a scroll view, into one object of typed references. inflate builds the
 * tree and passes it to bind. bind finds each required view in a fixed order. For the two included
 * header layouts it finds the include's view and wraps it in that layout's own binding class. The
 * first missing id stops the search and is reported by name in a NullPointerException.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import sa.t2.ibraq.R;

/**
 * A view binding class for the layout activity_chat_details.xml.
 */
public final class ActivityChatDetailsBinding implements ViewBinding {
  /**
   * Holds the same view as the public rootView field; bind produces both from one cast of the
   * root.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * A nested binding rather than a view: bind finds the included header's root by id and hands it
   * to WidgetHeaderViewBinding.bind, so its children are reached through this object.
   */
  @NonNull
  public final WidgetHeaderViewBinding floatHeaderView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final ImageButton imgViewChange;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A nested binding for the second included header, built in the same way as floatHeaderView but
   * by WidgetHeaderViewTopBinding.bind.
   */
  @NonNull
  public final WidgetHeaderViewTopBinding toolbarHeaderView;

  /**
   * Private, so instances come only from bind after every view and nested binding has been
   * obtained.
   */
  private ActivityChatDetailsBinding(@NonNull RelativeLayout rootView_,
      @NonNull AppBarLayout appbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull WidgetHeaderViewBinding floatHeaderView, @NonNull AppCompatImageView image,
      @NonNull ImageButton imgViewChange, @NonNull CoordinatorLayout mainContent,
      @NonNull RelativeLayout rootView, @NonNull NestedScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull WidgetHeaderViewTopBinding toolbarHeaderView) {
    this.rootView_ = rootView_;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.floatHeaderView = floatHeaderView;
    this.image = image;
    this.imgViewChange = imgViewChange;
    this.mainContent = mainContent;
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.toolbarHeaderView = toolbarHeaderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityChatDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because parent.addView is called on it.
   */
  @NonNull
  public static ActivityChatDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout's root, which bind
    // requires; with true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.activity_chat_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatDetailsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id set to the id that failed; the code
    // after the block uses it to build the error message.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.float_header_view;
      // Found as a plain View because what matters here is only that the include exists; its typed
      // children come from the nested bind call below.
      View floatHeaderView = rootView.findViewById(id);
      if (floatHeaderView == null) {
        break missingId;
      }
      // The nested bind runs before image and the later ids are looked up, so any failure it
      // raises is reported ahead of views missing further down.
      WidgetHeaderViewBinding binding_floatHeaderView = WidgetHeaderViewBinding.bind(floatHeaderView);

      id = R.id.image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img_view_change;
      ImageButton imgViewChange = rootView.findViewById(id);
      if (imgViewChange == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      // The root is cast instead of looked up because the root itself is exposed as a field. A
      // root that is not a RelativeLayout throws ClassCastException here, before scrollView is
      // checked.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_header_view;
      View toolbarHeaderView = rootView.findViewById(id);
      if (toolbarHeaderView == null) {
        break missingId;
      }
      // Binds the second include last, after every plain view of this layout has been found.
      WidgetHeaderViewTopBinding binding_toolbarHeaderView = WidgetHeaderViewTopBinding.bind(toolbarHeaderView);

      // Reached only when all lookups and both nested binds have completed.
      return new ActivityChatDetailsBinding((RelativeLayout) rootView, appbar, collapsingToolbar,
          binding_floatHeaderView, image, imgViewChange, mainContent, rootView2, scrollView,
          toolbar, binding_toolbarHeaderView);
    }
    // Names the first missing view, for example toolbar when both toolbar and toolbar_header_view
    // are absent, since toolbar is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
