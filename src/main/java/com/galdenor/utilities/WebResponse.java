/*
 * Describes the JSON envelope each endpoint returns, holding a status, a payload of the endpoint's
 * type and a message, and declares the Retrofit service interfaces whose methods each return a
 * Call of that envelope. Gson fills the three fields from the keys status, data and message.
 * CustomAPIHandlerFragment reads the envelope: a status other than 0 hands data to run(), status 0
 * shows the message, and a missing status fails on unboxing and goes to onFailure. Paths are
 * relative and resolve against the Retrofit instance's base URL.
 */
package com.galdenor.utilities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galdenor.models.AllergenModel;
import com.galdenor.models.DishDescriptionModel;
import com.galdenor.models.DishesModel;
import com.galdenor.models.DistrictModel;
import com.galdenor.models.DistrictResponseModel;
import com.galdenor.models.DownloadPDFModel;
import com.galdenor.models.EULAModel;
import com.galdenor.models.FavoriteSchoolsModel;
import com.galdenor.models.FeedbackModel;
import com.galdenor.models.MenuModel;
import com.galdenor.models.RegistrationModel;
import com.galdenor.models.SchoolModel;
import com.galdenor.models.SettingsModel;
import com.galdenor.models.VersionModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Generic wrapper for API JSON responses<br>
 * holds status, data and message of a response
 */
public class WebResponse<T> {
    //Variables ...............................................................
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * The payload's runtime type follows the T in the Call's declared type, so the same envelope
     * carries a model, a list, a map or a plain string.
     */
    @Expose
    @SerializedName("data")
    private T data;
    /**
     * Typed Object so Gson keeps whatever JSON shape arrives: a string stays a String, a number
     * becomes a Double, an object becomes a map.
     */
    @Expose
    @SerializedName("message")
    private Object message;

    //Getters and setters ..................................................
    public Integer getStatus() {
        // Boxed Integer, so it is null when the JSON has no status key; a caller comparing it to
        // an int unboxes it and throws in that case.
        return status;
    }

