/*
 * Holds one version string per platform, read from the JSON keys "android" and "ios". The fields
 * are public and have getters but no setters.
 */
package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionModel {

    @SerializedName("android")
    @Expose
    public String android;
    @SerializedName("ios")
    @Expose
    public String ios;

    public String getAndroid() {
        return android;
    }

    public String getIos() {
        return ios;
    }
}
