/*
 * Wraps the modal_filme_detalhes layout and exposes twelve of its views: cancel and play Buttons,
 * favourite and close ImageButtons, a button container, a cover image, an inner ConstraintLayout
 * named modalContainer, and five text views for title, subtitle, duration, synopsis and its label.
 * Both inflate overloads load the layout and pass the root to bind, which resolves all twelve by
 * id in a fixed order and builds the instance only when every one is present. Callers therefore
 * get either a complete set of references or an exception naming the first id that could not be
 * found.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class ModalFilmeDetalhesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final ImageButton btnFavoritar;

  @NonNull
  public final ImageButton btnFechar;

  @NonNull
  public final Button btnReproduzir;

  @NonNull
  public final LinearLayout containerBotoes;

  @NonNull
  public final ImageView imgCapaFilme;

  @NonNull
  public final TextView labelSinopse;

  /**
   * Found by its own id under the root, so it is separate from rootView, which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout modalContainer;

  @NonNull
  public final TextView txtDuracao;

  @NonNull
  public final TextView txtSinopse;

  @NonNull
  public final TextView txtSubtitulo;

  @NonNull
  public final TextView txtTituloPrincipal;

  /**
   * Arguments match the field order and bind passes them in that order; adding a view to the
   * layout means adding a field, a parameter here, an assignment and a lookup in bind.
   */
  private ModalFilmeDetalhesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelar, @NonNull ImageButton btnFavoritar,
      @NonNull ImageButton btnFechar, @NonNull Button btnReproduzir,
      @NonNull LinearLayout containerBotoes, @NonNull ImageView imgCapaFilme,
      @NonNull TextView labelSinopse, @NonNull ConstraintLayout modalContainer,
      @NonNull TextView txtDuracao, @NonNull TextView txtSinopse, @NonNull TextView txtSubtitulo,
      @NonNull TextView txtTituloPrincipal) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnFavoritar = btnFavoritar;
    this.btnFechar = btnFechar;
    this.btnReproduzir = btnReproduzir;
    this.containerBotoes = containerBotoes;
    this.imgCapaFilme = imgCapaFilme;
    this.labelSinopse = labelSinopse;
    this.modalContainer = modalContainer;
    this.txtDuracao = txtDuracao;
    this.txtSinopse = txtSinopse;
    this.txtSubtitulo = txtSubtitulo;
    this.txtTituloPrincipal = txtTituloPrincipal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalFilmeDetalhesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalFilmeDetalhesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; the view is added to parent
    // afterwards when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.modal_filme_detalhes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalFilmeDetalhesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The twelve lookups run in field order, btnCancelar first and txtTituloPrincipal last, and
    // each stores its id in id before searching. The first null breaks out, so later lookups are
    // skipped: if labelSinopse and txtDuracao are both absent, six lookups succeed, the seventh
    // fails, and the message names labelSinopse only.
    missingId: {
      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnFavoritar;
      // The result is assigned to ImageButton, so a view with this id of an incompatible type
      // throws ClassCastException instead of reaching the missing-view path; the same holds for
      // every typed lookup below.
      ImageButton btnFavoritar = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoritar == null) {
        break missingId;
      }

      id = R.id.btnFechar;
      ImageButton btnFechar = ViewBindings.findChildViewById(rootView, id);
      if (btnFechar == null) {
        break missingId;
      }

      id = R.id.btnReproduzir;
      Button btnReproduzir = ViewBindings.findChildViewById(rootView, id);
      if (btnReproduzir == null) {
        break missingId;
      }

      id = R.id.containerBotoes;
      LinearLayout containerBotoes = ViewBindings.findChildViewById(rootView, id);
      if (containerBotoes == null) {
        break missingId;
      }

      id = R.id.imgCapaFilme;
      ImageView imgCapaFilme = ViewBindings.findChildViewById(rootView, id);
      if (imgCapaFilme == null) {
        break missingId;
      }

      id = R.id.labelSinopse;
      TextView labelSinopse = ViewBindings.findChildViewById(rootView, id);
      if (labelSinopse == null) {
        break missingId;
      }

      id = R.id.modalContainer;
      // This ConstraintLayout is searched under rootView like the other children and must exist in
      // addition to the root itself.
      ConstraintLayout modalContainer = ViewBindings.findChildViewById(rootView, id);
      if (modalContainer == null) {
        break missingId;
      }

      id = R.id.txtDuracao;
      TextView txtDuracao = ViewBindings.findChildViewById(rootView, id);
      if (txtDuracao == null) {
        break missingId;
      }

      id = R.id.txtSinopse;
      TextView txtSinopse = ViewBindings.findChildViewById(rootView, id);
      if (txtSinopse == null) {
        break missingId;
      }

      id = R.id.txtSubtitulo;
      TextView txtSubtitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitulo == null) {
        break missingId;
      }

      id = R.id.txtTituloPrincipal;
      TextView txtTituloPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloPrincipal == null) {
        break missingId;
      }

      // The root cast needs modal_filme_detalhes to have a ConstraintLayout at its top; another
      // root type throws ClassCastException after all twelve children were found.
      return new ModalFilmeDetalhesBinding((ConstraintLayout) rootView, btnCancelar, btnFavoritar,
          btnFechar, btnReproduzir, containerBotoes, imgCapaFilme, labelSinopse, modalContainer,
          txtDuracao, txtSinopse, txtSubtitulo, txtTituloPrincipal);
    }
    // Reached only by break; the id of the first missing child is resolved to its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
