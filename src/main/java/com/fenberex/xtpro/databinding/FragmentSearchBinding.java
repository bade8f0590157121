/*
 * Binds the fragment_search layout: a text input, a RecyclerView for results, an empty-state
 * TextView and the ConstraintLayout root. bind resolves the three children below the root and
 * reuses the root as searchRoot. It throws NullPointerException naming the first id it could not
 * find, so callers get either a complete binding or none.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Refers to the same ConstraintLayout as searchRoot; both are assigned from the one cast in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText inputSearch;

  @NonNull
  public final RecyclerView rvSearchResult;

  @NonNull
  public final ConstraintLayout searchRoot;

  @NonNull
  public final TextView tvEmpty;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText inputSearch,
      @NonNull RecyclerView rvSearchResult, @NonNull ConstraintLayout searchRoot,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.inputSearch = inputSearch;
    this.rvSearchResult = rvSearchResult;
    this.searchRoot = searchRoot;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done separately so that the
    // inflater returns the layout root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.inputSearch;
      EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.rvSearchResult;
      RecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResult == null) {
        break missingId;
      }

      // searchRoot needs no lookup because it is the root view itself, so it sits between the
      // lookups without a null check.
      ConstraintLayout searchRoot = (ConstraintLayout) rootView;

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new FragmentSearchBinding((ConstraintLayout) rootView, inputSearch, rvSearchResult,
          searchRoot, tvEmpty);
    }
    // Reached only by a break. If inputSearch and rvSearchResult exist but tvEmpty does not, id is
    // R.id.tvEmpty and the message ends in id/tvEmpty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
