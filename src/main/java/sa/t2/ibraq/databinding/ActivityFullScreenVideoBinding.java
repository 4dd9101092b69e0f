/*
 * Exposes the views of the full-screen video layout as typed fields. Both inflate overloads end in
 * bind, which looks up each required child by id and wraps the nested back-button view in its own
 * binding. The object is built only when every lookup succeeds. Otherwise bind throws, naming the
 * first id it could not find.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import sa.t2.ibraq.R;

public final class ActivityFullScreenVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Wraps the included back-button view; bind builds it by passing the found view to
   * BackButtonBinding.bind.
   */
  @NonNull
  public final BackButtonBinding backBtn;

  /**
   * Same object as the root view, because bind casts the root itself and stores it in both fields.
   */
  @NonNull
  public final FrameLayout mContentView;

  @NonNull
  public final BetterVideoPlayer player;

  private ActivityFullScreenVideoBinding(@NonNull FrameLayout rootView,
      @NonNull BackButtonBinding backBtn, @NonNull FrameLayout mContentView,
      @NonNull BetterVideoPlayer player) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.mContentView = mContentView;
    this.player = player;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still lets the parent supply layout params.
    // Attaching is done separately below, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_full_screen_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenVideoBinding bind(@NonNull View rootView) {
    // Holds the id under lookup so the code after the labeled block can name it. For example, if
    // back_btn is found but player is not, the break leaves id at R.id.player and the message
    // names player.
    int id;
    missingId: {
      BackButtonBinding binding_backBtn;
      id = R.id.back_btn;
      View backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }
      binding_backBtn = BackButtonBinding.bind(backBtn);

      FrameLayout mContentView = (FrameLayout) rootView;

      id = R.id.player;
      BetterVideoPlayer player = (BetterVideoPlayer) rootView.findViewById(id);
      if (player == null) {
        break missingId;
      }

      return new ActivityFullScreenVideoBinding((FrameLayout) rootView, binding_backBtn,
          mContentView, player);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
