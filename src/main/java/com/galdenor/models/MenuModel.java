/*
 * Describes the menus reply for Gson. The reply holds a JSON object of dates, and each Date holds
 * either a holiday or meal groups. Meal groups hold menus, menus hold Items, and an Item's side
 * items are Items again. The dates stay raw until getDatesMap turns them into an ordered list of
 * Date. A day's MetaDay carries the filter options Allergen, Nutrient and Ingredient, which also
 * hold selection state that the app sets through setters. Their clone methods copy that state, so
 * a copy can be edited without touching the original.
 */
package com.galdenor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * Gson model of the menus response: the days of a week, keyed by date.
 */
public class MenuModel {

    /**
     * Kept as a raw JsonElement, a JSON object of date to day. getDatesMap reads it in key order.
     */
    @SerializedName("dates")
    @Expose
    private JsonElement dates;

    /**
     * Returns the raw element; getDatesMap parses it again on each call.
     */
    public JsonElement getDates() {
        return dates;
    }

    /**
     * Returns the days in the key order of the JSON, the requested day first. When dates was
     * never set, the result is empty, not null.
     */
    public LinkedList<Date> getDatesMap() {
        // A new list is built on every call; when dates is null it stays empty.
        LinkedList<Date> days = new LinkedList<>();
        if (this.dates != null) {
            // The anonymous subclass keeps the generic map type available to Gson at runtime.
            Type type = new TypeToken<LinkedTreeMap<String, Date>>() {
            }.getType();
            // LinkedTreeMap keeps insertion order, so the days follow the order of the JSON keys.
            LinkedTreeMap<String, Date> map = new Gson().fromJson(getDates(), type);
            // Only the values are kept. With keys "a" then "b", the list holds a's Date and then
            // b's, and the date keys are dropped.
            days.addAll(map.values());
        }
        return days;
    }

    /**
     * One day: either a holiday text or its meal groups.
     */
    public static class Date {
        @SerializedName("holiday")
        @Expose
        private String holiday;
        /**
         * An image link that goes with the holiday text.
         */
        @SerializedName("holiday_image")
        @Expose
        private String holidayImage;
        @SerializedName("meal_groups")
        @Expose
        private List<MealGroup> mealGroups;
        /**
         * The day's filter options sit under this element.
         */
        @SerializedName("meta_day")
        @Expose
        private MetaDay metaDay;

        public String getHoliday() {
            return holiday;
        }

        public String getHolidayImage() {
            return holidayImage;
        }

        public List<MealGroup> getMealGroups() {
            return mealGroups;
        }

        public MetaDay getMetaDay() {
            return metaDay;
        }
    }

    public static class MetaDay {
        @SerializedName("filters")
        @Expose
        private Filters filters;

        public Filters getFilters() {
            return filters;
        }
    }

    /**
     * The filter options of a day. The ingredient key is singular.
     */
    public static class Filters {
        /**
         * The allergens offered as filters for the day.
         */
        @SerializedName("allergens")
        @Expose
        private List<Allergen> allergens;
        @SerializedName("nutrients")
        @Expose
        private List<Nutrient> nutrients;
        @SerializedName("ingredient")
        @Expose
        private List<Ingredient> ingredient;

        public List<Allergen> getAllergens() {
            return allergens;
        }

        public List<Nutrient> getNutrients() {
            return nutrients;
        }

        public List<Ingredient> getIngredient() {
            return ingredient;
        }
    }

    /**
     * A meal of the day; code is "BF", "L" or "S".
     */
    public static class MealGroup {
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("menus")
        @Expose
        private List<Menu> menus;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public List<Menu> getMenus() {
            return menus;
        }
    }

    public static class Menu {
        @SerializedName("menu_id")
        @Expose
        private String menuId;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("items")
        @Expose
        private List<Item> items;

        public String getMenuId() {
            return menuId;
        }

