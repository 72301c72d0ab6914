/*
 * Carries the list read from the JSON key "allergens", each entry being an allergen type nested in
 * MenuModel, with a plain getter and setter and no logic of its own.
 */
package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllergenModel {
    @SerializedName("allergens")
    @Expose
    private List<MenuModel.Allergen> allergens;

    /**
     * @return The allergens
     */
    public List<MenuModel.Allergen> getAllergens() {
        return allergens;
    }

    /**
     * @param allergens The allergens
     */
    public void setAllergens(List<MenuModel.Allergen> allergens) {
        this.allergens = allergens;
    }
}
