/*
 * Wraps the view_epg_panel layout, a LinearLayout holding two TextViews, txtEpgAgoraPlayer and
 * txtEpgProximoPlayer. inflate loads the layout and hands the root to bind, which finds both text
 * views or throws. Unlike the other children, epgPanelRoot is not looked up by id: it is the root
 * view itself, so it and getRoot return the same object.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class ViewEpgPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, since bind assigns the cast root here.
   */
  @NonNull
  public final LinearLayout epgPanelRoot;

  @NonNull
  public final TextView txtEpgAgoraPlayer;

  @NonNull
  public final TextView txtEpgProximoPlayer;

  private ViewEpgPanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout epgPanelRoot,
      @NonNull TextView txtEpgAgoraPlayer, @NonNull TextView txtEpgProximoPlayer) {
    this.rootView = rootView;
    this.epgPanelRoot = epgPanelRoot;
    this.txtEpgAgoraPlayer = txtEpgAgoraPlayer;
    this.txtEpgProximoPlayer = txtEpgProximoPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEpgPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEpgPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params because attachToRoot is false; the view is added below
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_epg_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEpgPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root itself serves as epgPanelRoot, so no lookup is made and this field can never
      // cause the missing-view exception; a root that is not a LinearLayout throws
      // ClassCastException here, before either text view is searched.
      LinearLayout epgPanelRoot = (LinearLayout) rootView;

      // The two text views are searched in order, and when both are absent the message names only
      // txtEpgAgoraPlayer, because the first null breaks out.
      id = R.id.txtEpgAgoraPlayer;
      TextView txtEpgAgoraPlayer = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgAgoraPlayer == null) {
        break missingId;
      }

      id = R.id.txtEpgProximoPlayer;
      TextView txtEpgProximoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgProximoPlayer == null) {
        break missingId;
      }

      return new ViewEpgPanelBinding((LinearLayout) rootView, epgPanelRoot, txtEpgAgoraPlayer,
          txtEpgProximoPlayer);
    }
    // Only the break path gets here, with id naming the missing text view, resolved to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
