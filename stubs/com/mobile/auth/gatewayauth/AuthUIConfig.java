/*
 * Stand-in for the one-key sign-in SDK (a sign-in service): the login page's look, as the app sets
 * it. Sizes and offsets are in dp; colours are ARGB ints.
 */
package com.mobile.auth.gatewayauth;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class AuthUIConfig {
    boolean navHidden;
    Drawable logo;
    int logoWidth = 80;
    int logoHeight = 80;
    String logBtnText = "一键登录";
    Drawable logBtnBackground;
    int logBtnTextColor = Color.WHITE;
    int logBtnTextSizeDp = 16;
    int logBtnOffsetY = 240;
    Drawable pageBackground;
    Drawable uncheckedImg;
    Drawable checkedImg;
    String privacyName;
    String privacyUrl;
    int privacyTextSizeDp = 12;
    int privacyOffsetY = 360;
    int protocolGravity = Gravity.CENTER;
    int privacyBaseColor = Color.GRAY;
    int privacyColor = Color.BLUE;
    String privacyPrefix = "";
    String privacySuffix = "";
    boolean sloganHidden;
    boolean switchAccHidden;
    int numFieldOffsetY = 160;
    int numberSizeDp = 20;
    int numberColor = Color.BLACK;
    int statusBarColor = Color.TRANSPARENT;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setNavHidden(boolean hidden) {
            c.navHidden = hidden;
            return this;
        }

        public Builder setLogoImgDrawable(Drawable drawable) {
            c.logo = drawable;
            return this;
        }

        public Builder setLogoWidth(int dp) {
            c.logoWidth = dp;
            return this;
        }

        public Builder setLogoHeight(int dp) {
            c.logoHeight = dp;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            c.logBtnBackground = drawable;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnTextSizeDp(int dp) {
            c.logBtnTextSizeDp = dp;
            return this;
        }

        public Builder setLogBtnOffsetY(int dp) {
            c.logBtnOffsetY = dp;
            return this;
        }

        public Builder setPageBackgroundDrawable(Drawable drawable) {
            c.pageBackground = drawable;
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable drawable) {
            c.uncheckedImg = drawable;
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable drawable) {
            c.checkedImg = drawable;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyName = name;
            c.privacyUrl = url;
            return this;
        }

        public Builder setPrivacyTextSizeDp(int dp) {
            c.privacyTextSizeDp = dp;
            return this;
        }

        public Builder setPrivacyOffsetY(int dp) {
            c.privacyOffsetY = dp;
            return this;
        }

        public Builder setProtocolGravity(int gravity) {
            c.protocolGravity = gravity;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            c.privacyBaseColor = baseColor;
            c.privacyColor = privacyColor;
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            c.privacyPrefix = prefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            c.privacySuffix = suffix;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            c.sloganHidden = hidden;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            c.switchAccHidden = hidden;
            return this;
        }

        public Builder setNumFieldOffsetY(int dp) {
            c.numFieldOffsetY = dp;
            return this;
        }

        public Builder setNumberSizeDp(int dp) {
            c.numberSizeDp = dp;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            c.statusBarColor = color;
            return this;
        }

        public AuthUIConfig create() {
            return c;
        }
    }
}
