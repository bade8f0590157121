/*
 * Binds one row of the item_canal layout: a LinearLayout holding a logo image, a favourite icon, a
 * channel name text and a category text. bind checks the four children below the root and builds
 * the binding, throwing NullPointerException with the first missing id. For a RecyclerView row,
 * the list attaches views itself, so the three-argument inflate must then be called with
 * attachToParent false.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class ItemCanalBinding implements ViewBinding {
  /**
   * Root of the row; the four public fields are views found beneath it, never the root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFav;

  @NonNull
  public final ImageView imgLogoCanal;

  @NonNull
  public final TextView txtCategoriaCanal;

  @NonNull
  public final TextView txtNomeCanalItem;

  private ItemCanalBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFav,
      @NonNull ImageView imgLogoCanal, @NonNull TextView txtCategoriaCanal,
      @NonNull TextView txtNomeCanalItem) {
    this.rootView = rootView;
    this.imgFav = imgFav;
    this.imgLogoCanal = imgLogoCanal;
    this.txtCategoriaCanal = txtCategoriaCanal;
    this.txtNomeCanalItem = txtNomeCanalItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCanalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCanalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies the layout_width and layout_height declared on the row's
    // root through the parent's layout params, while leaving attachment to the caller.
    View root = inflater.inflate(R.layout.item_canal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCanalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The favourite icon is checked first; if it is missing, the error names imgFav whatever the
      // state of the other three.
      id = R.id.imgFav;
      ImageView imgFav = ViewBindings.findChildViewById(rootView, id);
      if (imgFav == null) {
        break missingId;
      }

      id = R.id.imgLogoCanal;
      ImageView imgLogoCanal = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoCanal == null) {
        break missingId;
      }

      id = R.id.txtCategoriaCanal;
      TextView txtCategoriaCanal = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoriaCanal == null) {
        break missingId;
      }

      id = R.id.txtNomeCanalItem;
      TextView txtNomeCanalItem = ViewBindings.findChildViewById(rootView, id);
      if (txtNomeCanalItem == null) {
        break missingId;
      }

      // All four lookups succeeded here. The cast to LinearLayout throws ClassCastException if the
      // row's root has another type.
      return new ItemCanalBinding((LinearLayout) rootView, imgFav, imgLogoCanal, txtCategoriaCanal,
          txtNomeCanalItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
