/*
 * Maps the fragment_series_detalhe layout: a NestedScrollView with a favourite button, a cover
 * image, name and plot texts, season and episode labels, and two RecyclerViews for seasons and
 * episodes. bind looks each of the eight children up in a fixed order below the root. It stops at
 * the first one missing and throws with its resource name; otherwise it passes all of them, with
 * the cast root, to the private constructor. The inflate overloads only create the tree and defer
 * to bind, so every route to an instance runs the same checks.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class FragmentSeriesDetalheBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view to hand to a container, while the public fields are views
   * found beneath it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnFavorite;

  @NonNull
  public final ImageView imgSerieCover;

  @NonNull
  public final TextView lblEpisodios;

  @NonNull
  public final TextView lblTemporadas;

  @NonNull
  public final RecyclerView rvEpisodios;

  @NonNull
  public final RecyclerView rvTemporadas;

  @NonNull
  public final TextView txtSerieName;

  @NonNull
  public final TextView txtSeriePlot;

  private FragmentSeriesDetalheBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnFavorite, @NonNull ImageView imgSerieCover, @NonNull TextView lblEpisodios,
      @NonNull TextView lblTemporadas, @NonNull RecyclerView rvEpisodios,
      @NonNull RecyclerView rvTemporadas, @NonNull TextView txtSerieName,
      @NonNull TextView txtSeriePlot) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.imgSerieCover = imgSerieCover;
    this.lblEpisodios = lblEpisodios;
    this.lblTemporadas = lblTemporadas;
    this.rvEpisodios = rvEpisodios;
    this.rvTemporadas = rvTemporadas;
    this.txtSerieName = txtSerieName;
    this.txtSeriePlot = txtSeriePlot;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesDetalheBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetalheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false keeps the returned view the layout root, which
    // bind needs to cast to NestedScrollView.
    View root = inflater.inflate(R.layout.fragment_series_detalhe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetalheBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Checks run top to bottom in this order. With btnFavorite present and imgSerieCover absent,
      // the thrown message names imgSerieCover even if later views are also missing.
      id = R.id.btnFavorite;
      Button btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.imgSerieCover;
      ImageView imgSerieCover = ViewBindings.findChildViewById(rootView, id);
      if (imgSerieCover == null) {
        break missingId;
      }

      id = R.id.lblEpisodios;
      TextView lblEpisodios = ViewBindings.findChildViewById(rootView, id);
      if (lblEpisodios == null) {
        break missingId;
      }

      id = R.id.lblTemporadas;
      TextView lblTemporadas = ViewBindings.findChildViewById(rootView, id);
      if (lblTemporadas == null) {
        break missingId;
      }

      id = R.id.rvEpisodios;
      RecyclerView rvEpisodios = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodios == null) {
        break missingId;
      }

      id = R.id.rvTemporadas;
      RecyclerView rvTemporadas = ViewBindings.findChildViewById(rootView, id);
      if (rvTemporadas == null) {
        break missingId;
      }

      id = R.id.txtSerieName;
      TextView txtSerieName = ViewBindings.findChildViewById(rootView, id);
      if (txtSerieName == null) {
        break missingId;
      }

      id = R.id.txtSeriePlot;
      TextView txtSeriePlot = ViewBindings.findChildViewById(rootView, id);
      if (txtSeriePlot == null) {
        break missingId;
      }

      // Built only after all eight lookups succeed, so no public field is ever null. The cast
      // throws ClassCastException if the root is not a NestedScrollView.
      return new FragmentSeriesDetalheBinding((NestedScrollView) rootView, btnFavorite,
          imgSerieCover, lblEpisodios, lblTemporadas, rvEpisodios, rvTemporadas, txtSerieName,
          txtSeriePlot);
    }
    // getResourceName turns the numeric id into a readable name for the message, such as one
    // ending in id/rvEpisodios when that list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
