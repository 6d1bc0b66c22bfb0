/*
 * Parcelable holder for two Coordinate points and four address strings. writeToParcel writes the
 * send coordinate, the receive coordinate, then sendSimpleAddress, sendAddress,
 * receiveSimpleAddress and receiveAddress, and the Parcel constructor reads them back in that
 * order. Both classes have only protected Parcel constructors and no setters.
 */
package com.mivenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 路线地图页的数据：发货和收货的坐标与地址。It travels to ActOmnirange as an Intent extra.
 */
public class ReqOmnirangeDTO implements Parcelable {
    private Coordinate sendCoordinate;
    private Coordinate receiveCoordinate;
    private String sendSimpleAddress;
    private String sendAddress;
    private String receiveSimpleAddress;
    private String receiveAddress;

    /**
     * Latitude and longitude as decimal strings.
     */
    public static class Coordinate implements Parcelable {
        /**
         * Kept as text; nothing here parses them.
         */
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        protected Coordinate(Parcel in) {
            // Latitude is read first, matching writeToParcel.
            latitude = in.readString();
            longitude = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(latitude);
            dest.writeString(longitude);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this field by the name CREATOR when unparceling a Coordinate.
         */
        public static final Creator<Coordinate> CREATOR = new Creator<Coordinate>() {
            @Override
            public Coordinate createFromParcel(Parcel in) {
                return new Coordinate(in);
            }

            @Override
            public Coordinate[] newArray(int size) {
                return new Coordinate[size];
            }
        };
    }

    public Coordinate getSendCoordinate() {
        return sendCoordinate;
    }

    public Coordinate getReceiveCoordinate() {
        return receiveCoordinate;
    }

    public String getSendSimpleAddress() {
        return sendSimpleAddress;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public String getReceiveSimpleAddress() {
        return receiveSimpleAddress;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    protected ReqOmnirangeDTO(Parcel in) {
        // The read order must match writeToParcel.
        sendCoordinate = in.readParcelable(Coordinate.class.getClassLoader());
        receiveCoordinate = in.readParcelable(Coordinate.class.getClassLoader());
        sendSimpleAddress = in.readString();
        sendAddress = in.readString();
        receiveSimpleAddress = in.readString();
        receiveAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on to the nested coordinates.
        dest.writeParcelable(sendCoordinate, flags);
        dest.writeParcelable(receiveCoordinate, flags);
        // writeString accepts null, and readString returns it as null.
        dest.writeString(sendSimpleAddress);
        dest.writeString(sendAddress);
        dest.writeString(receiveSimpleAddress);
        dest.writeString(receiveAddress);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public static final Creator<ReqOmnirangeDTO> CREATOR = new Creator<ReqOmnirangeDTO>() {
        @Override
        public ReqOmnirangeDTO createFromParcel(Parcel in) {
            return new ReqOmnirangeDTO(in);
        }

        @Override
        public ReqOmnirangeDTO[] newArray(int size) {
            return new ReqOmnirangeDTO[size];
        }
    };
}
