/*
 * Holds the dish filter the user is building: the chosen allergens, nutrients and ingredients,
 * plus two flags for dishes without nutrient or ingredient data, next to the full lists shown on
 * screen. It then turns that selection into a JSON body. The screen-list setters refill the
 * existing list objects instead of replacing them, because IngredientAdapter and NutrientAdapter
 * keep the list returned by getScreenIngredients and getScreenNutritions from their constructors.
 * After a change, updateDataChange refreshes each registered adapter and then the update listener.
 * Each adapter and the listener is optional and checked for null before use.
 */
package com.galdenor.filters;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galdenor.adapters.allergens.AllergenRecyclerAdapter;
import com.galdenor.filters.adapters.DishFilterMainAdapter;
import com.galdenor.filters.adapters.IngredientAdapter;
import com.galdenor.filters.adapters.NutrientAdapter;
import com.galdenor.models.MenuModel;

import java.util.ArrayList;
import java.util.List;

public class DishFilterBuilder {
    /**
     * Selection lists are returned by the getters without copying, so DishFilterMainAdapter reads
     * the live selection at bind time.
     */
    private ArrayList<MenuModel.Allergen> mSelectedAllergens = new ArrayList<>();
    private ArrayList<MenuModel.Nutrient> mSelectedNutrients = new ArrayList<>();
    private ArrayList<MenuModel.Ingredient> mSelectedIngredients = new ArrayList<>();
    private AllergenRecyclerAdapter mAllergensAdapter;
    private DishFilterMainAdapter mMainAdapter;
    private NutrientAdapter mNutrientAdapter;
    private IngredientAdapter mIngredientAdapter;
    private OnFilterUpdateListener mUpdateListener;

    /**
     * Full on-screen lists; these list objects are only ever cleared and refilled, never
     * reassigned, so the adapters that hold them stay in sync.
     */
    private ArrayList<MenuModel.Allergen> mAllAllergens = new ArrayList<>();
    private ArrayList<MenuModel.Nutrient> mAllNutrients = new ArrayList<>();
    private ArrayList<MenuModel.Ingredient> mAllIngredients = new ArrayList<>();

    /**
     * Filters for dishes that have no nutrient or ingredient information. isEmpty counts them, and
     * toJSON sends them as 1 or 0.
     */
    private boolean isNoDataNutrientSelected = false, isNoDataIngredientSelected = false;
    private static final boolean DEFAULT_NULL_CHECKBOX_STATE = false;

    public DishFilterBuilder() {

    }

