/*
 * Parcelable pair of an entity name and a type string. It has a two-argument constructor for
 * building it directly and a readFromParcel that refills an existing object in place.
 */
package com.mivenix.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqTrackDTO implements Parcelable {
    private String entityName;
    private String type;

    /**
     * Sets both fields at once; the no-arg constructor leaves them null.
     */
    public ReqTrackDTO(String entityName, String type) {
        this.entityName = entityName;
        this.type = type;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.entityName);
        dest.writeString(this.type);
    }

    /**
     * Reads in the order of writeToParcel and overwrites the current values. Unlike the parcel
     * constructor, it reuses this object.
     */
    public void readFromParcel(Parcel source) {
        this.entityName = source.readString();
        this.type = source.readString();
    }

    public ReqTrackDTO() {
    }

    /**
     * Reads entityName and then type, the order writeToParcel writes them.
     */
    protected ReqTrackDTO(Parcel in) {
        this.entityName = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<ReqTrackDTO> CREATOR = new Parcelable.Creator<ReqTrackDTO>() {
        @Override
        public ReqTrackDTO createFromParcel(Parcel source) {
            return new ReqTrackDTO(source);
        }

        @Override
        public ReqTrackDTO[] newArray(int size) {
            return new ReqTrackDTO[size];
        }
    };

    @Override
    public String toString() {
        // A null field appears as the text null inside the quotes, as in
        // ReqTrackDTO{entityName='null', type='x'}.
        return "ReqTrackDTO{" +
                "entityName='" + entityName + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
