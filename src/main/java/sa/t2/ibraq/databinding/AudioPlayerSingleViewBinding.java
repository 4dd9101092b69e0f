/*
 * Wraps the audio_player_single_view layout, whose root is itself an AudioAPILoading view. Both
 * inflate paths end in bind, which casts that root and stores the same object as the private root
 * and as the public audioPlayer.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.AudioAPILoading;

public final class AudioPlayerSingleViewBinding implements ViewBinding {
  @NonNull
  private final AudioAPILoading rootView;

  @NonNull
  public final AudioAPILoading audioPlayer;

  private AudioPlayerSingleViewBinding(@NonNull AudioAPILoading rootView,
      @NonNull AudioAPILoading audioPlayer) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
  }

  @Override
  @NonNull
  public AudioAPILoading getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerSingleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlayerSingleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.audio_player_single_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerSingleViewBinding bind(@NonNull View rootView) {
    // The parameter is only annotated non-null and nothing enforces that at run time, so this
    // check makes a null root fail at once with a NullPointerException named rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the player view itself, so no child lookup runs and no missing-view error can
    // occur; a root of another type throws ClassCastException here.
    AudioAPILoading audioPlayer = (AudioAPILoading) rootView;

    return new AudioPlayerSingleViewBinding((AudioAPILoading) rootView, audioPlayer);
  }
}
