/*
 * Binds the layout_video_control layout: an artwork image, buffering spinner, aspect-ratio content
 * frame, ToroControlView controller, error text, overlay frame, shutter view and subtitle view.
 * Its inflate adds the layout's views straight into the supplied parent and binds that parent, so
 * the parent becomes the binding's root and must already exist. bind then looks up all eight
 * children by ID. If any is absent, construction stops with a NullPointerException naming that
 * resource.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import im.ene.toro.exoplayer.ui.ToroControlView;

import sa.t2.ibraq.R;

/**
 * A view binding class for the "layout_video_control.xml
 * layout file".
 */
public final class LayoutVideoControlBinding implements ViewBinding {
  /**
   * The root view object for the "layout_video_control.xml
   * layout file".
   */
  @NonNull
  @SuppressWarnings("null")
  private final View rootView;

  /**
   * Binding for the 'exo_artwork' view.
   */
  @NonNull
  public final AppCompatImageView exoArtwork;

  /**
   * Binding for the 'exo_buffering' view.
   */
  @NonNull
  public final ProgressBar exoBuffering;

  /**
   * Binding for the 'exo_content_frame' view.
   */
  @NonNull
  public final AspectRatioFrameLayout exoContentFrame;

  /**
   * Binding for the 'exo_controller' view.
   */
  @NonNull
  public final ToroControlView exoController;

  /**
   * Binding for the 'exo_error_message' view.
   */
  @NonNull
  public final AppCompatTextView exoErrorMessage;

  /**
   * Binding for the 'exo_overlay' view.
   */
  @NonNull
  public final FrameLayout exoOverlay;

  /**
   * Binding for the 'exo_shutter' view.
   */
  @NonNull
  public final View exoShutter;

  /**
   * Binding for the 'exo_subtitles' view.
   */
  @NonNull
  public final SubtitleView exoSubtitles;

  /**
   * rootView is typed as plain View, so bind applies no cast to the root.
   */
  private LayoutVideoControlBinding(@NonNull View rootView,
      @NonNull AppCompatImageView exoArtwork, @NonNull ProgressBar exoBuffering,
      @NonNull AspectRatioFrameLayout exoContentFrame, @NonNull ToroControlView exoController,
      @NonNull AppCompatTextView exoErrorMessage, @NonNull FrameLayout exoOverlay,
      @NonNull View exoShutter, @NonNull SubtitleView exoSubtitles) {
    this.rootView = rootView;
    this.exoArtwork = exoArtwork;
    this.exoBuffering = exoBuffering;
    this.exoContentFrame = exoContentFrame;
    this.exoController = exoController;
    this.exoErrorMessage = exoErrorMessage;
    this.exoOverlay = exoOverlay;
    this.exoShutter = exoShutter;
    this.exoSubtitles = exoSubtitles;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @CheckResult
  @NonNull
  @SuppressWarnings("null")
  public static LayoutVideoControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit null check replaces a failure deeper in the inflater and gives the message
    // parent.
    if (parent == null) {
      NullPointerException npe = new NullPointerException("parent");
      throw npe;
    }
    // This two-argument inflate attaches the views to the non-null parent; its return value is
    // ignored because bind searches parent instead.
    inflater.inflate(sa.t2.ibraq.R.layout.layout_video_control, parent);
    // Binding the parent means findViewById also searches any other children parent already had,
    // and getRoot returns parent.
    return bind(parent);
  }

  @CheckResult
  @NonNull
  public static LayoutVideoControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup reassigns id before it runs, so when one breaks out, the throw after the block
      // names exactly that view. With exo_artwork present but exo_buffering absent, the message
      // names exo_buffering.
      id = R.id.exo_artwork;
      AppCompatImageView exoArtwork = (AppCompatImageView) rootView.findViewById(id);
      if (exoArtwork == null) {
        break missingId;
      }

      id = R.id.exo_buffering;
      ProgressBar exoBuffering = (ProgressBar) rootView.findViewById(id);
      if (exoBuffering == null) {
        break missingId;
      }

      id = R.id.exo_content_frame;
      AspectRatioFrameLayout exoContentFrame = (AspectRatioFrameLayout) rootView.findViewById(id);
      if (exoContentFrame == null) {
        break missingId;
      }

      // Unlike the other seven IDs, this one is read from the toro exoplayer library's R class.
      id = im.ene.toro.exoplayer.R.id.exo_controller;
      ToroControlView exoController = (ToroControlView) rootView.findViewById(id);
      if (exoController == null) {
        break missingId;
      }

      id = R.id.exo_error_message;
      AppCompatTextView exoErrorMessage = (AppCompatTextView) rootView.findViewById(id);
      if (exoErrorMessage == null) {
        break missingId;
      }

      id = R.id.exo_overlay;
      FrameLayout exoOverlay = (FrameLayout) rootView.findViewById(id);
      if (exoOverlay == null) {
        break missingId;
      }

      id = R.id.exo_shutter;
      // Typed as View, so no cast can fail for the shutter.
      View exoShutter = rootView.findViewById(id);
      if (exoShutter == null) {
        break missingId;
      }

      id = R.id.exo_subtitles;
      SubtitleView exoSubtitles = (SubtitleView) rootView.findViewById(id);
      if (exoSubtitles == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; no cast is applied to rootView.
      return new LayoutVideoControlBinding(rootView, exoArtwork, exoBuffering, exoContentFrame,
          exoController, exoErrorMessage, exoOverlay, exoShutter, exoSubtitles);
    }
    // Runs only after a break; id holds the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
