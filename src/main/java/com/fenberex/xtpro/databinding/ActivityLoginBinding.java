/*
 * View binding for activity_login. The inflate overloads turn the layout into a view tree, and
 * bind then finds each required child by id and returns an object that holds the root and those
 * seven views. bind checks the views in a fixed order and throws on the first one it cannot find,
 * so a binding exists only when all are present.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

/**
 * Binding for activity_login: the two credential fields, the two buttons, the loader image and
 * two texts under a LinearLayout root.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEntrar;

  @NonNull
  public final Button btnTesteAutomatico;

  @NonNull
  public final EditText edtPass;

  @NonNull
  public final EditText edtUser;

  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final TextView txtDeviceId;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnEntrar,
      @NonNull Button btnTesteAutomatico, @NonNull EditText edtPass, @NonNull EditText edtUser,
      @NonNull ImageView progressBar, @NonNull TextView statusMessage,
      @NonNull TextView txtDeviceId) {
    this.rootView = rootView;
    this.btnEntrar = btnEntrar;
    this.btnTesteAutomatico = btnTesteAutomatico;
    this.edtPass = edtPass;
    this.edtUser = edtUser;
    this.progressBar = progressBar;
    this.statusMessage = statusMessage;
    this.txtDeviceId = txtDeviceId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; a given parent only supplies layout params, and
    // attaching is done by addView. attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up. When a lookup returns null, the break leaves the
    // labeled block with id still naming that view, and the code after the block reports it.
    int id;
    missingId: {
      id = R.id.btnEntrar;
      Button btnEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnEntrar == null) {
        break missingId;
      }

      id = R.id.btnTesteAutomatico;
      Button btnTesteAutomatico = ViewBindings.findChildViewById(rootView, id);
      if (btnTesteAutomatico == null) {
        break missingId;
      }

      id = R.id.edtPass;
      EditText edtPass = ViewBindings.findChildViewById(rootView, id);
      if (edtPass == null) {
        break missingId;
      }

      id = R.id.edtUser;
      EditText edtUser = ViewBindings.findChildViewById(rootView, id);
      if (edtUser == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusMessage;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.txtDeviceId;
      TextView txtDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceId == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, btnEntrar, btnTesteAutomatico,
          edtPass, edtUser, progressBar, statusMessage, txtDeviceId);
    }
    // getResourceName gives the package:type/name form of the id, so the message names the missing
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
