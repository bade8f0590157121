/*
 * Wraps the item_vod_stream layout, exposing a cover ImageView and a name TextView under a
 * ConstraintLayout root. inflate loads the layout and calls bind, which checks both children in
 * order and either builds a complete instance or throws; bind can also wrap a view already
 * inflated from this layout.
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

public final class ItemVodStreamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgVodStreamCover;

  @NonNull
  public final TextView txtVodStreamName;

  private ItemVodStreamBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgVodStreamCover, @NonNull TextView txtVodStreamName) {
    this.rootView = rootView;
    this.imgVodStreamCover = imgVodStreamCover;
    this.txtVodStreamName = txtVodStreamName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows parent for layout params; the view is
    // attached below only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_vod_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodStreamBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The cover is searched before the name and id holds whichever is current, so when the cover
    // is absent the message names it even if the name view is absent too.
    missingId: {
      id = R.id.imgVodStreamCover;
      ImageView imgVodStreamCover = ViewBindings.findChildViewById(rootView, id);
      if (imgVodStreamCover == null) {
        break missingId;
      }

      id = R.id.txtVodStreamName;
      TextView txtVodStreamName = ViewBindings.findChildViewById(rootView, id);
      if (txtVodStreamName == null) {
        break missingId;
      }

      // Casting the root requires item_vod_stream to start with a ConstraintLayout; another type
      // throws ClassCastException before any instance exists.
      return new ItemVodStreamBinding((ConstraintLayout) rootView, imgVodStreamCover,
          txtVodStreamName);
    }
    // Only the break path reaches this; the id becomes its resource name so the
    // NullPointerException says which child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