    public void setUpdateListener(OnFilterUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void setNutrientAdapter(NutrientAdapter adapter) {
        mNutrientAdapter = adapter;
    }

    public void setAllergenAdapter(AllergenRecyclerAdapter adapter) {
        mAllergensAdapter = adapter;
    }

    public void setIngredientAdapter(IngredientAdapter adapter) {
        mIngredientAdapter = adapter;
    }

    public void setMainAdapter(DishFilterMainAdapter adapter) {
        mMainAdapter = adapter;
    }

    public ArrayList<MenuModel.Allergen> getFilterAllergens() {
        return mSelectedAllergens;
    }

    public ArrayList<MenuModel.Nutrient> getFilterNutritions() {
        return mSelectedNutrients;
    }

    public ArrayList<MenuModel.Ingredient> getFilterIngredients() {
        return mSelectedIngredients;
    }

    /**
     * Stores the caller's list object itself rather than copying it, so later changes on either
     * side are shared. Unlike the screen setters, it does not call updateDataChange.
     */
    public void setFilterAllergens(ArrayList<MenuModel.Allergen> mSelectedAllergens) {
        this.mSelectedAllergens = mSelectedAllergens;
    }

    public ArrayList<MenuModel.Allergen> getScreenAllergens() {
        return mAllAllergens;
    }

    /**
     * A null argument empties the list. Otherwise the contents are copied into the existing list
     * so adapters holding it see the new items, and all views are then refreshed.
     */
    public void setScreenAllergens(List<MenuModel.Allergen> mAllAllergens) {
        if(mAllAllergens != null) {
            this.mAllAllergens.clear();
            this.mAllAllergens.addAll(mAllAllergens);
        } else {
            this.mAllAllergens.clear();
        }

        updateDataChange();
    }

    public ArrayList<MenuModel.Nutrient> getScreenNutritions() {
        return mAllNutrients;
    }

    public ArrayList<MenuModel.Ingredient> getScreenIngredients() {
        return mAllIngredients;
    }

    public void setScreenIngredients(List<MenuModel.Ingredient> mAllIngredients) {
        if(mAllIngredients != null) {
            this.mAllIngredients.clear();
            this.mAllIngredients.addAll(mAllIngredients);
        } else {
            this.mAllIngredients.clear();
        }

        updateDataChange();
    }


    public void setScreenNutrients(List<MenuModel.Nutrient> mAllNutrients) {
        if(mAllNutrients != null) {
            this.mAllNutrients.clear();
            this.mAllNutrients.addAll(mAllNutrients);
        } else {
            this.mAllNutrients.clear();
        }

        updateDataChange();
    }

    /**
     * Each adapter is refreshed before the listener's onUpdate runs, so the listener sees the
     * refreshed views. A nutrient or ingredient adapter must have a non-null listener, because the
     * current no-data flag is pushed into it; the footer row reads it back through
     * isNoDataSelected.
     */
    public void updateDataChange() {
        if(mNutrientAdapter != null) {
            mNutrientAdapter.notifyDataSetChanged();
            mNutrientAdapter.getListener().setNoDataSelected(isNoDataNutrientSelected());
        }
        if(mMainAdapter != null) {
            mMainAdapter.notifyDataSetChanged();
        }
        if(mIngredientAdapter != null) {
            mIngredientAdapter.notifyDataSetChanged();
            mIngredientAdapter.getListener().setNoDataSelected(isNoDataIngredientSelected());
        }
        if(mAllergensAdapter != null) {
            mAllergensAdapter.notifyDataSetChanged();
        }
        if(mUpdateListener != null) {
            mUpdateListener.onUpdate();
        }
    }

    /**
     * True only when all three selection lists are empty and both no-data flags are off. Ticking a
     * single no-data option makes the filter non-empty.
     */
    public boolean isEmpty() {
        return mSelectedAllergens.isEmpty() && mSelectedIngredients.isEmpty() &&
                mSelectedNutrients.isEmpty() && !isNoDataIngredientSelected && !isNoDataNutrientSelected;
    }

    /**
     * Selected items are unmarked before their lists are emptied. The screen lists are then
     * unmarked too, which covers items flagged as selected on screen but absent from the selection
     * lists. Allergens use 0 for unselected, while the others use false.
     */
    public void clear() {
        for (MenuModel.Allergen allergen : mSelectedAllergens) {
            allergen.setIsSelected(0);
        }

        for (MenuModel.Nutrient nutrient : mSelectedNutrients) {
            nutrient.setSelected(false);
        }

        for (MenuModel.Ingredient ingredient : mSelectedIngredients) {
            ingredient.setSelected(false);
        }

        mSelectedAllergens.clear();
        mSelectedIngredients.clear();
        mSelectedNutrients.clear();

        for (MenuModel.Allergen allergen : mAllAllergens) {
            allergen.setIsSelected(0);
        }

        for (MenuModel.Nutrient nutrient : mAllNutrients) {
            nutrient.setSelected(false);
        }

        for (MenuModel.Ingredient ingredient : mAllIngredients) {
            ingredient.setSelected(false);
        }

        isNoDataIngredientSelected = false;
        isNoDataNutrientSelected = false;

        updateDataChange();
    }

    /**
     * Matches the exact class with getClass().equals, so subclasses and any other type are
     * ignored. Nothing checks for duplicates: adding the same object twice lists it twice. Only
     * the update listener is told; the adapters are not refreshed here.
     */
    public void addFilter(Object object) {
        if(object != null) {
            if(object.getClass().equals(MenuModel.Allergen.class)) {
                mSelectedAllergens.add((MenuModel.Allergen)object);
            } else if(object.getClass().equals(MenuModel.Nutrient.class)) {
                mSelectedNutrients.add((MenuModel.Nutrient)object);
            } else if(object.getClass().equals(MenuModel.Ingredient.class)) {
                mSelectedIngredients.add((MenuModel.Ingredient)object);
            }
            if(!isEmpty() && mUpdateListener != null) {
                mUpdateListener.onUpdate();
            }
        }
    }

    public boolean isNoDataNutrientSelected() {
        return isNoDataNutrientSelected;
    }

    /**
     * Neither no-data setter refreshes the views; call updateDataChange afterwards so the footers
     * and the summary rows pick up the change.
     */
    public void setIsNoDataNutrientSelected(boolean isNoDataNutrientSelected) {
        this.isNoDataNutrientSelected = isNoDataNutrientSelected;
    }

    public boolean isNoDataIngredientSelected() {
        return isNoDataIngredientSelected;
    }

    public void setIsNoDataIngredientSelected(boolean isNoDataIngredientSelected) {
        this.isNoDataIngredientSelected = isNoDataIngredientSelected;
    }

    /**
     * Allergen and ingredient IDs are strings parsed with Integer.parseInt, so a non-numeric ID
     * throws NumberFormatException. Nutrient IDs and ranges are copied as they are. Example:
     * allergens "3" and "7", no ingredients, nutrient 5 with range 0 to 20, both flags off. This
     * gives allergens [3,7], ingredient [], nutrients [{id 5, min_qty 0.0, max_qty 20.0}],
     * no_nutrients 0, no_ingredients 0.
     */
    public String toJSON() {
        ArrayList<Integer> allergenIds = new ArrayList<>();
        ArrayList<Integer> ingredientIds = new ArrayList<>();
        ArrayList<NutrientForJson> nutrients = new ArrayList<>();

        // Allergen filters
        for(MenuModel.Allergen allergen : mSelectedAllergens) {
            allergenIds.add(Integer.parseInt(allergen.getAllergenId()));
        }

        // Ingredient filters
        for(MenuModel.Ingredient ingredient : mSelectedIngredients) {
            ingredientIds.add(Integer.parseInt(ingredient.getIngredientId()));
        }

        // Nutrients filters
        for(MenuModel.Nutrient nutrient : mSelectedNutrients) {
            NutrientForJson forJson = new NutrientForJson();
            forJson.id = nutrient.getNutritionId();
            forJson.min_qty = nutrient.getSelectedValueMin();
            forJson.max_qty = nutrient.getSelectedValueMax();

            nutrients.add(forJson);
        }

        // A plain Gson instance ignores @Expose, so every field is serialized; the key names come
        // from @SerializedName.
        Gson gson = new Gson();
        FilterForJSON filterForJSON = new FilterForJSON(allergenIds, ingredientIds, nutrients);

        filterForJSON.noNutrients = isNoDataNutrientSelected ? 1 : 0;
        filterForJSON.noIngredients = isNoDataIngredientSelected ? 1 : 0;

        return gson.toJson(filterForJSON);
    }

    /**
     * One entry per selected nutrient, carrying its ID and chosen min and max quantity.
     */
    class NutrientForJson {
        @Expose @SerializedName("id") int id = 0;
        @Expose @SerializedName("min_qty") double min_qty = 0;
        @Expose @SerializedName("max_qty") double max_qty = 0;
    }

    /**
     * Top-level JSON shape. Note that the ingredient key is the singular "ingredient", and the
     * no-data flags are ints, not booleans.
     */
    class FilterForJSON {
        @Expose @SerializedName("allergens") List<Integer> allergens;
        @Expose @SerializedName("ingredient") List<Integer> ingredient;
        @Expose @SerializedName("nutrients") List<NutrientForJson> nutrients;
        @Expose @SerializedName("no_nutrients") int noNutrients;
        @Expose @SerializedName("no_ingredients") int noIngredients;

        FilterForJSON(ArrayList<Integer> allergenIds, ArrayList<Integer> ingredientIds,
                      ArrayList<NutrientForJson> nutrientForJsons) {
            this.allergens = allergenIds;
            this.ingredient = ingredientIds;
            this.nutrients = nutrientForJsons;
        }
    }

    /**
     * Called after updateDataChange refreshes the adapters, and by addFilter when something is
     * added.
     */
    public interface OnFilterUpdateListener {
        void onUpdate();
    }
}
