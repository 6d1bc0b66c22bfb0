/*
 * Gives typed access to the five required child views of the act_camara layout, held in final
 * fields beside the LinearLayout root. Either inflate path builds the view tree and hands it to
 * bind. bind looks up each child by id in a fixed order and returns a binding only when all five
 * are present; otherwise it throws NullPointerException naming the first id it could not find.
 */
package com.pritenia.hcddriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritenia.hcddriver.R;
import com.mivenix.view.CustomSurfaceView;

public final class ActCamaraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final CheckBox ivFlash;

  @NonNull
  public final ImageView ivTake;

  @NonNull
  public final CustomSurfaceView sv;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   */
  private ActCamaraBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivBg, @NonNull CheckBox ivFlash, @NonNull ImageView ivTake,
      @NonNull CustomSurfaceView sv) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivFlash = ivFlash;
    this.ivTake = ivTake;
    this.sv = sv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCamaraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCamaraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout parameters from it. Attaching is left
    // to the addView step below, so the root is never added twice.
    View root = inflater.inflate(R.layout.act_camara, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCamaraBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // Breaking out of this block skips the constructor and falls through to the error path, with
    // id still set to the view that failed. Later lookups are not run.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_flash;
      CheckBox ivFlash = ViewBindings.findChildViewById(rootView, id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.iv_take;
      ImageView ivTake = ViewBindings.findChildViewById(rootView, id);
      if (ivTake == null) {
        break missingId;
      }

      id = R.id.sv;
      CustomSurfaceView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      return new ActCamaraBinding((LinearLayout) rootView, ivBack, ivBg, ivFlash, ivTake, sv);
    }
    // The numeric id is turned into its resource name so that the message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
