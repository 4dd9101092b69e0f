/*
 * Keeps typed references to every view in the message_document_holder_sender layout, so callers
 * can reach them without repeated id lookups. Both inflate overloads build the layout and pass its
 * root to bind. bind looks up each required child by id, uses the root itself for
 * parentLayoutDocumentSender, and passes everything to the private constructor. If a required view
 * is absent, bind throws a NullPointerException naming that id, so a returned binding has every
 * field set. All fields are final, so an instance stays tied to the single view tree it was bound
 * from.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.MessageRetryImage;
import sa.t2.ibraq.ui.views.TopCropImage;

/**
 * The constructor is private, so instances come only from bind, directly or through inflate; there
 * is no way to build one from a partly filled view set.
 */
public final class MessageDocumentHolderSenderBinding implements ViewBinding {
  /**
   * The outermost LinearLayout of the layout; it is the same object as parentLayoutDocumentSender,
   * and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnCancelDocumentSender;

  @NonNull
  public final AppCompatImageView btnShareDocumentSender;

  /**
   * Looked up under R.id.file_icon, so the id name differs in form from this field name; search
   * the layout for file_icon, not fileIcon.
   */
  @NonNull
  public final AppCompatImageView fileIcon;

  @NonNull
  public final TopCropImage imgViewDocumentFrameSender;

  @NonNull
  public final AppCompatImageView imgViewRetryDocumentSender;

  @NonNull
  public final ImageView imgViewStaredDocumentSender;

  @NonNull
  public final ImageView imgViewStatusDocumentSender;

  @NonNull
  public final LinearLayout layoutForwardDocumentSender;

  @NonNull
  public final FrameLayout layoutProgressDocumentSender;

  @NonNull
  public final LinearLayout layoutTimeDocumentSender;

  /**
   * Not found by id: bind assigns the root view itself here, so changing this field or rootView
   * affects one and the same view.
   */
  @NonNull
  public final LinearLayout parentLayoutDocumentSender;

  @NonNull
  public final LinearLayout parentViewDocumentSender;

  @NonNull
  public final ProgressBar progressDocumentSender;

  @NonNull
  public final ProgressBar progressWaitDocumentSender;

  /**
   * Looked up under R.id.retry_button rather than an id matching the field name, and its type is
   * MessageRetryImage, so the layout must declare that view class under that id.
   */
  @NonNull
  public final MessageRetryImage retryButton;

  @NonNull
  public final LinearLayout retryLayoutDocumentSender;

  @NonNull
  public final AppCompatTextView txtViewTimeDocumentMetadata;

  @NonNull
  public final AppCompatTextView txtViewTimeDocumentSender;

  @NonNull
  public final AppCompatTextView txtViewTitleSender;

