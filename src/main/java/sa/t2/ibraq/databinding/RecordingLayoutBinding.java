/*
 * Holds the 26 child views of the recording_layout layout and its FrameLayout root, so
 * message-input code can reach each view as a final field. Inflation and binding share one path:
 * both inflate overloads call bind. bind searches the root for each id in turn and calls the
 * private constructor only after every lookup has returned a view. A missing id stops binding with
 * a NullPointerException that names the resource, so no partly bound instance is ever created.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.emojiview.view.AXEmojiMultiAutoCompleteTextView;
import com.google.android.material.card.MaterialCardView;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ReplyView;

/**
 * Fields are final and set once by the private constructor, so each instance refers to exactly the
 * tree it was bound from. Binding another inflated tree means calling bind again and using the new
 * instance.
 */
public final class RecordingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView anchorView;

  @NonNull
  public final ImageView btnAttachement;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final ImageView dustin;

  @NonNull
  public final ImageView dustinCover;

  /**
   * Typed as the emoji library's multi-auto-complete text view. The layout must declare that
   * class, or a subclass, under the edtMessage id, or the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final AXEmojiMultiAutoCompleteTextView edtMessage;

  @NonNull
  public final ImageView emojiButton;

  @NonNull
  public final ImageView imageAudio;

  @NonNull
  public final ImageView imageStop;

  @NonNull
  public final MaterialCardView imageViewAudio;

  @NonNull
  public final ImageView imageViewLock;

  @NonNull
  public final ImageView imageViewLockArrow;

  @NonNull
  public final ImageView imageViewMic;

  @NonNull
  public final MaterialCardView imageViewSend;

  @NonNull
  public final MaterialCardView imageViewStop;

  @NonNull
  public final LinearLayout layoutDustin;

  @NonNull
  public final MaterialCardView layoutLock;

  @NonNull
  public final LinearLayout layoutMessage;

  @NonNull
  public final LinearLayout layoutSlideCancel;

  @NonNull
  public final LinearLayout layoutTimerWithCancel;

  /**
   * bind only finds this RecyclerView. This class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView listViewOfMembers;

  @NonNull
  public final ImageView openCam;

  @NonNull
  public final LinearLayout recording;

  /**
   * ReplyView is the app's own view class, and it is looked up and type-checked the same way as
   * the platform views.
   */
  @NonNull
  public final ReplyView replyView;

  @NonNull
  public final TextView textViewTime;

  @NonNull
  public final TextView txtViewCancel;

  /**
   * Private, so bind is the only way to build an instance. The argument order must match bind's
   * final call exactly. Many neighbouring parameters share a type, such as the runs of ImageView,
   * MaterialCardView and LinearLayout, so swapping two of them would still compile but wire the
   * wrong views to the fields.
   */
  private RecordingLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView anchorView, @NonNull ImageView btnAttachement,
      @NonNull ImageView btnSend, @NonNull ImageView dustin, @NonNull ImageView dustinCover,
      @NonNull AXEmojiMultiAutoCompleteTextView edtMessage, @NonNull ImageView emojiButton,
      @NonNull ImageView imageAudio, @NonNull ImageView imageStop,
      @NonNull MaterialCardView imageViewAudio, @NonNull ImageView imageViewLock,
      @NonNull ImageView imageViewLockArrow, @NonNull ImageView imageViewMic,
      @NonNull MaterialCardView imageViewSend, @NonNull MaterialCardView imageViewStop,
      @NonNull LinearLayout layoutDustin, @NonNull MaterialCardView layoutLock,
      @NonNull LinearLayout layoutMessage, @NonNull LinearLayout layoutSlideCancel,
      @NonNull LinearLayout layoutTimerWithCancel, @NonNull RecyclerView listViewOfMembers,
      @NonNull ImageView openCam, @NonNull LinearLayout recording, @NonNull ReplyView replyView,
      @NonNull TextView textViewTime, @NonNull TextView txtViewCancel) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.btnAttachement = btnAttachement;
    this.btnSend = btnSend;
    this.dustin = dustin;
    this.dustinCover = dustinCover;
    this.edtMessage = edtMessage;
    this.emojiButton = emojiButton;
    this.imageAudio = imageAudio;
    this.imageStop = imageStop;
    this.imageViewAudio = imageViewAudio;
    this.imageViewLock = imageViewLock;
    this.imageViewLockArrow = imageViewLockArrow;
    this.imageViewMic = imageViewMic;
    this.imageViewSend = imageViewSend;
    this.imageViewStop = imageViewStop;
    this.layoutDustin = layoutDustin;
    this.layoutLock = layoutLock;
    this.layoutMessage = layoutMessage;
    this.layoutSlideCancel = layoutSlideCancel;
    this.layoutTimerWithCancel = layoutTimerWithCancel;
    this.listViewOfMembers = listViewOfMembers;
    this.openCam = openCam;
    this.recording = recording;
    this.replyView = replyView;
    this.textViewTime = textViewTime;
    this.txtViewCancel = txtViewCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false. parent only supplies layout params,
    // and the addView below performs the attach. When attachToParent is true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.recording_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Twenty-six lookups run in field order. The first one that returns null decides which id the
    // error names, and later views are never looked up.
    missingId: {
      id = R.id.anchorView;
      MaterialCardView anchorView = rootView.findViewById(id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.btnAttachement;
      ImageView btnAttachement = rootView.findViewById(id);
      if (btnAttachement == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageView btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.dustin;
      ImageView dustin = rootView.findViewById(id);
      if (dustin == null) {
        break missingId;
      }

      // The layout id is dustin_cover while the field is dustinCover. The constant name follows
      // the layout id, so renaming the id in the layout means renaming this constant as well.
      id = R.id.dustin_cover;
      ImageView dustinCover = rootView.findViewById(id);
      if (dustinCover == null) {
        break missingId;
      }

      id = R.id.edtMessage;
      AXEmojiMultiAutoCompleteTextView edtMessage = rootView.findViewById(id);
      if (edtMessage == null) {
        break missingId;
      }

      id = R.id.emojiButton;
      ImageView emojiButton = rootView.findViewById(id);
      if (emojiButton == null) {
        break missingId;
      }

      id = R.id.imageAudio;
      ImageView imageAudio = rootView.findViewById(id);
      if (imageAudio == null) {
        break missingId;
      }

      id = R.id.imageStop;
      ImageView imageStop = rootView.findViewById(id);
      if (imageStop == null) {
        break missingId;
      }

      id = R.id.imageViewAudio;
      MaterialCardView imageViewAudio = rootView.findViewById(id);
      if (imageViewAudio == null) {
        break missingId;
      }

      id = R.id.imageViewLock;
      ImageView imageViewLock = rootView.findViewById(id);
      if (imageViewLock == null) {
        break missingId;
      }

      id = R.id.imageViewLockArrow;
      ImageView imageViewLockArrow = rootView.findViewById(id);
      if (imageViewLockArrow == null) {
        break missingId;
      }

      id = R.id.imageViewMic;
      ImageView imageViewMic = rootView.findViewById(id);
      if (imageViewMic == null) {
        break missingId;
      }

      id = R.id.imageViewSend;
      MaterialCardView imageViewSend = rootView.findViewById(id);
      if (imageViewSend == null) {
        break missingId;
      }

      id = R.id.imageViewStop;
      MaterialCardView imageViewStop = rootView.findViewById(id);
      if (imageViewStop == null) {
        break missingId;
      }

      id = R.id.layoutDustin;
      LinearLayout layoutDustin = rootView.findViewById(id);
      if (layoutDustin == null) {
        break missingId;
      }

      id = R.id.layoutLock;
      MaterialCardView layoutLock = rootView.findViewById(id);
      if (layoutLock == null) {
        break missingId;
      }

      id = R.id.layoutMessage;
      LinearLayout layoutMessage = rootView.findViewById(id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layoutSlideCancel;
      LinearLayout layoutSlideCancel = rootView.findViewById(id);
      if (layoutSlideCancel == null) {
        break missingId;
      }

      id = R.id.layoutTimerWithCancel;
      LinearLayout layoutTimerWithCancel = rootView.findViewById(id);
      if (layoutTimerWithCancel == null) {
        break missingId;
      }

      id = R.id.listViewOfMembers;
      // Assigning to a RecyclerView local checks the found view's class. A different view type
      // under this id throws ClassCastException rather than the missing-view error.
      RecyclerView listViewOfMembers = rootView.findViewById(id);
      if (listViewOfMembers == null) {
        break missingId;
      }

      id = R.id.openCam;
      ImageView openCam = rootView.findViewById(id);
      if (openCam == null) {
        break missingId;
      }

      id = R.id.recording;
      LinearLayout recording = rootView.findViewById(id);
      if (recording == null) {
        break missingId;
      }

      id = R.id.replyView;
      ReplyView replyView = rootView.findViewById(id);
      if (replyView == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = rootView.findViewById(id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.txtViewCancel;
      TextView txtViewCancel = rootView.findViewById(id);
      if (txtViewCancel == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all lookups. So a missing child is
      // reported before a root of the wrong type would raise ClassCastException.
      return new RecordingLayoutBinding((FrameLayout) rootView, anchorView, btnAttachement, btnSend,
          dustin, dustinCover, edtMessage, emojiButton, imageAudio, imageStop, imageViewAudio,
          imageViewLock, imageViewLockArrow, imageViewMic, imageViewSend, imageViewStop,
          layoutDustin, layoutLock, layoutMessage, layoutSlideCancel, layoutTimerWithCancel,
          listViewOfMembers, openCam, recording, replyView, textViewTime, txtViewCancel);
    }
    // Example: if every view from anchorView through edtMessage is found but emojiButton is not,
    // id holds R.id.emojiButton. The exception text is then the fixed prefix followed by a name of
    // the form package:id/emojiButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
