/*
 * Parcelable options for picking photos: whether the camera is offered, how many items may be
 * chosen and a camera type.
 */
package com.mivenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqPhotoDTO implements Parcelable {
    //true为可以拍照，false为不可拍照
    private boolean showCamera;
    /**
     * Defaults to 1 for objects from the no-arg constructor; an object read from a parcel takes
     * whatever value was written.
     */
    private int selectCount = 1;
    private int cameraType;

    public ReqPhotoDTO() {
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public static final Creator<ReqPhotoDTO> CREATOR = new Creator<ReqPhotoDTO>() {
        @Override
        public ReqPhotoDTO createFromParcel(Parcel source) {
            return new ReqPhotoDTO(source);
        }

        @Override
        public ReqPhotoDTO[] newArray(int size) {
            return new ReqPhotoDTO[size];
        }
    };


    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    protected ReqPhotoDTO(Parcel in) {
        // The boolean travels as a byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        this.showCamera = in.readByte() != 0;
        // Reads in the order of writeToParcel: the byte, then selectCount, then cameraType.
        this.selectCount = in.readInt();
        this.cameraType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.showCamera ? (byte) 1 : (byte) 0);
        dest.writeInt(this.selectCount);
        dest.writeInt(this.cameraType);
    }
}
