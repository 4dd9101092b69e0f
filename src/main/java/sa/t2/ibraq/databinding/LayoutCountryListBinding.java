/*
 * Binds the layout_country_list layout, a LinearLayout root holding a RecyclerView and an
 * appcompat SearchView. inflate creates the view tree and hands it to bind. bind finds both
 * children by ID in a fixed order and builds the binding only if each one is present.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.t2.ibraq.R;

/**
 * A view binding class for the "layout_country_list.xml
 * layout file".
 */
public final class LayoutCountryListBinding implements ViewBinding {
  /**
   * The root view object for the "layout_country_list.xml
   * layout file".
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the 'recyclerview' view.
   */
  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Binding for the 'searchContact' view.
   */
  @NonNull
  public final SearchView searchContact;

  private LayoutCountryListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerview, @NonNull SearchView searchContact) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.searchContact = searchContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCountryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent for layout parameters without
    // attaching; attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.layout_country_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCountryListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, recyclerview then searchContact. The first one that returns null
    // breaks out here with id naming it; for example, a layout lacking searchContact reports that
    // ID even though recyclerview was found.
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = (RecyclerView) rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.searchContact;
      SearchView searchContact = (SearchView) rootView.findViewById(id);
      if (searchContact == null) {
        break missingId;
      }

      return new LayoutCountryListBinding((LinearLayout) rootView, recyclerview, searchContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
