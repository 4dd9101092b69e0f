/*
 * Binds the fragment_create_group layout to typed final fields. The layout's ConstraintLayout root
 * is held twice: privately for getRoot and publicly as rootView. inflate builds the tree and calls
 * bind, which finds eight required children by ID in order. The root is taken by cast partway
 * through the sequence. If any lookup returns null, no instance is made and a NullPointerException
 * names the first missing ID. Once constructed, every field refers to a view in the bound tree and
 * none is null.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import sa.t2.ibraq.R;

public final class FragmentCreateGroupBinding implements ViewBinding {
  /**
   * The trailing underscore keeps this private root distinct from the public rootView field; both
   * hold the same object.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * A Material FloatingActionButton; the view under btnDone must be that class or a subclass for
   * the cast in bind to succeed.
   */
  @NonNull
  public final FloatingActionButton btnDone;

  @NonNull
  public final EditText editText;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Set to the same ConstraintLayout as rootView_, so callers may use either it or getRoot().
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView txtViewParticipant;

  /**
   * Private; bind passes the root both first and as the rootView argument.
   */
  private FragmentCreateGroupBinding(@NonNull ConstraintLayout rootView_,
      @NonNull FloatingActionButton btnDone, @NonNull EditText editText,
      @NonNull AppCompatImageView imageView2, @NonNull ImageView imageView3,
      @NonNull LinearLayout linearLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recycleView, @NonNull ConstraintLayout rootView,
      @NonNull TextView textView2, @NonNull TextView txtViewParticipant) {
    this.rootView_ = rootView_;
    this.btnDone = btnDone;
    this.editText = editText;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.linearLayout = linearLayout;
    this.progressBar = progressBar;
    this.recycleView = recycleView;
    this.rootView = rootView;
    this.textView2 = textView2;
    this.txtViewParticipant = txtViewParticipant;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the private copy, which is the same object as the public rootView.
    return rootView_;
  }

  @NonNull
  public static FragmentCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; only layout parameters come from the parent.
    View root = inflater.inflate(R.layout.fragment_create_group, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sets id first, so a break leaves id naming the child that was not found.
    missingId: {
      id = R.id.btnDone;
      FloatingActionButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.imageView2;
      AppCompatImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The layout ID is recycle_view while the field is recycleView.
      id = R.id.recycle_view;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so it cannot take the missing-ID path, but a
      // root that is not a ConstraintLayout throws ClassCastException here, after the first seven
      // lookups.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.txtViewParticipant;
      TextView txtViewParticipant = rootView.findViewById(id);
      if (txtViewParticipant == null) {
        break missingId;
      }

      // Passes the root again as rootView_; it is the same object as rootView1.
      return new FragmentCreateGroupBinding((ConstraintLayout) rootView, btnDone, editText,
          imageView2, imageView3, linearLayout, progressBar, recycleView, rootView1, textView2,
          txtViewParticipant);
    }
    // Turns the ID left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
