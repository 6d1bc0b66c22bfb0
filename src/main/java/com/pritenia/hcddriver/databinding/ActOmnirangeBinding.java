/*
 * Gives typed references to the views of act_omnirange. inflate inflates the layout and passes its
 * root to bind. bind looks up eleven views by id in a fixed order and either returns a binding
 * holding all of them or throws, naming the first id it could not find. Every field is final and
 * set once by the private constructor, so a binding is either complete or never exists.
 */
package com.pritenia.hcddriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritenia.hcddriver.R;

/**
 * Binds the views of R.layout.act_omnirange. Every view looked up in bind() is required.
 */
public final class ActOmnirangeBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's root element must be one or the cast
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvReceiveAddressDetail;

  @NonNull
  public final TextView tvReceiveAddressName;

  @NonNull
  public final TextView tvReceiveDistance;

  @NonNull
  public final TextView tvReceiveNavigator;

  @NonNull
  public final TextView tvSendAddressDetail;

  @NonNull
  public final TextView tvSendAddressName;

  @NonNull
  public final TextView tvSendDistance;

  @NonNull
  public final TextView tvSendNavigator;

  @NonNull
  public final TextView tvTotalDistance;

  @NonNull
  public final WebView webview;

  /**
   * Private: only bind creates instances, after every lookup has succeeded.
   */
  private ActOmnirangeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvReceiveAddressDetail,
      @NonNull TextView tvReceiveAddressName,
      @NonNull TextView tvReceiveDistance,
      @NonNull TextView tvReceiveNavigator,
      @NonNull TextView tvSendAddressDetail,
      @NonNull TextView tvSendAddressName,
      @NonNull TextView tvSendDistance,
      @NonNull TextView tvSendNavigator,
      @NonNull TextView tvTotalDistance,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvReceiveAddressDetail = tvReceiveAddressDetail;
    this.tvReceiveAddressName = tvReceiveAddressName;
    this.tvReceiveDistance = tvReceiveDistance;
    this.tvReceiveNavigator = tvReceiveNavigator;
    this.tvSendAddressDetail = tvSendAddressDetail;
    this.tvSendAddressName = tvSendAddressName;
    this.tvSendDistance = tvSendDistance;
    this.tvSendNavigator = tvSendNavigator;
    this.tvTotalDistance = tvTotalDistance;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActOmnirangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActOmnirangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand, so root is the layout's own root
    // even when attachToParent is true; a non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.act_omnirange, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActOmnirangeBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // Any failed lookup breaks out of this block with id still holding the missing id; the block
    // can only end normally through its return.
    missingId: {
      // Lookup order decides what is reported: if iv_back and webview are both missing, only
      // iv_back is named.
      id = R.id.iv_back;
      // findChildViewById searches below rootView and returns null when the id is absent.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_receive_address_detail;
      TextView tvReceiveAddressDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveAddressDetail == null) {
        break missingId;
      }

      id = R.id.tv_receive_address_name;
      TextView tvReceiveAddressName = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveAddressName == null) {
        break missingId;
      }

      id = R.id.tv_receive_distance;
      TextView tvReceiveDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveDistance == null) {
        break missingId;
      }

      id = R.id.tv_receive_navigator;
      TextView tvReceiveNavigator = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveNavigator == null) {
        break missingId;
      }

      id = R.id.tv_send_address_detail;
      TextView tvSendAddressDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvSendAddressDetail == null) {
        break missingId;
      }

      id = R.id.tv_send_address_name;
      TextView tvSendAddressName = ViewBindings.findChildViewById(rootView, id);
      if (tvSendAddressName == null) {
        break missingId;
      }

      id = R.id.tv_send_distance;
      TextView tvSendDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvSendDistance == null) {
        break missingId;
      }

      id = R.id.tv_send_navigator;
      TextView tvSendNavigator = ViewBindings.findChildViewById(rootView, id);
      if (tvSendNavigator == null) {
        break missingId;
      }

      id = R.id.tv_total_distance;
      TextView tvTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistance == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view.
      return new ActOmnirangeBinding((LinearLayout) rootView, ivBack, tvReceiveAddressDetail, tvReceiveAddressName, tvReceiveDistance, tvReceiveNavigator, tvSendAddressDetail, tvSendAddressName, tvSendDistance, tvSendNavigator, tvTotalDistance, webview);
    }
    // getResourceName returns the name in package:type/entry form, so a missing webview is
    // reported with a name ending in ":id/webview".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is "Missing required view with ID: " followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
