/*
 * Holds one dish's details as Gson fills them from the reply's keys, exposed through getters only;
 * a key missing from the JSON leaves its field null. Images reuse DishesModel.Images. Both
 * allergens and labels are lists of MenuModel.Allergen, so each label has the same id, name and
 * image fields as an allergen.
 */
package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one dish's details.
 */
public class DishDescriptionModel {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("images")
    @Expose
    private DishesModel.Images images;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("allergens")
    @Expose
    private List<MenuModel.Allergen> allergens;
    @SerializedName("labels")
    @Expose
    private List<MenuModel.Allergen> labels;
    @SerializedName("serving_size")
    @Expose
    private String servingSize;
    /**
     * The rows of the nutrient table, each a title with its quantity text.
     */
    @SerializedName("nutrients")
    @Expose
    private List<Nutrient> nutrients;
    @SerializedName("ingredients")
    @Expose
    private List<Ingredient> ingredients;

    public String getTitle() {
        return title;
    }

    public DishesModel.Images getImages() {
        return images;
    }

    public String getDescription() {
        return description;
    }

    public List<MenuModel.Allergen> getAllergens() {
        return allergens;
    }

    public List<MenuModel.Allergen> getLabels() {
        return labels;
    }

    public String getServingSize() {
        return servingSize;
    }

    public List<Nutrient> getNutrients() {
        return nutrients;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    /**
     * A row of the nutrient table. qty is text, such as "250 kcal".
     */
    public static class Nutrient {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("qty")
        @Expose
        private String qty;

        public String getTitle() {
            return title;
        }

        public String getQty() {
            return qty;
        }
    }

    /**
     * One ingredient line. Its sub-ingredients arrive as a single string, not as a list.
     */
    public static class Ingredient {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("sub_ingredients")
        @Expose
        private String subIngredients;

        public String getTitle() {
            return title;
        }

        public String getSubIngredients() {
            return subIngredients;
        }
    }
}
