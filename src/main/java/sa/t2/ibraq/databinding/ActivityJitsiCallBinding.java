/*
 * Exposes the call layout's LinearLayout root and its embedded JitsiMeetView. Both inflate
 * overloads produce the root and call bind, which requires the jitsiView child and fails naming
 * its id if it is absent. The root is stored twice, once as the private root and once as
 * jitsiLayout.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.jitsi.meet.sdk.JitsiMeetView;

import sa.t2.ibraq.R;

public final class ActivityJitsiCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root view itself, so getRoot and this field return the same instance.
   */
  @NonNull
  public final LinearLayout jitsiLayout;

  @NonNull
  public final JitsiMeetView jitsiView;

  private ActivityJitsiCallBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout jitsiLayout, @NonNull JitsiMeetView jitsiView) {
    this.rootView = rootView;
    this.jitsiLayout = jitsiLayout;
    this.jitsiView = jitsiView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJitsiCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJitsiCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout params; adding happens below when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_jitsi_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJitsiCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong class throws ClassCastException
      // before the missing-id check.
      LinearLayout jitsiLayout = (LinearLayout) rootView;

      id = R.id.jitsiView;
      JitsiMeetView jitsiView = (JitsiMeetView) rootView.findViewById(id);
      if (jitsiView == null) {
        break missingId;
      }

      return new ActivityJitsiCallBinding((LinearLayout) rootView, jitsiLayout, jitsiView);
    }
    // Only jitsiView can lead here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
