/*
 * Holds one location upload in three parts: the current position at top level, the driver, vehicle
 * and shipping note under UploadInfo, and credentials under AuthInfo. Only the current coordinates
 * and the shipping note's start coordinates have setters, so they are the values code may replace
 * after the object exists; the rest is read as received. toString chains into UploadInfo and
 * ShippingInfo and leaves AuthInfo out. All coordinates stay text and are never parsed here.
 */
package com.mivenix.dto;

/**
 * 全国货运平台的定位上传请求：类型、当前位置、运单信息和认证信息。Coordinates are strings, as
 * Flutter sends them.
 */
public class ReqLocationUploadDTO {
    /**
     * Kept and printed as received; nothing here interprets it.
     */
    private String type;
    private String currentLatitude;
    private String currentLongitude;
    /**
     * May be null; string concatenation in toString then prints "null" rather than failing.
     */
    private UploadInfo uploadInfo;
    private AuthInfo authInfo;

    /**
     * 司机、车牌和运单。
     */
    public static class UploadInfo {
        private String driverNameView;
        private String vehicleNumberView;
        /**
         * One ShippingInfo object, not a collection.
         */
        private ShippingInfo shippingNoteInfos;

        public String getDriverNameView() {
            return driverNameView;
        }

        public String getVehicleNumberView() {
            return vehicleNumberView;
        }

        public ShippingInfo getShippingNoteInfos() {
            return shippingNoteInfos;
        }

        @Override
        public String toString() {
            return "UploadInfo{driverNameView='" + driverNameView + '\'' +
                    ", vehicleNumberView='" + vehicleNumberView + '\'' +
                    ", shippingNoteInfos=" + shippingNoteInfos + '}';
        }
    }

    /**
     * 运单：单号、分单号、起止地区编码、坐标和地址、备注。
     */
    public static class ShippingInfo {
        private String shippingNoteNumber;
        private String serialNumber;
        private String startCountrySubdivisionCode;
        private String endCountrySubdivisionCode;
        private String startLongitude;
        private String startLatitude;
        private String endLongitude;
        private String endLatitude;
        private String startLocationText;
        private String endLocationText;
        private String remark;

        public String getShippingNoteNumber() {
            return shippingNoteNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getStartCountrySubdivisionCode() {
            return startCountrySubdivisionCode;
        }

        public String getEndCountrySubdivisionCode() {
            return endCountrySubdivisionCode;
        }

        public String getStartLongitude() {
            return startLongitude;
        }

        /**
         * Start coordinates are writable; the end coordinates have getters only.
         */
        public void setStartLongitude(String startLongitude) {
            this.startLongitude = startLongitude;
        }

        public String getStartLatitude() {
            return startLatitude;
        }

        public void setStartLatitude(String startLatitude) {
            this.startLatitude = startLatitude;
        }

        public String getEndLongitude() {
            return endLongitude;
        }

        public String getEndLatitude() {
            return endLatitude;
        }

        public String getStartLocationText() {
            return startLocationText;
        }

        public String getEndLocationText() {
            return endLocationText;
        }

        public String getRemark() {
            return remark;
        }

        @Override
        public String toString() {
            // Each end prints as latitude,longitude then the quoted place: startLatitude "36.1",
            // startLongitude "117.0" and startLocationText "A" give ", start=36.1,117.0 'A'".
            return "ShippingInfo{shippingNoteNumber='" + shippingNoteNumber + '\'' +
                    ", serialNumber='" + serialNumber + '\'' +
                    ", start=" + startLatitude + ',' + startLongitude + " '" + startLocationText + '\'' +
                    ", end=" + endLatitude + ',' + endLongitude + " '" + endLocationText + '\'' +
                    ", remark='" + remark + '\'' + '}';
        }
    }

    /**
     * 平台认证：安全码、企业编码和环境（debug / release）。
     */
    public static class AuthInfo {
        /**
         * Never included in any toString output.
         */
        private String appSecurity;
        private String enterpriseSenderCode;
        private String environment;

        public String getAppSecurity() {
            return appSecurity;
        }

        public String getEnterpriseSenderCode() {
            return enterpriseSenderCode;
        }

        public String getEnvironment() {
            return environment;
        }
    }

    public String getType() {
        return type;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    /**
     * The current position can be overwritten after the object is built, unlike type and the
     * nested parts.
     */
    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * Example: type "1", currentLatitude "36.1" and currentLongitude "117.0" start the output with
     * ReqLocationUploadDTO{type='1', current=36.1,117.0.
     */
    @Override
    public String toString() {
        // Logged by LocationService; the security code is left out of the log.
        return "ReqLocationUploadDTO{type='" + type + '\'' +
                ", current=" + currentLatitude + ',' + currentLongitude +
                ", uploadInfo=" + uploadInfo + '}';
    }
}