    @SuppressWarnings("unused")
    public void setStatus(Integer status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getMessage() {
        return message;
    }

    @SuppressWarnings("unused")
    public void setMessage(Object message) {
        this.message = message;
    }

    /*Web Service Interfaces .............................................................*/

    public interface VersionAPI {
        @GET("api/v2.1/version/info/")
        Call<WebResponse<VersionModel>> version();
    }


    /**
     * API used to get the available districts
     */
    public interface DistrictAPI {
        //GET parameters
        @GET("api/v2.1/districts/")
        Call<WebResponse<List<DistrictModel>>> districts();
    }

    public interface AllDishesAPI {
        /**
         * The payload is a map from string keys to lists of dishes; the district argument fills
         * {districtid} in the path.
         */
        @GET("api/v2.1/districts/{districtid}/dishes")
        Call<WebResponse<Map<String, List<DishesModel.DishesListModel>>>> allDishes(@Path("districtid") String districtid);
    }

    /**
     * API used to get list of all available schools
     */
    public interface SchoolsAPI {
        //GET parameters
        @GET("api/v2.1/districts/{districtid}/schools/")
        Call<WebResponse<SchoolModel>> schools(@Path("districtid") String districtid,
                                               @Query("device_id") String deviceId);
    }

    public interface SettingsAPI {
        //GET parameters
        @GET("api/v2.1/districts/{districtid}/settings/")
        Call<WebResponse<SettingsModel>> settings(@Path("districtid") String districtid,
                                                  @Query("device_id") String deviceId);
    }

    /**
     * Every key and value in the map is sent as a form field and must be non-null or Retrofit
     * rejects the call; Utils.mapRegisterDeviceparam builds such a map.
     */
    public interface RegistrationAPI {
        @FormUrlEncoded
        @POST("api/v2.1/device/registration")
        Call<WebResponse<RegistrationModel>> registration(@FieldMap Map<String, String> paramsMap);
    }

    public interface ToggleNotificationAPI {
        /**
         * The int flag is sent as its decimal text in the form body, next to device_id.
         */
        @FormUrlEncoded
        @POST("api/v2.1/notification/toggle")
        Call<WebResponse<String>> toggle(@Field("device_id") String deviceId,
                                         @Field("status") int flag);
    }

    public interface EULAAPI {
        //GET parameters
        @GET("api/v2.1/eula")
        Call<WebResponse<EULAModel>> eula();
    }

    /**
     * Shares its path with ToggleFavouriteAPI: a GET here reads the favourites, while the POST
     * there sends a form that toggles one school.
     */
    public interface FavouriteSchoolAPI {

        //GET parameters
        @GET("api/v2.1/school/favorite")
        Call<WebResponse<FavoriteSchoolsModel>> favouriteschools(@Query("deviceId") String device_id, @Query("district_id") String districtId);

    }


    public interface ToggleFavouriteAPI {
        /** Set favorite / unfavorite selected school
         */
        @FormUrlEncoded
        @POST("api/v2.1/school/favorite")
        Call<WebResponse<String>> toggle(@Field("deviceId") String device_id, @Field("school_id") String schoolID, @Field("district_id") String districtId);
    }


    //API used to get menu of day
    public interface MenuAPI {
        /**
         * Sends values two ways at once: the body map as form fields and the query map appended to
         * the URL, with the district and school ids placed in the path.
         */
        @FormUrlEncoded
        @POST("api/v2.1/districts/{districtid}/schools/{schoolid}/menus")
        Call<WebResponse<MenuModel>> menus(@Path("districtid") String districtid, @Path("schoolid") String schoolid, @FieldMap Map<String, String> body, @QueryMap Map<String, String> query);
    }

    /**
     * Feedback API
     */
    public interface SendFeedBackAPI {
        //Parameters
        @FormUrlEncoded
        @POST("api/v2.1/feedback")
        Call<WebResponse<FeedbackModel>> sendFeedback(@FieldMap Map<String, String> paramsMap);
    }

    /**
     * API used to get allergen information for the dish
     */
    public interface DishDescriptionAPI {
        //GET parameters
        @GET("api/v2.1/districts/{district_id}/dishes/{dish_id}")
        Call<WebResponse<DishDescriptionModel>> dishes(@Path("district_id") String districtid, @Path("dish_id") String dishid);
    }

    public interface UserCheckAPI {
        @GET("api/v2.1/device/status")
        Call<WebResponse<RegistrationModel>> checkuser(@Query("deviceId") String deviceid);
    }

    /**
     * API used for updating fcm device token changes
     */
    public interface UpdateTokenAPI {
        /**
         * The new push token goes out as registration_id, the same key the registration map uses
         * for it.
         */
        @FormUrlEncoded
        @POST("api/v2.1/update/token")
        Call<WebResponse<RegistrationModel>> updateToken(@Field("deviceId") String deviceid, @Field("registration_id") String fcmToken);
    }

    /**
     * API used for editing user type
     */
    public interface UpdateUserType {
        @FormUrlEncoded
        @POST("api/v2.1/update/user")
        Call<WebResponse<RegistrationModel>> updateUserType(@Field("deviceId") String deviceId, @Field("user_type") String userType);
    }

    /**
     * API is used for editing user district
     */
    public interface UpdateUserDistrict {
        /**
         * Unlike the other update calls, the payload here is parsed as DistrictResponseModel.
         */
        @FormUrlEncoded
        @POST("api/v2.1/update/district")
        Call<WebResponse<DistrictResponseModel>> updateUserDistrict(@Field("deviceId") String deviceId, @Field("district_id") String districtId);
    }

    /**
     * Updates the selected schools
     */
    public interface UpdateUserSchools {
        @FormUrlEncoded
        @POST("api/v2.1/update/favorite")
        Call<WebResponse<RegistrationModel>> updateUserSchools(@Field("deviceId") String deviceId, @Field("district_id") String districtId, @Field("school_id") String schoolId);
    }

    /**
     * API used for sending bug reports
     */
    public interface ErrorLog {
        /**
         * All five values go as form fields; Retrofit leaves out any field whose value is null
         * rather than sending it empty.
         */
        @FormUrlEncoded
        @POST("api/v2.1/error/logs")
        Call<WebResponse<String>> errorLog(@Field("error") String error,
                                           @Field("url") String url,
                                           @Field("deviceId") String deviceId,
                                           @Field("date") String date,
                                           @Field("params") String params);
    }

    /*Gets the allergens of a district*/
    public interface AllergensAPI {
        /**
         * The query key is device_id here, as in SchoolsAPI and SettingsAPI, while UserCheckAPI
         * and FavouriteSchoolAPI send deviceId; each must match what its endpoint reads.
         */
        @GET("api/v2.1/districts/{district_id}/allergens")
        Call<WebResponse<AllergenModel>> allergens(@Path("district_id") String districtid,
                                                   @Query("device_id") String deviceid);
    }

    /**
     * Update allergens selected to server
     */
    public interface UpdateUserAllergens {
        @FormUrlEncoded
        @POST("api/v2.1/update/device/allergens")
        Call<WebResponse<RegistrationModel>> updateUserAllergens(@Field("deviceId") String deviceId,
                                                                 @Field("district_id") String districtId,
                                                                 @Field("allergen_id") String allergenId);
    }

    /**
     * API used for getting the menu download URL from server
     */
    public interface DownloadMenuPDF {
        /**
         * A POST with no form encoding and no body parameter: the school id goes in the path, the
         * menu id and date in the query string, and a null query value is left out of the URL.
         */
        @POST("api/v2.1/school/{school_id}/download")
        Call<WebResponse<DownloadPDFModel>> download(@Path("school_id") String schoolId, @Query("menu_id") String menuId, @Query("date") String date);
    }
}
