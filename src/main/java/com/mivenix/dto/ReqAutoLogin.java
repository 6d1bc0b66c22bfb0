/*
 * Carries two login-screen settings, a color string and an agreement URL, across Android component
 * boundaries as a Parcelable.
 */
package com.mivenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqAutoLogin implements Parcelable {
    private String loginColor;
    private String registerAgreementUrl;

    /**
     * Reads the fields in the order writeToParcel writes them; swapping either order makes each
     * field receive the other's value.
     */
    protected ReqAutoLogin(Parcel in) {
        loginColor = in.readString();
        registerAgreementUrl = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances from a parcel.
     */
    public static final Creator<ReqAutoLogin> CREATOR = new Creator<ReqAutoLogin>() {
        @Override
        public ReqAutoLogin createFromParcel(Parcel in) {
            return new ReqAutoLogin(in);
        }

        @Override
        public ReqAutoLogin[] newArray(int size) {
            return new ReqAutoLogin[size];
        }
    };

    public String getLoginColor() {
        return loginColor;
    }

    public void setLoginColor(String loginColor) {
        this.loginColor = loginColor;
    }

    public String getRegisterAgreementUrl() {
        return registerAgreementUrl;
    }

    public void setRegisterAgreementUrl(String registerAgreementUrl) {
        this.registerAgreementUrl = registerAgreementUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginColor);
        dest.writeString(registerAgreementUrl);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the contents.
        return 0;
    }
}
