/*
 * Wraps the fragment_jogos layout so callers reach its URL field, load button, progress bar, URL
 * bar and WebView as typed fields instead of repeated view lookups. Either inflate overload
 * creates the view tree and passes it to bind, which resolves each required child and builds one
 * immutable instance. bind can also be called alone on a tree inflated elsewhere. Every field is
 * final and set once in the private constructor, so a binding always reflects the tree it was made
 * from.
 */
package com.fenberex.xtpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenberex.xtpro.R;

public final class FragmentJogosBinding implements ViewBinding {
  /**
   * Same object as jogosRoot; kept private and reached through getRoot, the ViewBinding interface
   * method.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCarregar;

  @NonNull
  public final EditText edtUrl;

  @NonNull
  public final LinearLayout jogosRoot;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout urlBar;

  @NonNull
  public final WebView webView;

  private FragmentJogosBinding(@NonNull LinearLayout rootView, @NonNull Button btnCarregar,
      @NonNull EditText edtUrl, @NonNull LinearLayout jogosRoot, @NonNull ProgressBar progress,
      @NonNull LinearLayout urlBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnCarregar = btnCarregar;
    this.edtUrl = edtUrl;
    this.jogosRoot = jogosRoot;
    this.progress = progress;
    this.urlBar = urlBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJogosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJogosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater make the root's layout params from parent
    // without attaching it. Attaching happens on the next line only when asked, and a null parent
    // with attachToParent true fails there with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_jogos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJogosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.btnCarregar;
      Button btnCarregar = ViewBindings.findChildViewById(rootView, id);
      if (btnCarregar == null) {
        break missingId;
      }

      id = R.id.edtUrl;
      EditText edtUrl = ViewBindings.findChildViewById(rootView, id);
      if (edtUrl == null) {
        break missingId;
      }

      // Not looked up: the root itself becomes jogosRoot, so this entry can never be the missing
      // one. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout jogosRoot = (LinearLayout) rootView;

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.url_bar;
      LinearLayout urlBar = ViewBindings.findChildViewById(rootView, id);
      if (urlBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentJogosBinding((LinearLayout) rootView, btnCarregar, edtUrl, jogosRoot,
          progress, urlBar, webView);
    }
    // id still holds the view that failed, so with btnCarregar present but edtUrl absent the
    // message ends in id/edtUrl. Only the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
