/*
 * Wraps the item_temporada layout, a ConstraintLayout root holding one TextView, txtTemporada.
 * inflate loads the layout and passes the root to bind, which finds that child or throws a
 * NullPointerException naming its id.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class ItemTemporadaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtTemporada;

  private ItemTemporadaBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtTemporada) {
    this.rootView = rootView;
    this.txtTemporada = txtTemporada;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemporadaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemporadaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; the view is added to parent
    // below only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_temporada, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemporadaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.txtTemporada;
      TextView txtTemporada = ViewBindings.findChildViewById(rootView, id);
      if (txtTemporada == null) {
        break missingId;
      }

      // The cast needs item_temporada's root to be a ConstraintLayout; another root type throws
      // ClassCastException here.
      return new ItemTemporadaBinding((ConstraintLayout) rootView, txtTemporada);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
