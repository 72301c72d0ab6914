package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the device's favourite schools of a district.
 */
public class FavoriteSchoolsModel {
    @SerializedName("schools")
    @Expose
    private List<FavouriteSchool> favouriteSchools;

    public List<FavouriteSchool> getFavouriteSchools() {
        return favouriteSchools;
    }

    /**
     * A favourite carries a school's id and name.
     */
    public static class FavouriteSchool extends SchoolModel.School {
    }
}
