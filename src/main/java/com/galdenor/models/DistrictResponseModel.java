/*
 * Extends the registration payload with the "schools" list, which has only a getter and so is
 * filled by deserialization, not by code here.
 */
package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistrictResponseModel extends RegistrationModel {

    @SerializedName("schools")
    @Expose
    private List<SchoolModel.School> schools;

    public List<SchoolModel.School> getSchools() {
        return this.schools;
    }
}
