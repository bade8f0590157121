/*
 * Binds the activity_vod_player layout, a FrameLayout root with an ImageButton and a media3
 * PlayerView. inflate creates the tree and passes it to bind, which resolves btnFavVod and then
 * playerView. The private constructor stores both views together with the root.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class ActivityVodPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnFavVod;

  @NonNull
  public final PlayerView playerView;

  /**
   * Alias of rootView; both fields point to the same FrameLayout.
   */
  @NonNull
  public final FrameLayout vodRoot;

  private ActivityVodPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnFavVod,
      @NonNull PlayerView playerView, @NonNull FrameLayout vodRoot) {
    this.rootView = rootView;
    this.btnFavVod = btnFavVod;
    this.playerView = playerView;
    this.vodRoot = vodRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVodPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps inflation and attachment separate, while
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_vod_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVodPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnFavVod;
      // findChildViewById's generic result is cast to ImageButton on assignment, so a view with
      // this id but of another type throws ClassCastException.
      ImageButton btnFavVod = ViewBindings.findChildViewById(rootView, id);
      if (btnFavVod == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      // This check is reached only if btnFavVod was found, so a miss here reports R.id.playerView.
      if (playerView == null) {
        break missingId;
      }

      FrameLayout vodRoot = (FrameLayout) rootView;

      return new ActivityVodPlayerBinding((FrameLayout) rootView, btnFavVod, playerView, vodRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
