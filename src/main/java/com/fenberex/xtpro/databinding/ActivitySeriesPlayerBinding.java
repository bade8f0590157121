/*
 * Gives typed access to the activity_series_player layout, a FrameLayout root that holds a media3
 * PlayerView. inflate builds the view tree and hands it to bind. bind looks up the PlayerView and
 * either returns a binding or throws an exception that names the missing id.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class ActivitySeriesPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlayerView playerViewSeries;

  /**
   * Refers to the root view itself, since bind passes the same cast rootView into both this field
   * and rootView.
   */
  @NonNull
  public final FrameLayout seriesPlayerRoot;

  private ActivitySeriesPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull PlayerView playerViewSeries, @NonNull FrameLayout seriesPlayerRoot) {
    this.rootView = rootView;
    this.playerViewSeries = playerViewSeries;
    this.seriesPlayerRoot = seriesPlayerRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_series_player, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeriesPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets a failed lookup break out with id still set to the id that was not
    // found. The code after the block runs only on that path.
    missingId: {
      id = R.id.playerViewSeries;
      PlayerView playerViewSeries = ViewBindings.findChildViewById(rootView, id);
      if (playerViewSeries == null) {
        break missingId;
      }

      FrameLayout seriesPlayerRoot = (FrameLayout) rootView;

      return new ActivitySeriesPlayerBinding((FrameLayout) rootView, playerViewSeries,
          seriesPlayerRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
