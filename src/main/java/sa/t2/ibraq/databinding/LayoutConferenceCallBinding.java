/*
 * Binds the layout_conference_call layout, which has a RelativeLayout root and an
 * UntouchableRecyclerView child. Both inflate overloads finish in bind, which resolves the
 * recycler by ID and throws NullPointerException naming its resource if it is absent.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.UntouchableRecyclerView;

/**
 * A view binding class for the "layout_conference_call.xml
 * layout file".
 */
public final class LayoutConferenceCallBinding implements ViewBinding {
  /**
   * The root view object for the "layout_conference_call.xml
   * layout file".
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Binding for the 'mainView' view.
   */
  @NonNull
  public final RelativeLayout mainView;

  /**
   * Binding for the 'recycleView' view.
   */
  @NonNull
  public final UntouchableRecyclerView recycleView;

  /**
   * rootView and mainView are the same object when the binding is built through bind.
   */
  private LayoutConferenceCallBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainView, @NonNull UntouchableRecyclerView recycleView) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConferenceCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConferenceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only on request; attachToParent true with a null
    // parent throws NullPointerException in addView.
    View root = inflater.inflate(sa.t2.ibraq.R.layout.layout_conference_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConferenceCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself carries the mainView ID, so no lookup or null check is needed; a root that
      // is not a RelativeLayout throws ClassCastException here.
      RelativeLayout mainView = (RelativeLayout) rootView;

      id = R.id.recycleView;
      // If this lookup fails, id already holds R.id.recycleView, which the code after the block
      // turns into a resource name for the message.
      UntouchableRecyclerView recycleView = (UntouchableRecyclerView) rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      return new LayoutConferenceCallBinding((RelativeLayout) rootView, mainView, recycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
