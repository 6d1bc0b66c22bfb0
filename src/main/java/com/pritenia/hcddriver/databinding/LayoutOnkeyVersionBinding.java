/*
 * Binds a FrameLayout root and its two required TextViews, tv_other_login and tv_version, from the
 * layout_onkey_version layout. inflate builds the tree and optionally attaches it before calling
 * bind. bind checks the two ids in turn and builds the binding only when both resolve.
 */
package com.pritenia.hcddriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritenia.hcddriver.R;

public final class LayoutOnkeyVersionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvOtherLogin;

  @NonNull
  public final TextView tvVersion;

  private LayoutOnkeyVersionBinding(@NonNull FrameLayout rootView, @NonNull TextView tvOtherLogin,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.tvOtherLogin = tvOtherLogin;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOnkeyVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOnkeyVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, even when attaching is requested, because
    // addView below does the attaching. With a null parent, the root takes no layout parameters
    // from any parent.
    View root = inflater.inflate(R.layout.layout_onkey_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOnkeyVersionBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // If tv_other_login is missing, tv_version is never searched, and the exception names
    // tv_other_login.
    missingId: {
      id = R.id.tv_other_login;
      TextView tvOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherLogin == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when both views are found. A root that is not a FrameLayout fails the cast
      // with ClassCastException.
      return new LayoutOnkeyVersionBinding((FrameLayout) rootView, tvOtherLogin, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
