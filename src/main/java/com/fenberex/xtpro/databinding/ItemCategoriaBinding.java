/*
 * Binds the item_categoria layout, a LinearLayout with a category icon and a category name text.
 * inflate creates the tree and hands it to bind. bind finds both children below the root and
 * throws NullPointerException naming the first missing id, so the binding is either complete or
 * not made.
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

public final class ItemCategoriaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icCategoria;

  @NonNull
  public final TextView txtCategoria;

  private ItemCategoriaBinding(@NonNull LinearLayout rootView, @NonNull ImageView icCategoria,
      @NonNull TextView txtCategoria) {
    this.rootView = rootView;
    this.icCategoria = icCategoria;
    this.txtCategoria = txtCategoria;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoriaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the layout params declared on the layout's root are dropped until a
    // container gives the view its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoriaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_categoria, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoriaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.icCategoria;
      ImageView icCategoria = ViewBindings.findChildViewById(rootView, id);
      if (icCategoria == null) {
        break missingId;
      }

      // Reached only with icCategoria found. A missing txtCategoria leaves id set to
      // R.id.txtCategoria for the message below.
      id = R.id.txtCategoria;
      TextView txtCategoria = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoria == null) {
        break missingId;
      }

      // The root view itself is cast and stored. A root of another type throws ClassCastException
      // instead of the missing-view error.
      return new ItemCategoriaBinding((LinearLayout) rootView, icCategoria, txtCategoria);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
