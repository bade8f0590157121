/*
 * Binds the dialog_vencimento layout, a LinearLayout root with a Button, a message TextView, a
 * label TextView and a QRCodeView from the app's activities package. Callers either inflate it,
 * optionally attaching it to a parent, or bind a view that is already inflated. Either way, bind
 * resolves all four children before the private constructor stores them. A missing child aborts
 * with an exception that names its resource.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;
import com.fenberex.xtpro.activities.QRCodeView;

public final class DialogVencimentoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOkVencimento;

  /**
   * Custom view type: the view with id sideImage must be a QRCodeView, since bind assigns the
   * lookup result to that type.
   */
  @NonNull
  public final QRCodeView sideImage;

  @NonNull
  public final TextView txtMensagemVencimento;

  @NonNull
  public final TextView txtQRCodeLabel;

  private DialogVencimentoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOkVencimento, @NonNull QRCodeView sideImage,
      @NonNull TextView txtMensagemVencimento, @NonNull TextView txtQRCodeLabel) {
    this.rootView = rootView;
    this.btnOkVencimento = btnOkVencimento;
    this.sideImage = sideImage;
    this.txtMensagemVencimento = txtMensagemVencimento;
    this.txtQRCodeLabel = txtQRCodeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVencimentoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false), so the root is neither attached nor given
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVencimentoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_vencimento, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVencimentoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before it searches, so after a break id names exactly the view
    // that failed. For example, if btnOkVencimento and sideImage are found but
    // txtMensagemVencimento is not, the message names txtMensagemVencimento.
    missingId: {
      id = R.id.btnOkVencimento;
      Button btnOkVencimento = ViewBindings.findChildViewById(rootView, id);
      if (btnOkVencimento == null) {
        break missingId;
      }

      id = R.id.sideImage;
      QRCodeView sideImage = ViewBindings.findChildViewById(rootView, id);
      if (sideImage == null) {
        break missingId;
      }

      id = R.id.txtMensagemVencimento;
      TextView txtMensagemVencimento = ViewBindings.findChildViewById(rootView, id);
      if (txtMensagemVencimento == null) {
        break missingId;
      }

      id = R.id.txtQRCodeLabel;
      TextView txtQRCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtQRCodeLabel == null) {
        break missingId;
      }

      return new DialogVencimentoBinding((LinearLayout) rootView, btnOkVencimento, sideImage,
          txtMensagemVencimento, txtQRCodeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