  /**
   * Only bind calls this, after every lookup has returned a view, so no argument arrives null; the
   * order of parameters must match the argument order at the single call in bind.
   */
  private MessageDocumentHolderSenderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnCancelDocumentSender,
      @NonNull AppCompatImageView btnShareDocumentSender,
      @NonNull AppCompatImageView fileIcon, @NonNull TopCropImage imgViewDocumentFrameSender,
      @NonNull AppCompatImageView imgViewRetryDocumentSender,
      @NonNull ImageView imgViewStaredDocumentSender, @NonNull ImageView imgViewStatusDocumentSender,
      @NonNull LinearLayout layoutForwardDocumentSender,
      @NonNull FrameLayout layoutProgressDocumentSender,
      @NonNull LinearLayout layoutTimeDocumentSender,
      @NonNull LinearLayout parentLayoutDocumentSender,
      @NonNull LinearLayout parentViewDocumentSender,
      @NonNull ProgressBar progressDocumentSender,
      @NonNull ProgressBar progressWaitDocumentSender, @NonNull MessageRetryImage retryButton,
      @NonNull LinearLayout retryLayoutDocumentSender,
      @NonNull AppCompatTextView txtViewTimeDocumentMetadata,
      @NonNull AppCompatTextView txtViewTimeDocumentSender,
      @NonNull AppCompatTextView txtViewTitleSender) {
    this.rootView = rootView;
    this.btnCancelDocumentSender = btnCancelDocumentSender;
    this.btnShareDocumentSender = btnShareDocumentSender;
    this.fileIcon = fileIcon;
    this.imgViewDocumentFrameSender = imgViewDocumentFrameSender;
    this.imgViewRetryDocumentSender = imgViewRetryDocumentSender;
    this.imgViewStaredDocumentSender = imgViewStaredDocumentSender;
    this.imgViewStatusDocumentSender = imgViewStatusDocumentSender;
    this.layoutForwardDocumentSender = layoutForwardDocumentSender;
    this.layoutProgressDocumentSender = layoutProgressDocumentSender;
    this.layoutTimeDocumentSender = layoutTimeDocumentSender;
    this.parentLayoutDocumentSender = parentLayoutDocumentSender;
    this.parentViewDocumentSender = parentViewDocumentSender;
    this.progressDocumentSender = progressDocumentSender;
    this.progressWaitDocumentSender = progressWaitDocumentSender;
    this.retryButton = retryButton;
    this.retryLayoutDocumentSender = retryLayoutDocumentSender;
    this.txtViewTimeDocumentMetadata = txtViewTimeDocumentMetadata;
    this.txtViewTimeDocumentSender = txtViewTimeDocumentSender;
    this.txtViewTitleSender = txtViewTitleSender;
  }

  /**
   * Returns the view to add to a container when inflate was called without attaching, or to pass
   * wherever the whole layout is needed.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container and stays
   * detached until the caller adds it.
   */
  @NonNull
  public static MessageDocumentHolderSenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, reaches the inflater only so the root's layout params are made for
   * that container; attaching is a separate addView, so attachToParent true needs a non-null
   * parent.
   */
  @NonNull
  public static MessageDocumentHolderSenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; with true it would return the parent
    // instead of the layout root that bind expects to receive.
    View root = inflater.inflate(R.layout.message_document_holder_sender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a LinearLayout holding every required id, since
   * findViewById searches the root and its descendants. Checks run in field order and stop at the
   * first absent view. For example, if btnShareDocumentSender is missing, id still holds
   * R.id.btnShareDocumentSender when the block is left, and later ids are never searched.
   */
  @NonNull
  public static MessageDocumentHolderSenderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Leaving the block by break skips the return, so control can only reach the code after it
    // when a lookup has failed.
    missingId: {
      id = R.id.btnCancelDocumentSender;
      AppCompatImageView btnCancelDocumentSender = rootView.findViewById(id);
      if (btnCancelDocumentSender == null) {
        break missingId;
      }

      id = R.id.btnShareDocumentSender;
      AppCompatImageView btnShareDocumentSender = rootView.findViewById(id);
      if (btnShareDocumentSender == null) {
        break missingId;
      }

      id = R.id.file_icon;
      AppCompatImageView fileIcon = rootView.findViewById(id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.imgViewDocumentFrameSender;
      TopCropImage imgViewDocumentFrameSender = rootView.findViewById(id);
      if (imgViewDocumentFrameSender == null) {
        break missingId;
      }

      id = R.id.imgViewRetryDocumentSender;
      AppCompatImageView imgViewRetryDocumentSender = rootView.findViewById(id);
      if (imgViewRetryDocumentSender == null) {
        break missingId;
      }

      id = R.id.imgViewStaredDocumentSender;
      ImageView imgViewStaredDocumentSender = rootView.findViewById(id);
      if (imgViewStaredDocumentSender == null) {
        break missingId;
      }

      id = R.id.imgViewStatusDocumentSender;
      ImageView imgViewStatusDocumentSender = rootView.findViewById(id);
      if (imgViewStatusDocumentSender == null) {
        break missingId;
      }

      id = R.id.layoutForwardDocumentSender;
      LinearLayout layoutForwardDocumentSender = rootView.findViewById(id);
      if (layoutForwardDocumentSender == null) {
        break missingId;
      }

      id = R.id.layoutProgressDocumentSender;
      FrameLayout layoutProgressDocumentSender = rootView.findViewById(id);
      if (layoutProgressDocumentSender == null) {
        break missingId;
      }

      id = R.id.layoutTimeDocumentSender;
      LinearLayout layoutTimeDocumentSender = rootView.findViewById(id);
      if (layoutTimeDocumentSender == null) {
        break missingId;
      }

      // The root needs no lookup because it is the view passed in; the cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout parentLayoutDocumentSender = (LinearLayout) rootView;

      id = R.id.parentViewDocumentSender;
      LinearLayout parentViewDocumentSender = rootView.findViewById(id);
      if (parentViewDocumentSender == null) {
        break missingId;
      }

      id = R.id.progressDocumentSender;
      ProgressBar progressDocumentSender = rootView.findViewById(id);
      if (progressDocumentSender == null) {
        break missingId;
      }

      id = R.id.progressWaitDocumentSender;
      ProgressBar progressWaitDocumentSender = rootView.findViewById(id);
      if (progressWaitDocumentSender == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MessageRetryImage retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retryLayoutDocumentSender;
      LinearLayout retryLayoutDocumentSender = rootView.findViewById(id);
      if (retryLayoutDocumentSender == null) {
        break missingId;
      }

      id = R.id.txtViewTimeDocumentMetadata;
      AppCompatTextView txtViewTimeDocumentMetadata = rootView.findViewById(id);
      if (txtViewTimeDocumentMetadata == null) {
        break missingId;
      }

      id = R.id.txtViewTimeDocumentSender;
      AppCompatTextView txtViewTimeDocumentSender = rootView.findViewById(id);
      if (txtViewTimeDocumentSender == null) {
        break missingId;
      }

      id = R.id.txtViewTitleSender;
      AppCompatTextView txtViewTitleSender = rootView.findViewById(id);
      if (txtViewTitleSender == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The root is cast again for the rootView field, so
      // it and parentLayoutDocumentSender hold the same object.
      return new MessageDocumentHolderSenderBinding((LinearLayout) rootView,
          btnCancelDocumentSender, btnShareDocumentSender, fileIcon, imgViewDocumentFrameSender,
          imgViewRetryDocumentSender, imgViewStaredDocumentSender, imgViewStatusDocumentSender,
          layoutForwardDocumentSender, layoutProgressDocumentSender, layoutTimeDocumentSender,
          parentLayoutDocumentSender, parentViewDocumentSender, progressDocumentSender,
          progressWaitDocumentSender, retryButton, retryLayoutDocumentSender,
          txtViewTimeDocumentMetadata, txtViewTimeDocumentSender, txtViewTitleSender);
    }
    // Converts the numeric id kept at the break into its resource name, so the message says which
    // view is missing instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that name, so code that wants to
    // handle a layout without a required view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
