/*
 * Exposes the login layout's button, phone field, guideline, containers, input group and text
 * views as typed fields. Inflation feeds bind, which resolves nine ids in order and throws naming
 * the first absent one. The root appears twice: privately as root, returned by getRoot, and
 * publicly as rootView. Both fields refer to one ConstraintLayout.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.ButtoLoading;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Backs getRoot; bind stores the cast root here and also in the public rootView field.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ButtoLoading btnLogin;

  @NonNull
  public final EditText edtPhoneNumber;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final Group loginInputGroup;

  /**
   * Public name for the same root object as root; it is filled from rootView_ in bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView txtViewCountryName;

  private ActivityLoginBinding(@NonNull ConstraintLayout root, @NonNull ButtoLoading btnLogin,
      @NonNull EditText edtPhoneNumber, @NonNull Guideline guideline,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
      @NonNull Group loginInputGroup, @NonNull ConstraintLayout rootView,
      @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull TextView txtViewCountryName) {
    this.root = root;
    this.btnLogin = btnLogin;
    this.edtPhoneNumber = edtPhoneNumber;
    this.guideline = guideline;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.loginInputGroup = loginInputGroup;
    this.rootView = rootView;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.txtViewCountryName = txtViewCountryName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and only attachToParent adds it to the parent; doing both
    // would add it twice.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a break leaves the id of the failed one for the message below.
    int id;
    missingId: {
      id = R.id.btnLogin;
      ButtoLoading btnLogin = (ButtoLoading) rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.edtPhoneNumber;
      EditText edtPhoneNumber = (EditText) rootView.findViewById(id);
      if (edtPhoneNumber == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // A ConstraintLayout Group is found by id like any view, and it is required as well.
      id = R.id.loginInputGroup;
      Group loginInputGroup = (Group) rootView.findViewById(id);
      if (loginInputGroup == null) {
        break missingId;
      }

      // The parameter name rootView is taken, so the cast root gets a trailing underscore. It is
      // the same view the constructor also receives as root.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.textView3;
      TextView textView3 = (TextView) rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = (TextView) rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.txtViewCountryName;
      TextView txtViewCountryName = (TextView) rootView.findViewById(id);
      if (txtViewCountryName == null) {
        break missingId;
      }

      // The first and eighth arguments are one object cast twice, so root and rootView hold one
      // instance.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnLogin, edtPhoneNumber,
          guideline, linearLayout2, linearLayout3, loginInputGroup, rootView_, textView3, textView4,
          txtViewCountryName);
    }
    // Names the first missing id; for example, if edtPhoneNumber is absent, the message names
    // edtPhoneNumber and later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
