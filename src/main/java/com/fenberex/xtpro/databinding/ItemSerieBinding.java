/*
 * Wraps the item_serie layout and exposes its cover ImageView and name TextView under a
 * ConstraintLayout root. Both inflate overloads end in bind, which resolves the two children in a
 * fixed order and either returns a complete instance or throws.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class ItemSerieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSerieCover;

  @NonNull
  public final TextView txtSerieName;

  private ItemSerieBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgSerieCover,
      @NonNull TextView txtSerieName) {
    this.rootView = rootView;
    this.imgSerieCover = imgSerieCover;
    this.txtSerieName = txtSerieName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSerieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSerieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params with attachToRoot false; adding to parent happens
    // below when attachToParent is true, so a null parent is allowed only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.item_serie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSerieBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The cover is looked up before the name; if both are absent only the cover's id is reported,
    // because the first null breaks out before the second search runs.
    missingId: {
      id = R.id.imgSerieCover;
      ImageView imgSerieCover = ViewBindings.findChildViewById(rootView, id);
      if (imgSerieCover == null) {
        break missingId;
      }

      id = R.id.txtSerieName;
      TextView txtSerieName = ViewBindings.findChildViewById(rootView, id);
      if (txtSerieName == null) {
        break missingId;
      }

      // Casting the root requires item_serie to have a ConstraintLayout at its top; another root
      // type throws ClassCastException instead of the missing-view exception.
      return new ItemSerieBinding((ConstraintLayout) rootView, imgSerieCover, txtSerieName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
