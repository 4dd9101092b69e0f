/*
 * Binds the layout_reply layout: a LinearLayout root containing a dismiss ImageButton, a
 * ConstraintLayout, an image view, two LinearLayouts, two TextViews and a plain View. Callers
 * inflate the layout or pass an inflated view to bind. bind resolves all eight children by ID in a
 * fixed order before constructing the binding. The constructor stores whatever bind hands it, so
 * every public field is non-null for any instance bind returns.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * A view binding class for the "layout_reply.xml
 * layout file".
 */
public final class LayoutReplyBinding implements ViewBinding {
  /**
   * The root view object for the "layout_reply.xml
   * layout file".
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the 'btnDismiss' view.
   */
  @NonNull
  public final ImageButton btnDismiss;

  /**
   * Binding for the 'constraintLayout' view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Binding for the 'imageView' view.
   */
  @NonNull
  public final AppCompatImageView imageView;

  /**
   * Binding for the 'layoutDismiss' view.
   */
  @NonNull
  public final LinearLayout layoutDismiss;

  /**
   * Binding for the 'linearLayout4' view.
   */
  @NonNull
  public final LinearLayout linearLayout4;

  /**
   * Binding for the 'txtMessageBody' view.
   */
  @NonNull
  public final TextView txtMessageBody;

  /**
   * Binding for the 'txtViewName' view.
   */
  @NonNull
  public final TextView txtViewName;

  /**
   * Binding for the 'view' view.
   */
  @NonNull
  public final View view;

  /**
   * Private; instances come only from bind, directly or through inflate, so bind's null checks
   * back the non-null annotations.
   */
  private LayoutReplyBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDismiss,
      @NonNull ConstraintLayout constraintLayout, @NonNull AppCompatImageView imageView,
      @NonNull LinearLayout layoutDismiss, @NonNull LinearLayout linearLayout4,
      @NonNull TextView txtMessageBody, @NonNull TextView txtViewName, @NonNull View view) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.constraintLayout = constraintLayout;
    this.imageView = imageView;
    this.layoutDismiss = layoutDismiss;
    this.linearLayout4 = linearLayout4;
    this.txtMessageBody = txtMessageBody;
    this.txtViewName = txtViewName;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): a detached root with no parent layout parameters
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attachment is done explicitly below and
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReplyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnDismiss, constraintLayout, imageView, layoutDismiss, linearLayout4,
    // txtMessageBody, txtViewName, then view. The first null breaks out with id still set, so if
    // both imageView and view were absent, only imageView would be reported.
    missingId: {
      id = R.id.btnDismiss;
      ImageButton btnDismiss = (ImageButton) rootView.findViewById(id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = (AppCompatImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layoutDismiss;
      LinearLayout layoutDismiss = (LinearLayout) rootView.findViewById(id);
      if (layoutDismiss == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.txtMessageBody;
      TextView txtMessageBody = (TextView) rootView.findViewById(id);
      if (txtMessageBody == null) {
        break missingId;
      }

      id = R.id.txtViewName;
      TextView txtViewName = (TextView) rootView.findViewById(id);
      if (txtViewName == null) {
        break missingId;
      }

      id = R.id.view;
      // No cast is needed because the field is typed as View, so a view of any type carrying this
      // ID is accepted.
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here instead.
      return new LayoutReplyBinding((LinearLayout) rootView, btnDismiss, constraintLayout,
          imageView, layoutDismiss, linearLayout4, txtMessageBody, txtViewName, view);
    }
    // getResourceName turns the numeric ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
