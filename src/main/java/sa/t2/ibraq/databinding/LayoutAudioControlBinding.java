/*
 * Binds the layout_audio_control layout, whose only required child is a PlayerControlView with the
 * exo_controller ID. inflate adds the layout's views directly into the given parent and then binds
 * the parent itself, so getRoot returns that parent rather than a separately inflated root.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * A view binding class for the "layout_audio_control.xml
 * layout file".
 */
public final class LayoutAudioControlBinding implements ViewBinding {
  /**
   * The root view object for the "layout_audio_control.xml
   * layout file".
   */
  @NonNull
  @SuppressWarnings("null")
  private final View rootView;

  /**
   * Binding for the 'exo_controller' view.
   */
  @NonNull
  public final PlayerControlView exoController;

  private LayoutAudioControlBinding(@NonNull View rootView, @NonNull PlayerControlView exoController) {
    this.rootView = rootView;
    this.exoController = exoController;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @CheckResult
  @NonNull
  @SuppressWarnings("null")
  public static LayoutAudioControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated non-null, but a null still gets an explicit NullPointerException
    // with the message parent instead of failing inside the inflater.
    if (parent == null) {
      NullPointerException npe = new NullPointerException("parent");
      throw npe;
    }
    // With a non-null parent, this overload of LayoutInflater.inflate attaches the inflated views
    // to parent.
    inflater.inflate(sa.t2.ibraq.R.layout.layout_audio_control, parent);
    return bind(parent);
  }

  @CheckResult
  @NonNull
  public static LayoutAudioControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID comes from the toro exoplayer library's R class rather than the app's.
      id = im.ene.toro.exoplayer.R.id.exo_controller;
      PlayerControlView exoController = (PlayerControlView) rootView.findViewById(id);
      if (exoController == null) {
        break missingId;
      }

      return new LayoutAudioControlBinding(rootView, exoController);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
