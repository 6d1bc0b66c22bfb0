/*
 * Holds a location upload request as a tree of Parcelables: a type string, the current latitude
 * and longitude as strings, a waybill with shipment, plate and driver values, and auth info with a
 * channel code and an environment. The outer writeToParcel writes its three strings and then nests
 * each child through writeParcelable. The parcel constructor reads them back in the same order,
 * using each child's class loader. The waybill fields have the same names as the extras
 * LocationShandongService reads from its intents.
 */
package com.mivenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqShandongLocationUploadDTO implements Parcelable {
    private String type;
    /**
     * Coordinates are kept as strings, so no number format or range is checked here.
     */
    private String currentLatitude;
    private String currentLongitude;

    /**
     * Parcelable in its own right, so the outer object can nest it with writeParcelable; it can
     * also be sent alone.
     */
    public static class WaybillInfo implements Parcelable {
        private String shipmentNo;
        private String plateNo;
        private String driverIDNo;

        public String getShipmentNo() {
            return shipmentNo;
        }

        public void setShipmentNo(String shipmentNo) {
            this.shipmentNo = shipmentNo;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getDriverIDNo() {
            return driverIDNo;
        }

        public void setDriverIDNo(String driverIDNo) {
            this.driverIDNo = driverIDNo;
        }

        public WaybillInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order shipment, plate, driver must match the parcel constructor below.
            dest.writeString(shipmentNo);
            dest.writeString(plateNo);
            dest.writeString(driverIDNo);
        }

        protected WaybillInfo(Parcel in) {
            shipmentNo = in.readString();
            plateNo = in.readString();
            driverIDNo = in.readString();
        }

        /**
         * Used by the outer class's readParcelable after it resolves this class from the name
         * stored in the parcel.
         */
        public static final Parcelable.Creator<WaybillInfo> CREATOR = new Parcelable.Creator<WaybillInfo>() {
            @Override
            public ReqShandongLocationUploadDTO.WaybillInfo createFromParcel(Parcel in) {
                return new ReqShandongLocationUploadDTO.WaybillInfo(in);
            }

            @Override
            public ReqShandongLocationUploadDTO.WaybillInfo[] newArray(int size) {
                return new ReqShandongLocationUploadDTO.WaybillInfo[size];
            }
        };
    }

    /**
     * Follows the same pattern as WaybillInfo, for the channel code and environment pair.
     */
    public static class AuthInfo implements Parcelable {
        private String channelCode;
        private String environment;

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public String getEnvironment() {
            return environment;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public AuthInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order channelCode, then environment, must match the parcel constructor below.
            dest.writeString(channelCode);
            dest.writeString(environment);
        }

        protected AuthInfo(Parcel in) {
            channelCode = in.readString();
            environment = in.readString();
        }

        public static final Parcelable.Creator<AuthInfo> CREATOR = new Parcelable.Creator<AuthInfo>() {
            @Override
            public ReqShandongLocationUploadDTO.AuthInfo createFromParcel(Parcel in) {
                return new ReqShandongLocationUploadDTO.AuthInfo(in);
            }

            @Override
            public ReqShandongLocationUploadDTO.AuthInfo[] newArray(int size) {
                return new ReqShandongLocationUploadDTO.AuthInfo[size];
            }
        };
    }


    /**
     * Either may be null: writeParcelable writes a null marker and readParcelable gives null back.
     */
    private WaybillInfo waybillInfo;
    private AuthInfo authInfo;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public WaybillInfo getWaybillInfo() {
        return waybillInfo;
    }

    public void setWaybillInfo(WaybillInfo waybillInfo) {
        this.waybillInfo = waybillInfo;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Leaves every field null, both nested objects included, until the setters are called.
     */
    public ReqShandongLocationUploadDTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three strings first and then the two nested objects; the parcel constructor
        // must read in exactly this order.
        dest.writeString(type);
        dest.writeString(currentLatitude);
        dest.writeString(currentLongitude);
        // writeParcelable records the child's class name before its fields, which is why the
        // reading side needs a class loader.
        dest.writeParcelable(waybillInfo, flags);
        dest.writeParcelable(authInfo, flags);
    }


    protected ReqShandongLocationUploadDTO(Parcel in) {
        type = in.readString();
        currentLatitude = in.readString();
        currentLongitude = in.readString();
        // Each child class's own loader is passed so readParcelable can resolve the class name
        // that writeParcelable stored.
        waybillInfo = in.readParcelable(ReqShandongLocationUploadDTO.WaybillInfo.class.getClassLoader());
        authInfo = in.readParcelable(ReqShandongLocationUploadDTO.AuthInfo.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild the outer object, which in turn rebuilds both children.
     */
    public static final Parcelable.Creator<ReqShandongLocationUploadDTO> CREATOR = new Parcelable.Creator<ReqShandongLocationUploadDTO>() {
        @Override
        public ReqShandongLocationUploadDTO createFromParcel(Parcel in) {
            return new ReqShandongLocationUploadDTO(in);
        }

        @Override
        public ReqShandongLocationUploadDTO[] newArray(int size) {
            return new ReqShandongLocationUploadDTO[size];
        }
    };
}
