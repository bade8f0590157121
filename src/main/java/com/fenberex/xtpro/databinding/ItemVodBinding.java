/*
 * Wraps the item_vod layout and exposes five children: the poster image, the FrameLayout named
 * posterContainer, and the rank, rating and title text views, all under a ConstraintLayout root.
 * Both inflate overloads hand the inflated root to bind, which resolves every child in a fixed
 * order before building the instance, so callers get either all five references or an exception.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class ItemVodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final FrameLayout posterContainer;

  @NonNull
  public final TextView tvRankNumber;

  @NonNull
  public final TextView tvRatingBadge;

  @NonNull
  public final TextView tvTitle;

  private ItemVodBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgPoster,
      @NonNull FrameLayout posterContainer, @NonNull TextView tvRankNumber,
      @NonNull TextView tvRatingBadge, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgPoster = imgPoster;
    this.posterContainer = posterContainer;
    this.tvRankNumber = tvRankNumber;
    this.tvRatingBadge = tvRatingBadge;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params since attachToRoot is false; it is added to parent
    // afterwards when attachToParent is true, so that flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each search and the search stops at the first null, so the
    // exception names only the earliest missing child in the order imgPoster, posterContainer,
    // tvRankNumber, tvRatingBadge, tvTitle; with tvRankNumber and tvTitle both absent, the message
    // names tvRankNumber.
    missingId: {
      id = R.id.imgPoster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.posterContainer;
      // The result is assigned to a FrameLayout, so a view with this id of another type fails with
      // ClassCastException rather than with the missing-view exception.
      FrameLayout posterContainer = ViewBindings.findChildViewById(rootView, id);
      if (posterContainer == null) {
        break missingId;
      }

      id = R.id.tvRankNumber;
      TextView tvRankNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRankNumber == null) {
        break missingId;
      }

      id = R.id.tvRatingBadge;
      TextView tvRatingBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingBadge == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast needs item_vod to have a ConstraintLayout at its top; any other root type
      // fails here.
      return new ItemVodBinding((ConstraintLayout) rootView, imgPoster, posterContainer,
          tvRankNumber, tvRatingBadge, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
