/*
 * Holds one district as read from JSON, so that it can pass between Android components as a
 * Parcelable and be sorted by name. Gson fills the four fields from their serialized keys. The
 * parcel path writes and reads only the id, name and status, in that fixed order.
 */
package com.galdenor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistrictModel implements Parcelable, Comparable <DistrictModel>{
    @SerializedName("district_id")
    @Expose
    private String districtId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("district_logo_mobile_device")
    @Expose
    private String district_logo_mobile_device;


    /**
     * Starts every field except the logo as non-null, so toString, compareTo and writeToParcel all
     * work on a blank district; the logo stays null.
     */
    public DistrictModel() {
        super();
        this.status = 0;
        this.districtId = "";
        this.name = "";
    }

    /**
     * Must read in the same order that writeToParcel writes: id, name, then status. The logo is
     * not in the parcel, so a district rebuilt here has a null logo.
     */
    public DistrictModel(Parcel p) {
        super();
        this.districtId = p.readString();
        this.name = p.readString();
        this.status = p.readInt();
    }

    /**
     * @return The district_id
     */
    public String getDistrictId() {
        return districtId;
    }

    /**
     * @param districtId The district_id
     */
    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * status is unboxed by writeInt, so it must be non-null when the district is parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(districtId);
        dest.writeString(name);
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<DistrictModel> CREATOR = new Creator<DistrictModel>() {
        @Override
        public DistrictModel createFromParcel(Parcel p) {
            return new DistrictModel(p);
        }

        @Override
        public DistrictModel[] newArray(int i) {
            return new DistrictModel[i];
        }
    };

    public String getDistrict_logo_mobile_device() {
        return district_logo_mobile_device;
    }

    public void setDistrict_logo_mobile_device(String district_logo_mobile_device) {
        this.district_logo_mobile_device = district_logo_mobile_device;
    }

    /**
     * Orders by name with case counted, so "Zeta" sorts before "alpha" because uppercase letters
     * come first. A null name on either side throws.
     */
    @Override
    public int compareTo(DistrictModel another) {
        return this.getName().compareTo(another.getName());
    }
}
