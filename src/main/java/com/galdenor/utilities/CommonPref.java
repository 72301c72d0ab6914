/*
 * Keeps the app's settings in one private SharedPreferences file, reached through a single
 * instance per Application object. Writers call setValue with a key literal and readers use a
 * typed getter on the same literal, so the two must match exactly, case included. Strings and
 * booleans are stored as such and other objects as their text; the allergen list is stored as Gson
 * JSON that getAllergenList filters on reading. Every write goes through apply(), so the in-memory
 * value changes at once and the disk write follows later.
 */
package com.galdenor.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdenor.models.MenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored values, one SharedPreferences file per application. Each getter reads the key
 * its writers use; a string getter returns "" for an unset key.
 */
public class CommonPref {

    private static final String KEY_ALLERGEN_LIST = "keyAllergenList";
    private static CommonPref sInstance;

    private final Context mContext;
    SharedPreferences mPreferences;

    private CommonPref(Context context) {
        mContext = context;
        // The name packageName + "_preferences" is the one PreferenceManager uses for default
        // preferences, so values written through either land in the same file.
        mPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized CommonPref getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The cached instance is kept only while it was built on this same Application object; a
        // different one replaces it, so the instance never reads through an old context.
        if (sInstance == null || sInstance.mContext != application)
            sInstance = new CommonPref(application);
        return sInstance;
    }

    /**
     * SharedPreferences holds listeners only weakly, so the caller must keep its own reference or
     * the listener can be collected and stop hearing changes.
     */
    public void registerSharedPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterSharedPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void setValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the value's text, for example a spinner's selected item.
     */
    public void setValue(String key, Object value) {
        // Both branches are Strings, so this calls the String overload, where a null value removes
        // the key. A boxed Boolean also lands here rather than in the boolean overload, and is
        // stored as the text "true" or "false".
        setValue(key, value == null ? null : value.toString());
    }

    public boolean contains(String key) {
        // True for any present key, even one holding false or "", which tells a stored false apart
        // from an unset key.
        return mPreferences.contains(key);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }

    /**
     * Keeps the whole list, selected and unselected allergens alike.
     */
    public void setAllergenList(List<MenuModel.Allergen> allergens) {
        setValue(KEY_ALLERGEN_LIST, new Gson().toJson(allergens));
    }

    /**
     * A new list of the stored allergens the user selected (isSelected() == 1).
     */
    public ArrayList<MenuModel.Allergen> getAllergenList() {
        ArrayList<MenuModel.Allergen> selected = new ArrayList<>();
        // An unset key reads as "", for which Gson returns null, so an empty list comes back. The
        // anonymous TypeToken keeps the element type, so entries are Allergen objects rather than
        // maps.
        List<MenuModel.Allergen> stored = new Gson().fromJson(getString(KEY_ALLERGEN_LIST),
                new TypeToken<List<MenuModel.Allergen>>() {
                }.getType());
        if (stored != null) {
            for (MenuModel.Allergen allergen : stored) {
                // Example: a stored list flagged 1, 0 and 1 gives a new list of the first and
                // third.
                if (allergen.isSelected() == 1)
                    selected.add(allergen);
            }
        }
        return selected;
    }

    private String getString(String key) {
        return mPreferences.getString(key, "");
    }

    private boolean getBoolean(String key) {
        // Unset boolean keys read as false, so before any write the device reads as unregistered
        // with the EULA not run.
        return mPreferences.getBoolean(key, false);
    }

    public String getRegisteredDeviceId() {
        // The lower-case "r" must match the writers' key exactly, or the id reads as unset.
        return getString("keyregisteredDeviceId");
    }

    public String getDistrictId() {
        return getString("keyDistrictId");
    }

    public String getDistrictName() {
        return getString("keyDistrictName");
    }

    public String getPermanentDistrictID() {
        return getString("keyPermanentDistrictID");
    }

    public String getPermanentDistrictName() {
        return getString("keyPermanentDistrictName");
    }

    public String getDeviceToken() {
        return getString("keyDeviceToken");
    }

    public String getUserType() {
        return getString("keyUserType");
    }

    public String getVersionCheck() {
        return getString("keyVersionCheck");
    }

    public String getLanguageCode() {
        return getString("keyLangCode");
    }

    public String getLanguageTitle() {
        return getString("keyLangTitle");
    }

    public String getLogoImageURL() {
        return getString("keyLogoURL");
    }

    public String getFavouriteSchoolStatus() {
        return getString("keyFavouriteSchoolStatus");
    }

    public boolean getNotificationStatus() {
        return getBoolean("keyNotificationToggle");
    }

    public boolean getEulaStatus() {
        return getBoolean("keyEulaRun");
    }

    public boolean isUserRegistered() {
        return getBoolean("keyUserRegistered");
    }

    public boolean getAllergenAgreementStatus() {
        return getBoolean("keyAllergenAgreement");
    }

    public boolean isCarbShow() {
        return getBoolean("keyCarbCheck");
    }

    public boolean isAllergenEnable() {
        return getBoolean("keyAllergenEnable");
    }

    public boolean isIngredientEnable() {
        return getBoolean("keyIngredientEnable");
    }

    public boolean isAllergensChanged() {
        return getBoolean("keyAllergensChanged");
    }

    public boolean isDistrictChanged() {
        return getBoolean("keyDistrictChanged");
    }

    public boolean isFavoriteChanged() {
        return getBoolean("keyFavoriteChanged");
    }
}
