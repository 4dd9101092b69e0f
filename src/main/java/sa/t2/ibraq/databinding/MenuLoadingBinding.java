/*
 * Wraps the menu_loading layout, whose top element is itself a ProgressBar with no children looked
 * up. bind only casts the given view, so rootView and progressLoading are the same object and
 * getRoot returns that bar.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * The type Menu loading binding.*/
public final class MenuLoadingBinding implements ViewBinding {

    private final ProgressBar rootView;

    /**
     * The Progress loading.*/
    public final ProgressBar progressLoading;

    private MenuLoadingBinding(@NonNull ProgressBar rootView,
            @NonNull ProgressBar progressLoading) {
        this.rootView = rootView;
        this.progressLoading = progressLoading;
    }

    @Override
    @NonNull
    public ProgressBar getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout parameters; a true attachToParent adds the bar afterwards
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.menu_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuLoadingBinding bind(@NonNull View rootView) {
        // With no id lookup there is no missing-view path, so a null root is rejected here
        // explicitly with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any class other than ProgressBar fails this cast with ClassCastException.
        ProgressBar progressLoading = (ProgressBar) rootView;

        return new MenuLoadingBinding((ProgressBar) rootView, progressLoading);
    }
}
