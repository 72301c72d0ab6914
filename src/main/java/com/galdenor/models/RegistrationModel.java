/*
 * Maps a device record to JSON: a device id, a notification status, a nested district object and a
 * user type string, each behind a plain accessor. DistrictResponseModel extends it with a school
 * list.
 */
package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationModel {

    @SerializedName("device_id")
    @Expose
    private String device_id;
    /**
     * This is a primitive int, so it is 0 unless the JSON or the setter supplies a value.
     */
    @SerializedName("device_notification_status")
    @Expose
    private int notificationStatus;
    /**
     * Deserialized as a nested DistrictModel from the "district" object, so its logo field is
     * filled too, unlike a district rebuilt from a parcel.
     */
    @SerializedName("district")
    @Expose
    private DistrictModel district;
    @SerializedName("user_type")
    @Expose
    private String user_type;

    /**
     * @return The device_id
     */
    public String getDeviceId() {
        return device_id;
    }

    /**
     * @param deviceId The device_id
     */
    public void setDeviceId(String deviceId) {
        this.device_id = deviceId;
    }

    /**
     * @return The deviceNotificationStatus
     */
    public int getNotificationStatus() {
        return notificationStatus;
    }

    /**
     * @param notificationStatus The device_notification_status
     */
    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    /**
     * @return The district
     */
    public DistrictModel getDistrict() {
        return district;
    }

    /**
     * @param districtModel The district
     */
    public void setDistrict(DistrictModel districtModel) {
        this.district = districtModel;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
