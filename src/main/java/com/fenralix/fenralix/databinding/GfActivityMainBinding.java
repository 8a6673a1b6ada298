/*
 * Binds the gf_activity_main layout to typed public fields. Its RelativeLayout root holds a web
 * view, loading and reloading overlays, a progress bar with its text, a reload button and a few
 * other views. inflate creates the view tree and passes its root to bind. bind resolves all nine
 * children by ID in a fixed order and either returns a binding or throws, naming the first one
 * that is absent. The fields are final, so a binding never points at views from another inflation.
 */
package com.fenralix.fenralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenralix.fenralix.R;

public final class GfActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout gfLoading;

  @NonNull
  public final TextView gfMainAccount;

  /**
   * Typed as plain View, so callers get no widget-specific methods for this child.
   */
  @NonNull
  public final View gfMainViewTopLine;

  @NonNull
  public final ProgressBar gfProgress;

  @NonNull
  public final TextView gfProgressText;

  @NonNull
  public final Button gfReloadBtn;

  @NonNull
  public final RelativeLayout gfReloading;

  @NonNull
  public final RelativeLayout gfRlBk;

  @NonNull
  public final WebView gfWvMain;

  private GfActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout gfLoading, @NonNull TextView gfMainAccount,
      @NonNull View gfMainViewTopLine, @NonNull ProgressBar gfProgress,
      @NonNull TextView gfProgressText, @NonNull Button gfReloadBtn,
      @NonNull RelativeLayout gfReloading, @NonNull RelativeLayout gfRlBk,
      @NonNull WebView gfWvMain) {
    this.rootView = rootView;
    this.gfLoading = gfLoading;
    this.gfMainAccount = gfMainAccount;
    this.gfMainViewTopLine = gfMainViewTopLine;
    this.gfProgress = gfProgress;
    this.gfProgressText = gfProgressText;
    this.gfReloadBtn = gfReloadBtn;
    this.gfReloading = gfReloading;
    this.gfRlBk = gfRlBk;
    this.gfWvMain = gfWvMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GfActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent and no attaching, so nothing from a parent shapes the root's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GfActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToParent false lets the inflater build layout parameters
    // from parent but leaves attaching to this method; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.gf_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GfActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block works as a shared exit. Any failed lookup breaks to the code after it with
    // id still holding the missing view's ID. For example, if gf_progress is absent, the exception
    // names that resource and the later lookups never run.
    missingId: {
      id = R.id.gf_loading;
      RelativeLayout gfLoading = ViewBindings.findChildViewById(rootView, id);
      if (gfLoading == null) {
        break missingId;
      }

      id = R.id.gf_main_account;
      TextView gfMainAccount = ViewBindings.findChildViewById(rootView, id);
      if (gfMainAccount == null) {
        break missingId;
      }

      id = R.id.gf_main_view_top_line;
      View gfMainViewTopLine = ViewBindings.findChildViewById(rootView, id);
      if (gfMainViewTopLine == null) {
        break missingId;
      }

      id = R.id.gf_progress;
      ProgressBar gfProgress = ViewBindings.findChildViewById(rootView, id);
      if (gfProgress == null) {
        break missingId;
      }

      id = R.id.gf_progress_text;
      TextView gfProgressText = ViewBindings.findChildViewById(rootView, id);
      if (gfProgressText == null) {
        break missingId;
      }

      id = R.id.gf_reload_btn;
      Button gfReloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (gfReloadBtn == null) {
        break missingId;
      }

      id = R.id.gf_reloading;
      RelativeLayout gfReloading = ViewBindings.findChildViewById(rootView, id);
      if (gfReloading == null) {
        break missingId;
      }

      id = R.id.gf_rlBk;
      RelativeLayout gfRlBk = ViewBindings.findChildViewById(rootView, id);
      if (gfRlBk == null) {
        break missingId;
      }

      id = R.id.gf_wvMain;
      WebView gfWvMain = ViewBindings.findChildViewById(rootView, id);
      if (gfWvMain == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level element to be a RelativeLayout.
      return new GfActivityMainBinding((RelativeLayout) rootView, gfLoading, gfMainAccount,
          gfMainViewTopLine, gfProgress, gfProgressText, gfReloadBtn, gfReloading, gfRlBk,
          gfWvMain);
    }
    // getResourceName turns the numeric ID into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
