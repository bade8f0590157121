/*
 * Gives typed access to the fragment_series layout, a ConstraintLayout holding a category
 * RecyclerView and a series RecyclerView. The inflate overloads build the tree and hand it to
 * bind. bind alone serves trees inflated elsewhere, and it fails fast with NullPointerException
 * when either list id is not found below the root.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class FragmentSeriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCategorias;

  @NonNull
  public final RecyclerView rvSeries;

  private FragmentSeriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvCategorias, @NonNull RecyclerView rvSeries) {
    this.rootView = rootView;
    this.rvCategorias = rvCategorias;
    this.rvSeries = rvSeries;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_series, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true. parent must then be non-null despite its @Nullable
      // annotation, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.rvCategorias;
      RecyclerView rvCategorias = ViewBindings.findChildViewById(rootView, id);
      if (rvCategorias == null) {
        break missingId;
      }

      // Reached only if rvCategorias was found, since each failed lookup leaves the block at once
      // with id naming that view.
      id = R.id.rvSeries;
      RecyclerView rvSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvSeries == null) {
        break missingId;
      }

      // The root is cast rather than checked, so a root of any other type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentSeriesBinding((ConstraintLayout) rootView, rvCategorias, rvSeries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
