/*
 * Wraps the inflated activity_series_detalhe layout, whose FrameLayout root also serves as the
 * fragment container. inflate builds the view tree and hands it to bind, and bind can also be
 * given an existing view; both paths end in the private constructor, which only stores references.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenberex.xtpro.R;

public final class ActivitySeriesDetalheBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind passes the root view for both arguments, so fragments
   * placed here go straight into the root.
   */
  @NonNull
  public final FrameLayout fragmentContainerSeries;

  private ActivitySeriesDetalheBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainerSeries) {
    this.rootView = rootView;
    this.fragmentContainerSeries = fragmentContainerSeries;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesDetalheBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesDetalheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent is passed only so the root gets layout params suited
    // to it, and attaching is done below.
    View root = inflater.inflate(R.layout.activity_series_detalhe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeriesDetalheBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout fragmentContainerSeries = (FrameLayout) rootView;

    return new ActivitySeriesDetalheBinding((FrameLayout) rootView, fragmentContainerSeries);
  }
}
