/*
 * Gives typed access to the cover image and the plot and title text views of the item_episodio
 * layout, so callers need no repeated id lookups. Both inflate overloads load the layout and pass
 * its root to bind, and bind can also be used on a view already inflated from that layout. bind
 * either returns an instance with every field set or throws, so a half-filled instance is never
 * returned.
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

public final class ItemEpisodioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgEpisodioCover;

  @NonNull
  public final TextView txtEpisodioPlot;

  @NonNull
  public final TextView txtEpisodioTitle;

  private ItemEpisodioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgEpisodioCover, @NonNull TextView txtEpisodioPlot,
      @NonNull TextView txtEpisodioTitle) {
    this.rootView = rootView;
    this.imgEpisodioCover = imgEpisodioCover;
    this.txtEpisodioPlot = txtEpisodioPlot;
    this.txtEpisodioTitle = txtEpisodioTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only uses parent to build layout params; the view
    // is added afterwards only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_episodio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before searching, so leaving this block by break keeps id
    // set to the first child not found, checked in the order cover, plot, title.
    missingId: {
      id = R.id.imgEpisodioCover;
      ImageView imgEpisodioCover = ViewBindings.findChildViewById(rootView, id);
      if (imgEpisodioCover == null) {
        break missingId;
      }

      id = R.id.txtEpisodioPlot;
      TextView txtEpisodioPlot = ViewBindings.findChildViewById(rootView, id);
      if (txtEpisodioPlot == null) {
        break missingId;
      }

      id = R.id.txtEpisodioTitle;
      TextView txtEpisodioTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEpisodioTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new ItemEpisodioBinding((ConstraintLayout) rootView, imgEpisodioCover, txtEpisodioPlot,
          txtEpisodioTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
