/*
 * Describes an app upgrade offer: whether to prompt, the text, the download URL, the size, the
 * version name and the version code. It is Parcelable, and writeToParcel, the parcel constructor
 * and readFromParcel all keep one six-field order, so a new field must be added to all three.
 */
package com.mivenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqUpgradeDTO implements Parcelable {
    /**
     * 是否需要提示
     */
    private boolean needTips;
    /**
     * 更新文案
     */
    private String description;
    /**
     * URL and size are plain strings, and no format is checked here.
     */
    private String url;
    private String size;
    private String versionName;
    /**
     * The only numeric version field; versionName is free text kept beside it.
     */
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 是否需要提示
     *
     * @param needTips
     */
    public void setNeedTips(boolean needTips) {
        this.needTips = needTips;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 更新内容
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isNeedTips() {
        return needTips;
    }

    public String getUrl() {
        return url;
    }


    /**
     * 更新内容
     */
    public String getDescription() {
        return description;
    }

    public String getSize() {
        return size;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // needTips goes first as a single byte, 1 or 0. The order then puts url before
        // description, unlike the declarations, and both readers follow this write order.
        dest.writeByte(this.needTips ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeString(this.size);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
    }

    /**
     * Refills an existing object in place. It must read in the same order writeToParcel writes.
     */
    public void readFromParcel(Parcel source) {
        this.needTips = source.readByte() != 0;
        this.url = source.readString();
        this.description = source.readString();
        this.size = source.readString();
        this.versionName = source.readString();
        this.versionCode = source.readInt();
    }

    /**
     * Every field starts at false, null or 0.
     */
    public ReqUpgradeDTO() {
    }

    protected ReqUpgradeDTO(Parcel in) {
        // Any nonzero byte reads back as true.
        this.needTips = in.readByte() != 0;
        this.url = in.readString();
        this.description = in.readString();
        this.size = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
    }

    public static final Parcelable.Creator<ReqUpgradeDTO> CREATOR = new Parcelable.Creator<ReqUpgradeDTO>() {
        @Override
        public ReqUpgradeDTO createFromParcel(Parcel source) {
            return new ReqUpgradeDTO(source);
        }

        @Override
        public ReqUpgradeDTO[] newArray(int size) {
            return new ReqUpgradeDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
