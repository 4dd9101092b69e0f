/*
 * Binds the plain text message layout to typed fields. inflate builds the view and passes it to
 * bind, which looks up the status and star icons, the inner container and both text views by id.
 * The root itself fills parentLayout. The binding is built only when every lookup succeeds;
 * otherwise the resource name of the first missing id ends up in a NullPointerException.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class MsgViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgViewStared;

  @NonNull
  public final ImageView imgViewStatus;

  /**
   * The same object as rootView, because bind assigns the root itself here rather than a child.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final AppCompatTextView txtViewText;

  @NonNull
  public final AppCompatTextView txtViewTime;

  /**
   * Only bind calls this. imgViewStared and imgViewStatus share a type, as do the two text views,
   * so swapping arguments would compile and bind the wrong views.
   */
  private MsgViewHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgViewStared,
      @NonNull ImageView imgViewStatus, @NonNull LinearLayout parentLayout,
      @NonNull LinearLayout parentView, @NonNull AppCompatTextView txtViewText,
      @NonNull AppCompatTextView txtViewTime) {
    this.rootView = rootView;
    this.imgViewStared = imgViewStared;
    this.imgViewStatus = imgViewStatus;
    this.parentLayout = parentLayout;
    this.parentView = parentView;
    this.txtViewText = txtViewText;
    this.txtViewTime = txtViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; attaching is done by hand below, and a null parent
    // with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.msg_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgViewHolderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is written before each lookup. For example, if both images are found but parentView is
    // not, the break leaves R.id.parentView in id for the message.
    missingId: {
      id = R.id.imgViewStared;
      // findViewById searches the root and its descendants, and it infers the type from the
      // variable, so a view of another class with this id throws ClassCastException instead of
      // breaking out.
      ImageView imgViewStared = rootView.findViewById(R.id.imgViewStared);
      if (imgViewStared == null) {
        break missingId;
      }

      id = R.id.imgViewStatus;
      ImageView imgViewStatus = rootView.findViewById(R.id.imgViewStatus);
      if (imgViewStatus == null) {
        break missingId;
      }

      // This takes no lookup and sets no id, so the root cannot be reported as missing; a root
      // that is not a LinearLayout fails this cast.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.parentView;
      LinearLayout parentView = rootView.findViewById(R.id.parentView);
      if (parentView == null) {
        break missingId;
      }

      id = R.id.txtViewText;
      AppCompatTextView txtViewText = rootView.findViewById(R.id.txtViewText);
      if (txtViewText == null) {
        break missingId;
      }

      id = R.id.txtViewTime;
      AppCompatTextView txtViewTime = rootView.findViewById(R.id.txtViewTime);
      if (txtViewTime == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new MsgViewHolderBinding((LinearLayout) rootView, imgViewStared, imgViewStatus,
          parentLayout, parentView, txtViewText, txtViewTime);
    }
    // Converts the numeric id into its resource name, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
