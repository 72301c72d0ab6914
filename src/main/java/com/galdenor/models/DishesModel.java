package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holder of the all-dishes reply's values and of the dish image URLs.
 */
public class DishesModel {

    /**
     * One dish of the district's list.
     */
    public static class DishesListModel {
        @SerializedName("dish_id")
        @Expose
        private String id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("images")
        @Expose
        private Images images;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Images getImages() {
            return images;
        }
    }

    /**
     * Image URLs by screen size.
     */
    public static class Images {
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("tablet")
        @Expose
        private String tablet;

        public String getMobile() {
            return mobile;
        }

        public String getTablet() {
            return tablet;
        }
    }
}
