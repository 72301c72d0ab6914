/*
 * Maps a settings JSON payload into typed fields and nested types: flag strings, meal group
 * strings, a promotions block, social links, pages, languages and a timezone. Gson fills the
 * nested types from their serialized keys. Social links and pages share BaseListItem, whose
 * getData gives one string payload per kind, so callers can handle both lists alike; FeedBack
 * extends the same base but has no payload. Promotions keeps its sliders as a raw JSON element and
 * turns them into a list of strings only when asked.
 */
package com.galdenor.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SettingsModel {

    /**
     * This and the other status and show flags are kept as the strings sent. No parsing to
     * booleans or numbers happens in this class.
     */
    @SerializedName("favorite_school_status")
    @Expose
    private String favoriteSchoolStatus;
    /**
     * Kept as a raw string; no date parsing happens here.
     */
    @SerializedName("session_start")
    @Expose
    private String sessionStart;
    @SerializedName("district_status")
    @Expose
    private String districtStatus;
    /**
     * Deserialized from the "meal_groups" object into the static nested MealGroups.
     */
    @SerializedName("meal_groups")
    @Expose
    private MealGroups mealGroups;
    /**
     * Deserialized from the "promotions" object and null if that key is absent, so callers need a
     * non-null Promotions before calling getSlidersAsList.
     */
    @SerializedName("promotions")
    @Expose
    private Promotions promotions;
    @SerializedName("show_allergens")
    @Expose
    private String showAllergens;
    @SerializedName("show_ingredients")
    @Expose
    private String showIngredients;
    /**
     * Starts as an empty list rather than null, so a payload without this key leaves it empty; a
     * setter can still put null in.
     */
    @SerializedName("social_links")
    @Expose
    private List<SocialLink> socialLinks = new ArrayList<SocialLink>();
    /**
     * Starts empty in the same way as socialLinks.
     */
    @SerializedName("pages")
    @Expose
    private List<SettingsModel.Page> pages = new ArrayList<SettingsModel.Page>();
    /**
     * Unlike the two lists above, this has no initializer, so it is null when the key is absent.
     */
    @SerializedName("languages")
    @Expose
    private List<Language> languages;
    /**
     * Held as the raw string sent; no time zone lookup happens in this class.
     */
    @SerializedName("timezone")
    @Expose
    private String timezone;

    /**
     * @return The socialLinks
     */
    public List<SocialLink> getSocialLinks() {
        return socialLinks;
    }

    /**
     * @param socialLinks The social_links
     */
    public void setSocialLinks(List<SocialLink> socialLinks) {
        this.socialLinks = socialLinks;
    }

    /**
     * @return The pages
     */
    public List<SettingsModel.Page> getPages() {
        return pages;
    }

    /**
     * @param pages The pages
     */
    public void setPages(List<SettingsModel.Page> pages) {
        this.pages = pages;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getShowIngredients() {
        return showIngredients;
    }

    public void setShowIngredients(String showIngredients) {
        this.showIngredients = showIngredients;
    }

    /**
     * @return The favoriteSchoolStatus
     */
    public String getFavoriteSchoolStatus() {
        return favoriteSchoolStatus;
    }

    /**
     * @param favoriteSchoolStatus The favorite_school_status
     */
    public void setFavoriteSchoolStatus(String favoriteSchoolStatus) {
        this.favoriteSchoolStatus = favoriteSchoolStatus;
    }

    /**
     * @return The sessionStart
     */
    public String getSessionStart() {
        return sessionStart;
    }

    /**
     * @param sessionStart The session_start
     */
    public void setSessionStart(String sessionStart) {
        this.sessionStart = sessionStart;
    }

    /**
     * @return The districtStatus
     */
    public String getDistrictStatus() {
        return districtStatus;
    }

    /**
     * @param districtStatus The district_status
     */
    public void setDistrictStatus(String districtStatus) {
        this.districtStatus = districtStatus;
    }

    /**
     * @return The mealGroups
     */
    public MealGroups getMealGroups() {
        return mealGroups;
    }

    /**
     * @param mealGroups The meal_groups
     */
    public void setMealGroups(MealGroups mealGroups) {
        this.mealGroups = mealGroups;
    }

    /**
     * @return The promotions
     */
    public Promotions getPromotions() {
        return promotions;
    }

    /**
     * @param promotions The promotions
     */
    public void setPromotions(Promotions promotions) {
        this.promotions = promotions;
    }

    /**
     * @return The languages
     */
    public List<Language> getLanguages() {
        return languages;
    }

    /**
     * @param languages The languages
     */
    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    /**
     * @return The showAllergens
     */
    public String getShowAllergens() {
        return showAllergens;
    }

    /**
     * @param showAllergens The show_allergens
     */
    public void setShowAllergens(String showAllergens) {
        this.showAllergens = showAllergens;
    }

    /**
     * Holds three strings under the JSON keys "S", "L" and "BF". The getter and setter names
     * follow those keys.
     */
    public static class MealGroups {

        @SerializedName("S")
        @Expose
        private String S;
        @SerializedName("L")
        @Expose
        private String L;
        @SerializedName("BF")
        @Expose
        private String BF;

        /**
         * @return The S
         */
        public String getS() {
            return S;
        }

        /**
         * @param s The S
         */
        public void setS(String s) {
            this.S = s;
        }

        /**
         * @return The L
         */
        public String getL() {
            return L;
        }

        /**
         * @param l The L
         */
        public void setL(String l) {
            this.L = l;
        }

        /**
         * @return The BF
         */
        public String getBF() {
            return BF;
        }

        /**
         * @param bF The BF
         */
        public void setBF(String bF) {
            this.BF = bF;
        }
    }

    /**
     * Holds one language entry: a numeric id, a title, a code and a status. toString returns the
     * title, which is null if it was never set.
     */
    public class Language {
        @SerializedName("lang_id")
        @Expose
        private Integer langId;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("code")
        @Expose
        private String code;
        /**
         * Unlike the string flags on SettingsModel, status here is an Integer and may be null when
         * absent.
         */
        @SerializedName("status")
        @Expose
        private Integer status;

        /**
         * @return The langId
         */
        public Integer getLangId() {
            return langId;
        }

        /**
         * @param langId The lang_id
         */
        public void setLangId(Integer langId) {
            this.langId = langId;
        }

        /**
         * @return The title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title The title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @return The code
         */
        public String getCode() {
            return code;
        }

        /**
         * @param code The code
         */
        public void setCode(String code) {
            this.code = code;
        }

        /**
         * @return The status
         */
        public Integer getStatus() {
            return status;
        }

        /**
         * @param status The status
         */
        public void setStatus(Integer status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Groups the promotion content of the payload: link strings, mobile buttons, the district
     * name, three logo strings, slogans, sliders and two text sections.
     */
    public static class Promotions {
        @SerializedName("pay_for_lunch")
        @Expose
        private String pay_for_lunch;
        @SerializedName("apply_for_lunch")
        @Expose
        private String apply_for_lunch;
        /**
         * Each entry is a MobileButton, the inner class declared at the end of SettingsModel.
         */
        @SerializedName("mobile_buttons")
        @Expose
        private List<MobileButton> mobile_buttons;
        @SerializedName("district_name")
        @Expose
        private String districtName;
        @SerializedName("district_logo_mobile_device")
        @Expose
        private String district_logo_mobile_device;
        @SerializedName("slogan")
        @Expose
        private String slogan;
        @SerializedName("sub_slogan")
        @Expose
        private String subSlogan;
        /**
         * Kept as a raw JsonElement, so its shape is not fixed when the payload is deserialized.
         * getSlidersAsList turns it into strings on demand.
         */
        @SerializedName("sliders")
        @Expose
        private JsonElement sliders;
        @SerializedName("district_logo_high_res")
        @Expose
        private String district_logo_high_res;
        @SerializedName("district_logo_low_res")
        @Expose
        private String district_logo_low_res;
        @SerializedName("information")
        @Expose
        private String information;
        @SerializedName("news_and_updates")
        @Expose
        private String news_and_updates;

        public String getApply_for_lunch() {
            return apply_for_lunch;
        }

        public void setApply_for_lunch(String apply_for_lunch) {
            this.apply_for_lunch = apply_for_lunch;
        }

        public String getPay_for_lunch() {
            return pay_for_lunch;
        }

        public void setPay_for_lunch(String pay_for_lunch) {
            this.pay_for_lunch = pay_for_lunch;
        }

        public List<MobileButton> getMobile_buttons() {
            return mobile_buttons;
        }

        public void setMobile_buttons(List<MobileButton> mobile_buttons) {
            this.mobile_buttons = mobile_buttons;
        }

        public JsonElement getSliders() {
            return sliders;
        }

        public void setSliders(JsonElement sliders) {
            this.sliders = sliders;
        }

        /**
         * Reads the key district_logo_high_res; the accessor names differ from the JSON key.
         */
        public String getHighResDistrictLogo() {
            return district_logo_high_res;
        }

        public void setHighResDistrictLogo(String districtLogo) {
            this.district_logo_high_res = districtLogo;
        }

        /**
         * Reads the key district_logo_low_res; the accessor names differ from the key here as
         * well.
         */
        public String getLowResDistrictLogo() {
            return district_logo_low_res;
        }

        public void setLowResDistrictLogo(String districtLogo) {
            this.district_logo_low_res = districtLogo;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public String getSubSlogan() {
            return subSlogan;
        }

        public void setSubSlogan(String subSlogan) {
            this.subSlogan = subSlogan;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        /**
         * Returns the slider values in the key order of the JSON. For example,
         * {"1":"a.jpg","2":"b.jpg"} gives [a.jpg, b.jpg]. When sliders was never set or is JSON
         * null, the result is an empty list, not null.
         */
        public List<String> getSlidersAsList() {

            List<String> slidersList = new ArrayList<>();

            // Checks both Java null, for a field never set, and a JsonNull element. Either one
            // leaves the list empty.
            if (this.sliders != null && !this.sliders.isJsonNull()) {
                // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson
                // builds a LinkedTreeMap of strings. That map keeps keys in the order they appear
                // in the JSON.
                Type type = new TypeToken<LinkedTreeMap<String, String>>() {
                }.getType();
                // A new Gson instance is built on each call. The element must be a JSON object
                // whose values read as strings, or fromJson throws; an empty object {} gives an
                // empty list.
                LinkedTreeMap<String, String> map = new Gson().fromJson(getSliders(), type);

                // Only the values are kept. The keys, such as "1" and "2" in the example above,
                // are dropped.
                slidersList.addAll(map.values());
            }
            return slidersList;
        }

        public String getInformation() {
            return information;
        }

        public void setInformation(String information) {
            this.information = information;
        }

        public String getDistrict_logo_mobile_device() {
            return district_logo_mobile_device;
        }

        public void setDistrict_logo_mobile_device(String district_logo_mobile_device) {
            this.district_logo_mobile_device = district_logo_mobile_device;
        }

        public String getNews_and_updates() {
            return news_and_updates;
        }

        public void setNews_and_updates(String news_and_updates) {
            this.news_and_updates = news_and_updates;
        }
    }

    /**
     * Shared base for list rows that carry a title and button text. Each subclass decides through
     * getData which string is its payload.
     */
    public static abstract class BaseListItem {

        @SerializedName("button_text")
        @Expose
        private String buttonText;

        @SerializedName("title")
        @Expose
        private String title;


        /**
         * @return The title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title The title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @return The buttonText
         */
        public String getButtonText() {
            return buttonText;
        }

        /**
         * @param buttonText The button_text
         */
        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        /**
         * Returns the payload of the subclass: the url for SocialLink, the content for Page and
         * null for FeedBack, so callers must handle null.
         */
        public abstract String getData();
    }

    /**
     * Its getData payload is the url, so social links can be handled through BaseListItem
     * alongside pages.
     */
    public static class SocialLink extends BaseListItem {


        @SerializedName("url")
        @Expose
        private String url;

        /**
         * @return The url
         */
        public String getUrl() {
            return url;
        }

        /**
         * @param url The url
         */
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String getData() {
            return this.url;
        }
    }

    /**
     * Its getData payload is the content string rather than a url.
     */
    public static class Page extends BaseListItem {


        @SerializedName("content")
        @Expose
        private String content;

        /**
         * @return The content
         */
        public String getContent() {
            return content;
        }

        /**
         * @param content The content
         */
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String getData() {
            return this.content;
        }
    }

    /**
     * Has no JSON fields of its own beyond the title and button text, and its getData always
     * returns null.
     */
    public static class FeedBack extends BaseListItem {
        @Override
        public String getData() {
            return null;
        }
    }

    /**
     * Holds a label, a url and an icon string for one button. toString returns the label, which is
     * null if it was never set.
     */
    public class MobileButton {

        @SerializedName("label")
        @Expose
        private String label;
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("icon")
        @Expose
        private String icon;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }


        @Override
        public String toString() {
            return label;
        }
    }
}
