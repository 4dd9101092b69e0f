/*
 * Holds typed references to the twenty-one views of the activity_image_editor layout plus its
 * ConstraintLayout root, so callers reach the buttons, sliders, emoji popup, caption and title
 * fields, image list and pager without repeated lookups. The static inflate methods turn the
 * layout into a view tree and hand it to bind. bind looks up every required id below the root and
 * either builds an instance or throws, naming the first id it could not find. The constructor is
 * private and only bind calls it, so every public field of an instance holds a non-null view.
 */
package com.t2.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.aghajari.emojiview.view.AXEmojiEditText;
import com.aghajari.emojiview.view.AXEmojiPopupLayout;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.t2.imageeditor.R;

public final class ActivityImageEditorBinding implements ViewBinding {
  /**
   * The layout's outermost view, read only through getRoot; bind found every other field inside
   * this tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnBack;

  @NonNull
  public final AppCompatImageButton btnCrop;

  @NonNull
  public final AppCompatImageButton btnEmoji;

  @NonNull
  public final AppCompatImageButton btnFilter;

  /**
   * Declared as a plain ImageButton, unlike its AppCompatImageButton siblings; the view under this
   * id must be assignable to ImageButton or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageButton btnKeyboardEmoji;

  @NonNull
  public final AppCompatImageButton btnNext;

  /**
   * Typed as an image view rather than a button, as is btnTitle below; only the declared type is
   * checked when bind assigns it.
   */
  @NonNull
  public final AppCompatImageView btnPencil;

  @NonNull
  public final AppCompatImageButton btnRedo;

  @NonNull
  public final AppCompatImageView btnTitle;

  @NonNull
  public final AppCompatImageButton btnUndo;

  @NonNull
  public final ColorSeekBar colorSlider;

  @NonNull
  public final AXEmojiEditText edtTextCaption;

  /**
   * Found under R.id.fragment_container, so the field name does not match the id's spelling.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RecyclerView imageListView;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final LinearLayout layoutBrushSize;

  @NonNull
  public final AXEmojiPopupLayout layoutEmoji;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final SeekBar sbSize;

  @NonNull
  public final AppCompatEditText titleLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Reached only from bind, after every lookup has returned a view; each argument is stored
   * unchanged in the field of the same name.
   */
  private ActivityImageEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnBack, @NonNull AppCompatImageButton btnCrop,
      @NonNull AppCompatImageButton btnEmoji, @NonNull AppCompatImageButton btnFilter,
      @NonNull ImageButton btnKeyboardEmoji, @NonNull AppCompatImageButton btnNext,
      @NonNull AppCompatImageView btnPencil, @NonNull AppCompatImageButton btnRedo,
      @NonNull AppCompatImageView btnTitle, @NonNull AppCompatImageButton btnUndo,
      @NonNull ColorSeekBar colorSlider, @NonNull AXEmojiEditText edtTextCaption,
      @NonNull FrameLayout fragmentContainer, @NonNull RecyclerView imageListView,
      @NonNull AppCompatImageView imgProfile, @NonNull LinearLayout layoutBrushSize,
      @NonNull AXEmojiPopupLayout layoutEmoji, @NonNull LinearLayout linearLayout,
      @NonNull SeekBar sbSize, @NonNull AppCompatEditText titleLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCrop = btnCrop;
    this.btnEmoji = btnEmoji;
    this.btnFilter = btnFilter;
    this.btnKeyboardEmoji = btnKeyboardEmoji;
    this.btnNext = btnNext;
    this.btnPencil = btnPencil;
    this.btnRedo = btnRedo;
    this.btnTitle = btnTitle;
    this.btnUndo = btnUndo;
    this.colorSlider = colorSlider;
    this.edtTextCaption = edtTextCaption;
    this.fragmentContainer = fragmentContainer;
    this.imageListView = imageListView;
    this.imgProfile = imgProfile;
    this.layoutBrushSize = layoutBrushSize;
    this.layoutEmoji = layoutEmoji;
    this.linearLayout = linearLayout;
    this.sbSize = sbSize;
    this.titleLayout = titleLayout;
    this.viewPager = viewPager;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater ignores the layout_ attributes on the XML root and the
   * view gets no LayoutParams until it is added somewhere.
   */
  @NonNull
  public static ActivityImageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; a non-null parent still lets the inflater build LayoutParams of
    // that parent's type, and the explicit addView below does the attaching, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_image_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has been added, so when an id is missing the exception comes with
    // the root already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityImageEditorBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when control leaves the block early it still holds the id of the
    // first view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; a pass through every
    // check ends at the return inside the block, so the code after the block runs only when a view
    // is missing.
    missingId: {
      // Lookups run in field order and stop at the first null; for example, if btnBack is found
      // but btnCrop is not, id equals R.id.btnCrop at the break and the nineteen later ids are
      // never checked.
      id = R.id.btnBack;
      AppCompatImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCrop;
      AppCompatImageButton btnCrop = rootView.findViewById(id);
      if (btnCrop == null) {
        break missingId;
      }

      id = R.id.btnEmoji;
      AppCompatImageButton btnEmoji = rootView.findViewById(id);
      if (btnEmoji == null) {
        break missingId;
      }

      id = R.id.btnFilter;
      AppCompatImageButton btnFilter = rootView.findViewById(id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btnKeyboardEmoji;
      ImageButton btnKeyboardEmoji = rootView.findViewById(id);
      if (btnKeyboardEmoji == null) {
        break missingId;
      }

      id = R.id.btnNext;
      AppCompatImageButton btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPencil;
      AppCompatImageView btnPencil = rootView.findViewById(id);
      if (btnPencil == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      AppCompatImageButton btnRedo = rootView.findViewById(id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnTitle;
      AppCompatImageView btnTitle = rootView.findViewById(id);
      if (btnTitle == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      AppCompatImageButton btnUndo = rootView.findViewById(id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.colorSlider;
      ColorSeekBar colorSlider = rootView.findViewById(id);
      if (colorSlider == null) {
        break missingId;
      }

      id = R.id.edtTextCaption;
      AXEmojiEditText edtTextCaption = rootView.findViewById(id);
      if (edtTextCaption == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.imageListView;
      RecyclerView imageListView = rootView.findViewById(id);
      if (imageListView == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      AppCompatImageView imgProfile = rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.layoutBrushSize;
      LinearLayout layoutBrushSize = rootView.findViewById(id);
      if (layoutBrushSize == null) {
        break missingId;
      }

      id = R.id.layoutEmoji;
      AXEmojiPopupLayout layoutEmoji = rootView.findViewById(id);
      if (layoutEmoji == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.sbSize;
      SeekBar sbSize = rootView.findViewById(id);
      if (sbSize == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      AppCompatEditText titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout;
      // bind accepts any view, not only one produced by inflate.
      return new ActivityImageEditorBinding((ConstraintLayout) rootView, btnBack, btnCrop, btnEmoji,
          btnFilter, btnKeyboardEmoji, btnNext, btnPencil, btnRedo, btnTitle, btnUndo, colorSlider,
          edtTextCaption, fragmentContainer, imageListView, imgProfile, layoutBrushSize,
          layoutEmoji, linearLayout, sbSize, titleLayout, viewPager);
    }
    // Resources.getResourceName turns the numeric id into its resource name, so the message
    // identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
