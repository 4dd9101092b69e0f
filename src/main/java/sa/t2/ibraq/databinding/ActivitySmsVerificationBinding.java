/*
 * Binds the views of the SMS verification layout to typed fields, so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which both end in bind, or passes an already inflated view straight to bind. bind
 * looks up each required child by id. If any child is absent it throws a NullPointerException
 * naming the first one missing, so a binding that gets built always holds every field. The
 * ConstraintLayout root is held twice: privately as root for getRoot, and publicly as rootView.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import sa.t2.ibraq.R;

public final class ActivitySmsVerificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView btnResend;
    @NonNull
    public final MaskedEditText edtOTP;
    @NonNull
    public final LinearLayout linearLayout2;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView textView5;

    private ActivitySmsVerificationBinding(@NonNull ConstraintLayout root, @NonNull TextView btnResend,
            @NonNull MaskedEditText edtOTP, @NonNull LinearLayout linearLayout2, @NonNull ProgressBar progressBar,
            @NonNull ConstraintLayout rootView, @NonNull TextView textView5) {
        this.root = root;
        this.rootView = rootView;
        this.btnResend = btnResend;
        this.edtOTP = edtOTP;
        this.linearLayout2 = linearLayout2;
        this.progressBar = progressBar;
        this.textView5 = textView5;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivitySmsVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is left
        // unattached; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySmsVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root, while false postpones
        // attaching it. So when attachToParent is true, parent must be non-null, because addView
        // is then called on it.
        View root = inflater.inflate(R.layout.activity_sms_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySmsVerificationBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.btnResend;
            TextView btnResend = rootView.findViewById(id);
            if (btnResend == null) {
                break missingId;
            }

            id = R.id.edtOTP;
            MaskedEditText edtOTP = rootView.findViewById(id);
            if (edtOTP == null) {
                break missingId;
            }

            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = rootView.findViewById(id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind was given a view that is not a
            // ConstraintLayout, and it runs before textView5 is looked up.
            ConstraintLayout rootView2 = (ConstraintLayout) rootView;

            id = R.id.textView5;
            TextView textView5 = rootView.findViewById(id);
            if (textView5 == null) {
                break missingId;
            }

            return new ActivitySmsVerificationBinding((ConstraintLayout) rootView, btnResend, edtOTP, linearLayout2,
                    progressBar, rootView2, textView5);
        }
        // getResourceName turns the int id into its full resource name, so the message shows which
        // layout entry is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
