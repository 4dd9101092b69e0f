/*
 * Binds the message status layout: two cards, each with a label and a `RecyclerView`, plus a
 * message area, all under a `NestedScrollView` root. `inflate` builds the tree and optionally
 * attaches it to a parent before passing the root to `bind`. `bind` checks eight ids in order and
 * throws a `NullPointerException` naming the first one missing, so a returned instance has every
 * field non-null.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

public final class ActivityMesssageStatusBinding implements ViewBinding {
    public final CardView cardView;
    public final CardView cardViewDelivered;
    public final LinearLayout layoutOfMessage;
    public final RecyclerView listOfDelivered;
    public final RecyclerView listOfRead;
    /**
     * The root is a `NestedScrollView`, so the two lists sit inside a scrolling parent rather than
     * being the scroll container themselves.
     */
    private final NestedScrollView rootView;
    public final CardView singleMessageStatusView;
    public final AppCompatTextView txtViewDelivered;
    public final AppCompatTextView txtViewRead;

    /**
     * The constructor is private, so `bind` is the only way to create an instance. The argument
     * order must match, because three parameters are `CardView` and two are `RecyclerView`.
     */
    private ActivityMesssageStatusBinding(NestedScrollView nestedScrollView, CardView cardView, CardView cardViewDelivered, LinearLayout layoutOfMessage, RecyclerView listOfDelivered, RecyclerView listOfRead, CardView singleMessageStatusView, AppCompatTextView txtViewDelivered, AppCompatTextView txtViewRead) {
        this.rootView = nestedScrollView;
        this.cardView = cardView;
        this.cardViewDelivered = cardViewDelivered;
        this.layoutOfMessage = layoutOfMessage;
        this.listOfDelivered = listOfDelivered;
        this.listOfRead = listOfRead;
        this.singleMessageStatusView = singleMessageStatusView;
        this.txtViewDelivered = txtViewDelivered;
        this.txtViewRead = txtViewRead;
    }

    @Override // androidx.viewbinding.ViewBinding
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    public static ActivityMesssageStatusBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMesssageStatusBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.activity_messsage_status, viewGroup, false);
        // Attaching happens before `bind`, so a bind failure leaves the inflated view inside
        // `viewGroup`. A true `z` with a null `viewGroup` fails at `addView`.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public static ActivityMesssageStatusBinding bind(View view) {
        // Preset because the outermost `cardView` check has no else branch. If `cardView` is
        // missing, control goes straight to the throw with `i` already equal to `R.id.cardView`.
        int i = R.id.cardView;
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        if (cardView != null) {
            CardView cardViewDelivered = (CardView) view.findViewById(R.id.cardViewDelivered);
            if (cardViewDelivered != null) {
                LinearLayout layoutOfMessage = (LinearLayout) view.findViewById(R.id.layoutOfMessage);
                if (layoutOfMessage != null) {
                    RecyclerView listOfDelivered = (RecyclerView) view.findViewById(R.id.listOfDelivered);
                    if (listOfDelivered != null) {
                        RecyclerView listOfRead = (RecyclerView) view.findViewById(R.id.listOfRead);
                        if (listOfRead != null) {
                            // The id `single_message_status_view` is spelled differently from the
                            // field it fills; lookups use only the resource id.
                            CardView singleMessageStatusView = (CardView) view.findViewById(R.id.single_message_status_view);
                            if (singleMessageStatusView != null) {
                                AppCompatTextView txtViewDelivered = (AppCompatTextView) view.findViewById(R.id.txtViewDelivered);
                                if (txtViewDelivered != null) {
                                    AppCompatTextView txtViewRead = (AppCompatTextView) view.findViewById(R.id.txtViewRead);
                                    if (txtViewRead != null) {
                                        // The root cast happens only after all eight lookups
                                        // succeed. A root of another type therefore throws
                                        // `ClassCastException` only when every child exists.
                                        return new ActivityMesssageStatusBinding((NestedScrollView) view, cardView, cardViewDelivered, layoutOfMessage, listOfDelivered, listOfRead, singleMessageStatusView, txtViewDelivered, txtViewRead);
                                    }
                                    // Each else records the id that just failed, and control skips
                                    // every later lookup. If `listOfRead` and `txtViewRead` were
                                    // both missing, the message would name `listOfRead`.
                                    i = R.id.txtViewRead;
                                } else {
                                    i = R.id.txtViewDelivered;
                                }
                            } else {
                                i = R.id.single_message_status_view;
                            }
                        } else {
                            i = R.id.listOfRead;
                        }
                    } else {
                        i = R.id.listOfDelivered;
                    }
                } else {
                    i = R.id.layoutOfMessage;
                }
            } else {
                i = R.id.cardViewDelivered;
            }
        }
        // `getResourceName` renders the id in `package:type/entry` form, so the message identifies
        // the missing view by its name rather than its number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
