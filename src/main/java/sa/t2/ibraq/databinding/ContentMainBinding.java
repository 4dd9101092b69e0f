/*
 * Gives typed, final references to the seventeen required child views of the content_main layout,
 * plus its LinearLayout root. The inflate overloads build the tree and then call bind. bind
 * resolves the children in a fixed order and either returns a complete instance or throws, naming
 * the first child it could not find. Because no instance is made until every lookup succeeds, code
 * holding a binding can use any field without a null check. Two separate RecyclerViews are held,
 * recycleMedia and recyclerview, so callers must attach each adapter to the intended one.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ContentMainBinding implements ViewBinding {
  /**
   * The root LinearLayout; it stays private and is exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AppCompatTextView, so the view with this ID in the layout must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final AppCompatTextView btnDeleteChat;

  @NonNull
  public final CardView cardViewAbout;

  @NonNull
  public final CardView cardViewBlock;

  @NonNull
  public final CardView cardViewDeleteGroup;

  @NonNull
  public final CardView cardViewLeave;

  @NonNull
  public final CardView cardViewReport;

  /**
   * The only child held as a plain TextView; the others that show text are AppCompatTextView.
   */
  @NonNull
  public final TextView labelNoLonger;

  @NonNull
  public final LinearLayout layoutMediaDesc;

  @NonNull
  public final CardView layoutParticipant;

  @NonNull
  public final AppCompatTextView mediaCount;

  @NonNull
  public final RecyclerView recycleMedia;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final AppCompatTextView textViewBlockLabel;

  @NonNull
  public final AppCompatTextView textViewReportLable;

  @NonNull
  public final AppCompatTextView txtViewParticipant;

  @NonNull
  public final AppCompatTextView txtViewPhoneNumber;

  @NonNull
  public final AppCompatTextView txtViewStarredMessages;

  /**
   * Private; only bind calls it, after all seventeen lookups have returned non-null views.
   */
  private ContentMainBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnDeleteChat, @NonNull CardView cardViewAbout,
      @NonNull CardView cardViewBlock, @NonNull CardView cardViewDeleteGroup,
      @NonNull CardView cardViewLeave, @NonNull CardView cardViewReport,
      @NonNull TextView labelNoLonger, @NonNull LinearLayout layoutMediaDesc,
      @NonNull CardView layoutParticipant, @NonNull AppCompatTextView mediaCount,
      @NonNull RecyclerView recycleMedia, @NonNull RecyclerView recyclerview,
      @NonNull AppCompatTextView textViewBlockLabel, @NonNull AppCompatTextView textViewReportLable,
      @NonNull AppCompatTextView txtViewParticipant, @NonNull AppCompatTextView txtViewPhoneNumber,
      @NonNull AppCompatTextView txtViewStarredMessages) {
    this.rootView = rootView;
    this.btnDeleteChat = btnDeleteChat;
    this.cardViewAbout = cardViewAbout;
    this.cardViewBlock = cardViewBlock;
    this.cardViewDeleteGroup = cardViewDeleteGroup;
    this.cardViewLeave = cardViewLeave;
    this.cardViewReport = cardViewReport;
    this.labelNoLonger = labelNoLonger;
    this.layoutMediaDesc = layoutMediaDesc;
    this.layoutParticipant = layoutParticipant;
    this.mediaCount = mediaCount;
    this.recycleMedia = recycleMedia;
    this.recyclerview = recyclerview;
    this.textViewBlockLabel = textViewBlockLabel;
    this.textViewReportLable = textViewReportLable;
    this.txtViewParticipant = txtViewParticipant;
    this.txtViewPhoneNumber = txtViewPhoneNumber;
    this.txtViewStarredMessages = txtViewStarredMessages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, not a copy or a new lookup.
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no container layout parameters
    // until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent only shapes layout parameters, and attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the exception code
    // after it.
    missingId: {
      id = R.id.btnDeleteChat;
      // findViewById is generic, so this assignment casts the result; a view with this ID but of
      // another type throws ClassCastException here rather than taking the missing-ID path.
      AppCompatTextView btnDeleteChat = rootView.findViewById(id);
      if (btnDeleteChat == null) {
        break missingId;
      }

      id = R.id.cardViewAbout;
      CardView cardViewAbout = rootView.findViewById(id);
      if (cardViewAbout == null) {
        break missingId;
      }

      id = R.id.cardViewBlock;
      CardView cardViewBlock = rootView.findViewById(id);
      if (cardViewBlock == null) {
        break missingId;
      }

      id = R.id.cardViewDeleteGroup;
      CardView cardViewDeleteGroup = rootView.findViewById(id);
      if (cardViewDeleteGroup == null) {
        break missingId;
      }

      id = R.id.cardViewLeave;
      CardView cardViewLeave = rootView.findViewById(id);
      if (cardViewLeave == null) {
        break missingId;
      }

      id = R.id.cardViewReport;
      CardView cardViewReport = rootView.findViewById(id);
      if (cardViewReport == null) {
        break missingId;
      }

      id = R.id.labelNoLonger;
      TextView labelNoLonger = rootView.findViewById(id);
      if (labelNoLonger == null) {
        break missingId;
      }

      id = R.id.layoutMediaDesc;
      LinearLayout layoutMediaDesc = rootView.findViewById(id);
      if (layoutMediaDesc == null) {
        break missingId;
      }

      id = R.id.layoutParticipant;
      CardView layoutParticipant = rootView.findViewById(id);
      if (layoutParticipant == null) {
        break missingId;
      }

      id = R.id.mediaCount;
      AppCompatTextView mediaCount = rootView.findViewById(id);
      if (mediaCount == null) {
        break missingId;
      }

      // The layout ID is recycle_media with an underscore, while the field is recycleMedia;
      // searching for the field name as an ID would not match.
      id = R.id.recycle_media;
      RecyclerView recycleMedia = rootView.findViewById(id);
      if (recycleMedia == null) {
        break missingId;
      }

      // A different ID from recycle_media above; the two lookups return distinct RecyclerViews.
      id = R.id.recyclerview;
      RecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.textViewBlockLabel;
      AppCompatTextView textViewBlockLabel = rootView.findViewById(id);
      if (textViewBlockLabel == null) {
        break missingId;
      }

      id = R.id.textViewReportLable;
      AppCompatTextView textViewReportLable = rootView.findViewById(id);
      if (textViewReportLable == null) {
        break missingId;
      }

      id = R.id.txtViewParticipant;
      AppCompatTextView txtViewParticipant = rootView.findViewById(id);
      if (txtViewParticipant == null) {
        break missingId;
      }

      id = R.id.txtViewPhoneNumber;
      AppCompatTextView txtViewPhoneNumber = rootView.findViewById(id);
      if (txtViewPhoneNumber == null) {
        break missingId;
      }

      id = R.id.txtViewStarredMessages;
      AppCompatTextView txtViewStarredMessages = rootView.findViewById(id);
      if (txtViewStarredMessages == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException here,
      // after all children have been found.
      return new ContentMainBinding((LinearLayout) rootView, btnDeleteChat, cardViewAbout,
          cardViewBlock, cardViewDeleteGroup, cardViewLeave, cardViewReport, labelNoLonger,
          layoutMediaDesc, layoutParticipant, mediaCount, recycleMedia, recyclerview,
          textViewBlockLabel, textViewReportLable, txtViewParticipant, txtViewPhoneNumber,
          txtViewStarredMessages);
    }
    // id still holds the ID from the failed lookup, so the message names exactly the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
