/*
 * Parcelable holder for a single camera type int passed between components.
 */
package com.mivenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqCamaraDTO implements Parcelable {
    private int cameraType;

    /**
     * Reads the single int that writeToParcel writes.
     */
    protected ReqCamaraDTO(Parcel in) {
        cameraType = in.readInt();
    }

    /**
     * Required by Parcelable; it rebuilds objects through the parcel constructor.
     */
    public static final Creator<ReqCamaraDTO> CREATOR = new Creator<ReqCamaraDTO>() {
        @Override
        public ReqCamaraDTO createFromParcel(Parcel in) {
            return new ReqCamaraDTO(in);
        }

        @Override
        public ReqCamaraDTO[] newArray(int size) {
            return new ReqCamaraDTO[size];
        }
    };

    /**
     * Leaves cameraType at 0 until setCameraType is called.
     */
    public ReqCamaraDTO() {
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cameraType);
    }
}
