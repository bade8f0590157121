/*
 * Binds the fragment_filmes layout, a ConstraintLayout root with two RecyclerViews, rvCategorias
 * and rvFilmes. inflate creates the view tree and defers to bind. bind resolves both lists and
 * stores them with the root in the private constructor, or throws, naming the first list it cannot
 * find.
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

public final class FragmentFilmesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCategorias;

  /**
   * Both RecyclerViews are exposed as they are; nothing here sets adapters or layout managers, so
   * the caller must configure them.
   */
  @NonNull
  public final RecyclerView rvFilmes;

  private FragmentFilmesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvCategorias, @NonNull RecyclerView rvFilmes) {
    this.rootView = rootView;
    this.rvCategorias = rvCategorias;
    this.rvFilmes = rvFilmes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filmes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If rvCategorias is missing, the block is left before rvFilmes is searched, so the exception
    // names rvCategorias only.
    missingId: {
      id = R.id.rvCategorias;
      RecyclerView rvCategorias = ViewBindings.findChildViewById(rootView, id);
      if (rvCategorias == null) {
        break missingId;
      }

      id = R.id.rvFilmes;
      RecyclerView rvFilmes = ViewBindings.findChildViewById(rootView, id);
      if (rvFilmes == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top element is not a ConstraintLayout.
      return new FragmentFilmesBinding((ConstraintLayout) rootView, rvCategorias, rvFilmes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