        public String getTitle() {
            return title;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * A dish of a menu, with its side dishes.
     */
    public static class Item {
        @SerializedName("dish_id")
        @Expose
        private String dishId;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("carbs")
        @Expose
        private String carbs;
        @SerializedName("allergens")
        @Expose
        private List<Allergen> allergens;
        /**
         * Side items use the same Item type, so a side item can have its own carbs, allergens and
         * sides.
         */
        @SerializedName("side_items")
        @Expose
        private List<Item> sideItems;

        public String getDishId() {
            return dishId;
        }

        public String getTitle() {
            return title;
        }

        public String getCarbs() {
            return carbs;
        }

        public List<Allergen> getAllergens() {
            return allergens;
        }

        public List<Item> getSideItems() {
            return sideItems;
        }
    }

    /**
     * Parcelable allergen. isSelected is 1 for a selected one.
     */
    public static class Allergen implements Parcelable {
        @SerializedName("allergen_id")
        @Expose
        private String allergenId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("image_uri")
        @Expose
        private String imageUri;
        /**
         * Three sized image links in addition to imageUri, each filled from its own key.
         */
        @SerializedName("large_image_uri")
        @Expose
        private String large_image_uri;
        @SerializedName("medium_image_uri")
        @Expose
        private String medium_image_uri;
        @SerializedName("small_image_uri")
        @Expose
        private String small_image_uri;
        /**
         * Stored as an int, not a boolean, and written to the parcel as an int.
         */
        @SerializedName("is_selected")
        @Expose
        private int isSelected;

        /**
         * Used by clone. Because this no-argument constructor exists, Gson can also create an
         * Allergen through it.
         */
        public Allergen() {
        }

        /**
         * Reads must follow the order writeToParcel writes.
         */
        protected Allergen(Parcel in) {
            allergenId = in.readString();
            name = in.readString();
            imageUri = in.readString();
            large_image_uri = in.readString();
            medium_image_uri = in.readString();
            small_image_uri = in.readString();
            isSelected = in.readInt();
        }

        public String getAllergenId() {
            return allergenId;
        }

        public String getName() {
            return name;
        }

        public String getImageUri() {
            return imageUri;
        }

        public String getLarge_image_uri() {
            return large_image_uri;
        }

        public String getMedium_image_uri() {
            return medium_image_uri;
        }

        public String getSmall_image_uri() {
            return small_image_uri;
        }

        public int isSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * No file descriptors are written, so no content flags are set.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes seven values in the same order the Parcel constructor reads them; changing one
         * side without the other shifts every later field. flags is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(allergenId);
            dest.writeString(name);
            dest.writeString(imageUri);
            dest.writeString(large_image_uri);
            dest.writeString(medium_image_uri);
            dest.writeString(small_image_uri);
            dest.writeInt(isSelected);
        }

        /**
         * Android looks up this field by the name CREATOR to rebuild allergens from a Parcel.
         */
        public static final Creator<Allergen> CREATOR = new Creator<Allergen>() {
            @Override
            public Allergen createFromParcel(Parcel in) {
                return new Allergen(in);
            }

            @Override
            public Allergen[] newArray(int size) {
                // The slots start out null.
                return new Allergen[size];
            }
        };

        /**
         * Builds a new Allergen with every field copied, so it is of exactly this class.
         */
        @Override
        public Allergen clone() {
            // The strings are shared but immutable, and setIsSelected on the copy leaves the
            // original's flag alone.
            Allergen allergen = new Allergen();
            allergen.allergenId = allergenId;
            allergen.name = name;
            allergen.imageUri = imageUri;
            allergen.large_image_uri = large_image_uri;
            allergen.medium_image_uri = medium_image_uri;
            allergen.small_image_uri = small_image_uri;
            allergen.isSelected = isSelected;
            return allergen;
        }
    }

    /**
     * A nutrient the menus can be filtered by, with the range the user selected.
     */
    public static class Nutrient {
        @SerializedName("nutrition_id")
        @Expose
        private int nutritionId;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * A boxed Double, so a missing bound stays null rather than becoming 0.
         */
        @SerializedName("min_qty")
        @Expose
        private Double minQty;
        @SerializedName("max_qty")
        @Expose
        private Double maxQty;
        /**
         * The user's chosen range, kept apart from the allowed minQty to maxQty; both values start
         * null.
         */
        private Double selectedValueMin, selectedValueMax;
        private boolean selected;

        public int getNutritionId() {
            return nutritionId;
        }

        public String getName() {
            return name;
        }

        public Double getMinQty() {
            return minQty;
        }

        public Double getMaxQty() {
            return maxQty;
        }

        public Double getSelectedValueMin() {
            return selectedValueMin;
        }

        public void setSelectedValueMin(Double selectedValueMin) {
            this.selectedValueMin = selectedValueMin;
        }

        public Double getSelectedValueMax() {
            return selectedValueMax;
        }

        public void setSelectedValueMax(Double selectedValueMax) {
            this.selectedValueMax = selectedValueMax;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Copies the selected range too; the filter sends it from the copy.
         */
        @Override
        public Nutrient clone() {
            // Every field is copied; the Double values are immutable and shared.
            Nutrient nutrient = new Nutrient();
            nutrient.nutritionId = nutritionId;
            nutrient.name = name;
            nutrient.minQty = minQty;
            nutrient.maxQty = maxQty;
            nutrient.selectedValueMin = selectedValueMin;
            nutrient.selectedValueMax = selectedValueMax;
            nutrient.selected = selected;
            return nutrient;
        }
    }

    public static class Ingredient {
        @SerializedName("ingredient_id")
        @Expose
        private String ingredientId;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Selection state, false until setSelected is called.
         */
        private boolean selected;

        public String getIngredientId() {
            return ingredientId;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public Ingredient clone() {
            // Copies the selection too, so unchecking the copy leaves this ingredient checked.
            Ingredient ingredient = new Ingredient();
            ingredient.ingredientId = ingredientId;
            ingredient.name = name;
            ingredient.selected = selected;
            return ingredient;
        }
    }
}
