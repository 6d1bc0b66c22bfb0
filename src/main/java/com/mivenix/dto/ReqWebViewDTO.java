/*
 * Carries a page title and address to ActWebView: the public constructor sets both, writeToParcel
 * writes title then content, and CREATOR rebuilds through the Parcel constructor.
 */
package com.mivenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页页面的标题和要打开的地址。
 */
public class ReqWebViewDTO implements Parcelable {
    private String title;
    private String content;

    public ReqWebViewDTO(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    protected ReqWebViewDTO(Parcel in) {
        // Reading in writeToParcel's order keeps the fields apart; swapping the reads would swap
        // title and address.
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReqWebViewDTO> CREATOR = new Creator<ReqWebViewDTO>() {
        @Override
        public ReqWebViewDTO createFromParcel(Parcel in) {
            return new ReqWebViewDTO(in);
        }

        @Override
        public ReqWebViewDTO[] newArray(int size) {
            return new ReqWebViewDTO[size];
        }
    };
}
