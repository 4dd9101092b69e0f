/*
 * Wraps the media slider layout so callers get a typed handle to its one pager. `inflate` builds
 * the view tree and hands its root to `bind`, which looks up the `ViewPager` by id and stores it
 * with the root. If the pager is not found, a `NullPointerException` naming the id is thrown, so a
 * finished instance never holds a null reference.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import sa.t2.ibraq.R;

public final class ActivityMediaSliderBinding implements ViewBinding {
    /**
     * Non-null for every instance, because `bind` throws before construction when the view with id
     * `mediaViewPager` is absent.
     */
    public final ViewPager mediaViewPager;
    private final ConstraintLayout rootView;

    private ActivityMediaSliderBinding(ConstraintLayout constraintLayout, ViewPager viewPager) {
        this.rootView = constraintLayout;
        this.mediaViewPager = viewPager;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMediaSliderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMediaSliderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is passed so the root's layout attributes are resolved against it, while
        // `attachToRoot` stays false. Attaching happens only below, when `z` is true, and then
        // `viewGroup` must not be null.
        View viewInflate = layoutInflater.inflate(R.layout.activity_media_slider, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public static ActivityMediaSliderBinding bind(View view) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.mediaViewPager);
        if (viewPager != null) {
            // The cast requires the layout's top view to be a `ConstraintLayout`; any other root
            // type throws `ClassCastException` here.
            return new ActivityMediaSliderBinding((ConstraintLayout) view, viewPager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.mediaViewPager)));
    }
}
