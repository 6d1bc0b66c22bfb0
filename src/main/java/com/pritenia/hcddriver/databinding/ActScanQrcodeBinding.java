/*
 * Holds the CoordinatorLayout root of the act_scan_qrcode layout and four required children: a
 * FrameLayout, two ImageViews and a TextView. inflate creates the view tree, optionally attaches
 * it, and then defers to bind. bind searches by id for frg_scan, iv_back, iv_photo and tv_title,
 * in that order. It either wraps all four or fails on the first one that is absent.
 */
package com.pritenia.hcddriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritenia.hcddriver.R;

public final class ActScanQrcodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout frgScan;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView tvTitle;

  private ActScanQrcodeBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout frgScan,
      @NonNull ImageView ivBack, @NonNull ImageView ivPhoto, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.frgScan = frgScan;
    this.ivBack = ivBack;
    this.ivPhoto = ivPhoto;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root view that was given to bind, cast to CoordinatorLayout.
    return rootView;
  }

  @NonNull
  public static ActScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: with no parent, the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActScanQrcodeBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // Each id is set before its lookup. When a view is absent, the break leaves id pointing at
    // that view, and the lookups after it are skipped.
    missingId: {
      id = R.id.frg_scan;
      FrameLayout frgScan = ViewBindings.findChildViewById(rootView, id);
      if (frgScan == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a CoordinatorLayout.
      return new ActScanQrcodeBinding((CoordinatorLayout) rootView, frgScan, ivBack, ivPhoto,
          tvTitle);
    }
    // Resolving the id to its resource name gives a message that names the missing view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
