/*
 * Exposes the views of the full-screen video test layout, whose root is a ConstraintLayout, as
 * typed fields. Both inflate overloads inflate the layout unattached, optionally add it to the
 * parent, and hand the root to bind. Bind resolves the back button and player in order and returns
 * a binding only when both exist. Otherwise it throws naming the absent id.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import sa.t2.ibraq.R;

public final class ActivityFullScreenVideoTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by handing the view found under back_btn to BackButtonBinding.bind, so its own children
   * are resolved in that call.
   */
  @NonNull
  public final BackButtonBinding backBtn;

  /**
   * Refers to the root view, cast to ConstraintLayout; a root of another class throws
   * ClassCastException in bind.
   */
  @NonNull
  public final ConstraintLayout mContentView;

  @NonNull
  public final BetterVideoPlayer player;

  private ActivityFullScreenVideoTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackButtonBinding backBtn, @NonNull ConstraintLayout mContentView,
      @NonNull BetterVideoPlayer player) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.mContentView = mContentView;
    this.player = player;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenVideoTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenVideoTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params resolve against it, but attachment waits for the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_full_screen_video_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenVideoTestBinding bind(@NonNull View rootView) {
    // The last value written before a break is the id that was not found, and the throw after the
    // block reports it.
    int id;
    missingId: {
      BackButtonBinding binding_backBtn;
      id = R.id.back_btn;
      View backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }
      binding_backBtn = BackButtonBinding.bind(backBtn);

      ConstraintLayout mContentView = (ConstraintLayout) rootView;

      id = R.id.player;
      BetterVideoPlayer player = (BetterVideoPlayer) rootView.findViewById(id);
      if (player == null) {
        break missingId;
      }

      return new ActivityFullScreenVideoTestBinding((ConstraintLayout) rootView, binding_backBtn,
          mContentView, player);
    }
    // Converts the numeric id into its resource name for the message, so a missing view shows up
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
