/*
 * Binds the fragment_canais layout, a ConstraintLayout root with eleven required child views: two
 * RecyclerViews, a media3 PlayerView, four container layouts, an ImageView and three TextViews.
 * inflate builds the tree and passes it to bind, which resolves every child by id in a fixed
 * order. Only if all eleven exist does the private constructor build the binding; otherwise an
 * exception names the first missing id. The fields are final, so a binding describes one inflated
 * tree and must be made again for a new inflation.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class FragmentCanaisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout channelInfoBar;

  @NonNull
  public final PlayerView exoPlayerView;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final FrameLayout playerContainer;

  /**
   * Typed ImageView, so the view with id progressBar in the layout must be an ImageView or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final RecyclerView recyclerCanais;

  @NonNull
  public final RecyclerView recyclerCategorias;

  /**
   * A ConstraintLayout nested under the ConstraintLayout root; bind looks it up as a child, so it
   * is a different view from rootView.
   */
  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final TextView txtEpgAgora;

  @NonNull
  public final TextView txtEpgProximo;

  @NonNull
  public final TextView txtNomeCanal;

  /**
   * Arguments follow the same order as the lookups in bind, which is alphabetical by field name. A
   * new view must be added at matching positions in both places.
   */
  private FragmentCanaisBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout channelInfoBar, @NonNull PlayerView exoPlayerView,
      @NonNull LinearLayout leftPanel, @NonNull FrameLayout playerContainer,
      @NonNull ImageView progressBar, @NonNull RecyclerView recyclerCanais,
      @NonNull RecyclerView recyclerCategorias, @NonNull ConstraintLayout rightPanel,
      @NonNull TextView txtEpgAgora, @NonNull TextView txtEpgProximo,
      @NonNull TextView txtNomeCanal) {
    this.rootView = rootView;
    this.channelInfoBar = channelInfoBar;
    this.exoPlayerView = exoPlayerView;
    this.leftPanel = leftPanel;
    this.playerContainer = playerContainer;
    this.progressBar = progressBar;
    this.recyclerCanais = recyclerCanais;
    this.recyclerCategorias = recyclerCategorias;
    this.rightPanel = rightPanel;
    this.txtEpgAgora = txtEpgAgora;
    this.txtEpgProximo = txtEpgProximo;
    this.txtNomeCanal = txtNomeCanal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCanaisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCanaisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the layout params even though attaching is left to addView below. Passing
    // true for attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_canais, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCanaisBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Snake-case layout ids such as channel_info_bar map to camelCase fields such as
      // channelInfoBar, while the id constant keeps the layout's spelling.
      id = R.id.channel_info_bar;
      LinearLayout channelInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoBar == null) {
        break missingId;
      }

      id = R.id.exoPlayerView;
      PlayerView exoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayerView == null) {
        break missingId;
      }

      id = R.id.left_panel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_canais;
      RecyclerView recyclerCanais = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCanais == null) {
        break missingId;
      }

      id = R.id.recycler_categorias;
      RecyclerView recyclerCategorias = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategorias == null) {
        break missingId;
      }

      id = R.id.right_panel;
      ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.txtEpgAgora;
      TextView txtEpgAgora = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgAgora == null) {
        break missingId;
      }

      id = R.id.txtEpgProximo;
      TextView txtEpgProximo = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgProximo == null) {
        break missingId;
      }

      id = R.id.txtNomeCanal;
      TextView txtNomeCanal = ViewBindings.findChildViewById(rootView, id);
      if (txtNomeCanal == null) {
        break missingId;
      }

      // Reached only after all eleven lookups return non-null; the root cast requires a
      // ConstraintLayout top element.
      return new FragmentCanaisBinding((ConstraintLayout) rootView, channelInfoBar, exoPlayerView,
          leftPanel, playerContainer, progressBar, recyclerCanais, recyclerCategorias, rightPanel,
          txtEpgAgora, txtEpgProximo, txtNomeCanal);
    }
    // If, for example, the first seven views exist but right_panel does not, id is
    // R.id.right_panel here and the message contains its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
