/*
 * Binds the share target screen: a heading text, a selection text, a contact `RecyclerView` and a
 * send button under a `ConstraintLayout`. `inflate` loads the layout, attaches it when `z` is
 * true, and passes the root to `bind`. `bind` checks four ids in order, stopping at the first
 * missing one and throwing a `NullPointerException` that names it.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import sa.t2.ibraq.R;

public final class ActivityShareToBinding implements ViewBinding {
    public final AppCompatTextView appCompatTextView;
    public final FloatingActionButton btnSend;
    /**
     * Typed as a text view despite its name, so code using it can set text but cannot add child
     * views.
     */
    public final AppCompatTextView layoutSelectedContact;
    public final RecyclerView recycleView;
    private final ConstraintLayout rootView;

    private ActivityShareToBinding(ConstraintLayout constraintLayout, AppCompatTextView appCompatTextView, FloatingActionButton btnSend, AppCompatTextView layoutSelectedContact, RecyclerView recycleView) {
        this.rootView = constraintLayout;
        this.appCompatTextView = appCompatTextView;
        this.btnSend = btnSend;
        this.layoutSelectedContact = layoutSelectedContact;
        this.recycleView = recycleView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityShareToBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityShareToBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.activity_share_to, viewGroup, false);
        // The view is attached before `bind` runs, so a later bind failure leaves it in the
        // parent. A true `z` with a null `viewGroup` fails at `addView`.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public static ActivityShareToBinding bind(View view) {
        // Preset because the first check has no else branch. If `appCompatTextView` is missing,
        // the throw reports `R.id.appCompatTextView` without any reassignment.
        int i = R.id.appCompatTextView;
        AppCompatTextView appCompatTextView = (AppCompatTextView) view.findViewById(R.id.appCompatTextView);
        if (appCompatTextView != null) {
            FloatingActionButton btnSend = (FloatingActionButton) view.findViewById(R.id.btnSend);
            if (btnSend != null) {
                AppCompatTextView layoutSelectedContact = (AppCompatTextView) view.findViewById(R.id.layoutSelectedContact);
                if (layoutSelectedContact != null) {
                    RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
                    if (recycleView != null) {
                        // Reached only with all four children found. The root cast then requires a
                        // `ConstraintLayout` root, or it throws `ClassCastException`.
                        return new ActivityShareToBinding((ConstraintLayout) view, appCompatTextView, btnSend, layoutSelectedContact, recycleView);
                    }
                    // Only the first failing id is recorded. For example, with `btnSend` found and
                    // both later views missing, the message names `layoutSelectedContact`.
                    i = R.id.recycleView;
                } else {
                    i = R.id.layoutSelectedContact;
                }
            } else {
                i = R.id.btnSend;
            }
        }
        // The message carries the full resource name from `getResourceName`, such as
        // `package:id/btnSend`.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
