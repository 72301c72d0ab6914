/*
 * Keeps one shared Retrofit, with a Gson converter and the base URL from resources, whose
 * callbacks are posted to the main looper. getInstance creates that instance once and weakly
 * remembers the latest Activity passed in. Most methods build a fresh service proxy and return an
 * unstarted Call for the caller to run. checkVersion, updateToken and sendErrorLog enqueue their
 * own calls. checkVersion compares the server's android version with the installed versionName
 * and, when the server's is newer, shows an update dialog on the remembered Activity.
 */
package com.galdenor.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galdenor.R;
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

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the calls of the interfaces in WebResponse against the base URL setting
 * (R.string.api_base_url). Wrappers keep their callers' argument order.
 */
public class ApiBuilder {

    /**
     * The log tag used for failed requests.
     */
    private static final String TAG = "ApiBuilder";
    /**
     * Created once, by the first getInstance call.
     */
    private static ApiBuilder sInstance;

    /**
     * Always the application context, so the singleton holds no reference to a screen.
     */
    private final Context mContext;
    private final Retrofit mRetrofit;
    /**
     * The screen that asked last, for the update dialog.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    private ApiBuilder(Context context) {
        mContext = context;
        // Handler.post serves as the Executor that Retrofit runs callbacks on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Callbacks come on the main thread, as Retrofit does on a device.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static synchronized ApiBuilder getInstance(Context context) {
        // Later calls reuse the first instance; their context matters only when it is an Activity.
        if (sInstance == null)
            sInstance = new ApiBuilder(context.getApplicationContext());
        // A non-Activity context leaves the last remembered Activity in place.
        if (context instanceof Activity)
            sInstance.mActivity = new WeakReference<>((Activity) context);
        return sInstance;
    }

    private <S> S api(Class<S> service) {
        // A new service proxy is made on each call, and the wrappers below use it at once.
        return mRetrofit.create(service);
    }

    /**
     * Offers an update when the server's android version is newer than this app's versionName.
     */
    public void checkVersion() {
        api(WebResponse.VersionAPI.class).version().enqueue(new LoggingCallback<VersionModel>() {
            @Override
            public void onResponse(Call<WebResponse<VersionModel>> call, Response<WebResponse<VersionModel>> response) {
                // The response can arrive after the screen has closed, so a missing or finishing
                // Activity, or a reply without data, ends the callback here silently.
                Activity activity = mActivity.get();
                WebResponse<VersionModel> body = response.body();
                if (activity == null || activity.isFinishing() || body == null || body.getData() == null)
                    return;
                try {
                    // The installed app's versionName, compared with the server's android field.
                    String current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    // Only a strictly newer server version shows the dialog; an equal version does
                    // not.
                    if (compareVersions(body.getData().getAndroid(), current) > 0)
                        showUpdateDialog(activity);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers: "2.10" is newer than "2.9".
     */
    static int compareVersions(String a, String b) {
        // The dot is escaped because split takes a regular expression.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0, so "1.2" equals "1.2.0". A part that is not an integer,
            // such as "2-beta", makes parseInt throw NumberFormatException.
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            // The first differing part decides: "2.10" against "2.9" compares 10 with 9 and
            // returns 1.
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }

    private void showUpdateDialog(final Activity activity) {
        // Update opens the app's Play Store page using its package name; Skip only closes the
        // dialog.
        Utils.getThemeAlertDialog(activity, null)
                .setMessage(R.string.new_version)
                .setPositiveButton(R.string.update, (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))))
                .setNegativeButton(R.string.skip, null)
                .show();
    }

    public Call<WebResponse<RegistrationModel>> checkUser() {
        // The device id comes from Utils rather than from the caller.
        return api(WebResponse.UserCheckAPI.class).checkuser(Utils.getDeviceId(mContext));
    }

    public Call<WebResponse<EULAModel>> getEula() {
        return api(WebResponse.EULAAPI.class).eula();
    }

    public Call<WebResponse<List<DistrictModel>>> getDistricts() {
        return api(WebResponse.DistrictAPI.class).districts();
    }

    public Call<WebResponse<SchoolModel>> getSchools(String deviceId, String districtId) {
        // Passes districtId first and deviceId second to the service method.
        return api(WebResponse.SchoolsAPI.class).schools(districtId, deviceId);
    }

    public Call<WebResponse<SettingsModel>> getSettings(String districtId) {
        // The device id is the registered one stored in CommonPref.
        return api(WebResponse.SettingsAPI.class).settings(districtId,
                CommonPref.getInstance(mContext).getRegisteredDeviceId());
    }

    public Call<WebResponse<AllergenModel>> getAllergens(String districtId, String deviceId) {
        return api(WebResponse.AllergensAPI.class).allergens(districtId, deviceId);
    }

    /**
     * The reply is a map from string keys to lists of dishes.
     */
    public Call<WebResponse<Map<String, List<DishesModel.DishesListModel>>>> getAllDishes(String districtId) {
        return api(WebResponse.AllDishesAPI.class).allDishes(districtId);
    }

    public Call<WebResponse<DishDescriptionModel>> getDishDescription(String districtId, String dishId) {
        return api(WebResponse.DishDescriptionAPI.class).dishes(districtId, dishId);
    }

    public Call<WebResponse<MenuModel>> getMenus(String districtId, String schoolId, Map<String, String> body, Map<String, String> query) {
        // The body map and the query map are passed separately.
        return api(WebResponse.MenuAPI.class).menus(districtId, schoolId, body, query);
    }

    public Call<WebResponse<DownloadPDFModel>> downloadMenuPDF(String schoolId, String menuId, String date) {
        return api(WebResponse.DownloadMenuPDF.class).download(schoolId, menuId, date);
    }

    public Call<WebResponse<FavoriteSchoolsModel>> getFavouriteList(String deviceId, String districtId) {
        return api(WebResponse.FavouriteSchoolAPI.class).favouriteschools(deviceId, districtId);
    }

    public Call<WebResponse<String>> toggleFavourite(String schoolId, String districtId, String deviceId) {
        // Reordered for the service as deviceId, schoolId, districtId.
        return api(WebResponse.ToggleFavouriteAPI.class).toggle(deviceId, schoolId, districtId);
    }

    /**
     * Sends the status stored before the flip, as 1 or 0; the server toggles it.
     */
    public Call<WebResponse<String>> toggleNotification(String deviceId, boolean status) {
        // true is sent as 1 and false as 0.
        return api(WebResponse.ToggleNotificationAPI.class).toggle(deviceId, status ? 1 : 0);
    }

    public Call<WebResponse<FeedbackModel>> sendFeedback(Map<String, String> params) {
        return api(WebResponse.SendFeedBackAPI.class).sendFeedback(params);
    }

    public Call<WebResponse<RegistrationModel>> registerDevice(Map<String, String> params) {
        return api(WebResponse.RegistrationAPI.class).registration(params);
    }

    public Call<WebResponse<RegistrationModel>> updateUser(String deviceId, String userType) {
        return api(WebResponse.UpdateUserType.class).updateUserType(deviceId, userType);
    }

    public Call<WebResponse<DistrictResponseModel>> updateDistrict(String deviceId, String districtId) {
        return api(WebResponse.UpdateUserDistrict.class).updateUserDistrict(deviceId, districtId);
    }

    public Call<WebResponse<RegistrationModel>> updateSchools(String deviceId, String districtId, String schoolIds) {
        return api(WebResponse.UpdateUserSchools.class).updateUserSchools(deviceId, districtId, schoolIds);
    }

    public Call<WebResponse<RegistrationModel>> updateAllergens(String deviceId, String districtId, String allergenIds) {
        return api(WebResponse.UpdateUserAllergens.class).updateUserAllergens(deviceId, districtId, allergenIds);
    }

    public void updateToken(String deviceId, String token) {
        // Enqueued at once; the result is ignored, and only a failure is logged.
        api(WebResponse.UpdateTokenAPI.class).updateToken(deviceId, token).enqueue(new LoggingCallback<RegistrationModel>());
    }

    public void sendErrorLog(String error, String url, String deviceId, String date, String params) {
        // Sent the same way as updateToken, so no caller receives the result.
        api(WebResponse.ErrorLog.class).errorLog(error, url, deviceId, date, params).enqueue(new LoggingCallback<String>());
    }

    /**
     * For the requests that nothing waits for: a failure is only logged.
     */
    private static class LoggingCallback<T> implements Callback<WebResponse<T>> {
        /**
         * Every HTTP reply, error codes included, is ignored; onFailure covers cases such as no
         * connection or a body that cannot be read.
         */
        @Override
        public void onResponse(Call<WebResponse<T>> call, Response<WebResponse<T>> response) {
        }

        @Override
        public void onFailure(Call<WebResponse<T>> call, Throwable t) {
            // Logs the failed request's URL with the throwable at warning level.
            Log.w(TAG, "request failed: " + call.request().url(), t);
        }
    }
}
