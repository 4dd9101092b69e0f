/*
 * Exposes the landing layout's three image views, its text views and the ButtoLoading agree button
 * as typed fields. Both inflate overloads inflate the layout and pass the root to bind. Bind
 * searches for each of seven ids in declaration order. A complete set becomes an immutable
 * binding, and the first id not found is reported through a NullPointerException.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ButtoLoading;

public final class ActivityLandingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatImageView appCompatImageView2;

  @NonNull
  public final AppCompatImageView appCompatImageView3;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  /**
   * Typed as the app's ButtoLoading view, so the view under btnAgree must be that class or the
   * cast in bind throws.
   */
  @NonNull
  public final ButtoLoading btnAgree;

  @NonNull
  public final AppCompatTextView txtViewFrom;

  @NonNull
  public final AppCompatTextView txtViewTerms;

  private ActivityLandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView,
      @NonNull AppCompatImageView appCompatImageView2,
      @NonNull AppCompatImageView appCompatImageView3,
      @NonNull AppCompatTextView appCompatTextView2, @NonNull ButtoLoading btnAgree,
      @NonNull AppCompatTextView txtViewFrom, @NonNull AppCompatTextView txtViewTerms) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.appCompatImageView2 = appCompatImageView2;
    this.appCompatImageView3 = appCompatImageView3;
    this.appCompatTextView2 = appCompatTextView2;
    this.btnAgree = btnAgree;
    this.txtViewFrom = txtViewFrom;
    this.txtViewTerms = txtViewTerms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but no attachment keeps its layout params; attachToParent then
    // adds the view once.
    View root = inflater.inflate(R.layout.activity_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingBinding bind(@NonNull View rootView) {
    // Carries the id of the current lookup out of the labeled block so the failure message can
    // name it.
    int id;
    missingId: {
      // Checks run image views first, then appCompatTextView2, btnAgree, txtViewFrom and
      // txtViewTerms. If btnAgree and txtViewTerms are both absent, only btnAgree is reported
      // because the block exits at the first break.
      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = (AppCompatImageView) rootView.findViewById(id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.appCompatImageView2;
      AppCompatImageView appCompatImageView2 = (AppCompatImageView) rootView.findViewById(id);
      if (appCompatImageView2 == null) {
        break missingId;
      }

      id = R.id.appCompatImageView3;
      AppCompatImageView appCompatImageView3 = (AppCompatImageView) rootView.findViewById(id);
      if (appCompatImageView3 == null) {
        break missingId;
      }

      id = R.id.appCompatTextView2;
      AppCompatTextView appCompatTextView2 = (AppCompatTextView) rootView.findViewById(id);
      if (appCompatTextView2 == null) {
        break missingId;
      }

      id = R.id.btnAgree;
      ButtoLoading btnAgree = (ButtoLoading) rootView.findViewById(id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.txtViewFrom;
      AppCompatTextView txtViewFrom = (AppCompatTextView) rootView.findViewById(id);
      if (txtViewFrom == null) {
        break missingId;
      }

      id = R.id.txtViewTerms;
      AppCompatTextView txtViewTerms = (AppCompatTextView) rootView.findViewById(id);
      if (txtViewTerms == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views, so every field annotated
      // NonNull holds a view.
      return new ActivityLandingBinding((ConstraintLayout) rootView, appCompatImageView,
          appCompatImageView2, appCompatImageView3, appCompatTextView2, btnAgree, txtViewFrom,
          txtViewTerms);
    }
    // getResourceName resolves the failing id to its name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
