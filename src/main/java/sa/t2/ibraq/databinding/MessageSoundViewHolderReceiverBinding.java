/*
 * Turns an inflated message_sound_view_holder_receiver layout into one object whose public final
 * fields point straight at its child views, so callers skip repeated lookups. Both inflate
 * overloads inflate that layout and pass its root to bind. bind looks up each required child by id
 * and either throws on the first one missing or builds the object through the private constructor.
 * The root is held twice, as rootView behind getRoot and as parentLayoutAudioReceiver, because
 * bind casts it rather than searching for it.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import sa.t2.ibraq.R;

public final class MessageSoundViewHolderReceiverBinding implements ViewBinding {
  /**
   * Same object as parentLayoutAudioReceiver; kept private and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PlayerView audioPlayerReceiver;

  @NonNull
  public final AppCompatImageView imgProfileAudioReceiver;

  @NonNull
  public final LinearLayout layoutAudioReceiver;

  @NonNull
  public final LinearLayout layoutForwardAudioReceiver;

  @NonNull
  public final LinearLayout parentLayoutAudioReceiver;

  @NonNull
  public final LinearLayout parentViewAudioReceiver;

  @NonNull
  public final TextView txtViewAudioNickNameReceiver;

  /**
   * Private, so bind is the only way in: every argument has either passed a null check there or is
   * the root itself.
   */
  private MessageSoundViewHolderReceiverBinding(@NonNull LinearLayout rootView,
      @NonNull PlayerView audioPlayerReceiver, @NonNull AppCompatImageView imgProfileAudioReceiver,
      @NonNull LinearLayout layoutAudioReceiver, @NonNull LinearLayout layoutForwardAudioReceiver,
      @NonNull LinearLayout parentLayoutAudioReceiver, @NonNull LinearLayout parentViewAudioReceiver,
      @NonNull TextView txtViewAudioNickNameReceiver) {
    this.rootView = rootView;
    this.audioPlayerReceiver = audioPlayerReceiver;
    this.imgProfileAudioReceiver = imgProfileAudioReceiver;
    this.layoutAudioReceiver = layoutAudioReceiver;
    this.layoutForwardAudioReceiver = layoutForwardAudioReceiver;
    this.parentLayoutAudioReceiver = parentLayoutAudioReceiver;
    this.parentViewAudioReceiver = parentViewAudioReceiver;
    this.txtViewAudioNickNameReceiver = txtViewAudioNickNameReceiver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageSoundViewHolderReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from one and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageSoundViewHolderReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root matching layout params;
    // attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.message_sound_view_holder_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageSoundViewHolderReceiverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves it naming the missing view; with
      // several missing, only the first in this order is reported, e.g. a missing image and
      // nickname give just the image's name.
      id = R.id.audioPlayerReceiver;
      PlayerView audioPlayerReceiver = rootView.findViewById(id);
      if (audioPlayerReceiver == null) {
        break missingId;
      }

      id = R.id.imgProfileAudioReceiver;
      AppCompatImageView imgProfileAudioReceiver = rootView.findViewById(id);
      if (imgProfileAudioReceiver == null) {
        break missingId;
      }

      id = R.id.layoutAudioReceiver;
      LinearLayout layoutAudioReceiver = rootView.findViewById(id);
      if (layoutAudioReceiver == null) {
        break missingId;
      }

      id = R.id.layoutForwardAudioReceiver;
      LinearLayout layoutForwardAudioReceiver = rootView.findViewById(id);
      if (layoutForwardAudioReceiver == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so it needs no null check; a root that is not
      // a LinearLayout throws ClassCastException here.
      LinearLayout parentLayoutAudioReceiver = (LinearLayout) rootView;

      id = R.id.parentViewAudioReceiver;
      LinearLayout parentViewAudioReceiver = rootView.findViewById(id);
      if (parentViewAudioReceiver == null) {
        break missingId;
      }

      id = R.id.txtViewAudioNickNameReceiver;
      TextView txtViewAudioNickNameReceiver = rootView.findViewById(id);
      if (txtViewAudioNickNameReceiver == null) {
        break missingId;
      }

      return new MessageSoundViewHolderReceiverBinding((LinearLayout) rootView, audioPlayerReceiver,
          imgProfileAudioReceiver, layoutAudioReceiver, layoutForwardAudioReceiver,
          parentLayoutAudioReceiver, parentViewAudioReceiver, txtViewAudioNickNameReceiver);
    }
    // Reached only by a break; the stored id becomes its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
