// Stands in for Autocomplete's RecyclerViewPresenter (com.otaliastudios.autocomplete): a presenter whose popup is a RecyclerView.
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewPresenter<T> extends AutocompletePresenter<T> {
    private RecyclerView recycler;

    public RecyclerViewPresenter(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup getView() {
        if (recycler == null) {
            recycler = new RecyclerView(getContext());
            // The layout manager is fixed here; the library's RecyclerViewPresenter gets it from
            // an overridable instantiateLayoutManager().
            recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recycler.setAdapter(instantiateAdapter());
        }
        return recycler;
    }

    protected final RecyclerView getRecyclerView() {
        return recycler;
    }

    protected abstract RecyclerView.Adapter<?> instantiateAdapter();
}
