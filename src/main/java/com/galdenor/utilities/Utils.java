package com.galdenor.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galdenor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class Utils {

    //Methods .............................................................................................

    /**
     * validating email format using regex
     *
     * @param target charsequence
     * @return true on success
     */
    public static boolean isEmailValid(CharSequence target) {
        // The whole sequence must match. A null target throws NullPointerException.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks network availability by calling respective service
     *
     * @param context application context
     * @return true on success
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts, whether or not it can reach the internet.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Used to hide keyboard on touch outside of text field
     *
     * @param context application context
     * @param layout  the layout object whose window token will be inspected and keyboard is closed
     */
    public static void hideSoftKeyboard(Context context, View layout) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the given view, so the view must be attached to the window
        // that shows the keyboard.
        inputMethodManager.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    /**
     * allergy agreement/disclaimer text - content
     *
     * @param resources  application resources
     * @param baseApiUrl url the language code is appended to
     * @return html spanned text of agreement
     */
    public static Spanned getAgreementText(Resources resources, String baseApiUrl) {
        // The language code is appended with no separator. If baseApiUrl ends with "/" and the
        // locale is Spanish, the argument ends with "/es".
        return Html.fromHtml(resources.getString(R.string.allergen_agreement, baseApiUrl + resources.getConfiguration().locale.getLanguage()));
    }

    /**
     * method for getting screen resolution
     *
     * @param context application context
     * @return the resolution as string
     */
    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width comes first, for example "1080x1920".
        return "" + size.x + "x" + size.y;
    }

    /**
     * many messy issues arise while using
     * support library styles for dialogs,titles etc
     *
     * @param context application context
     * @param title   title to use
     * @return Alert builder
     */
    public static AlertDialog.Builder getThemeAlertDialog(Context context, String title) {

        /*Redesigning dialog along with app theme
        issue of title and positive/negative button color*/
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeAlertDialog);
        // A non-null title is shown in a custom title view.
        if (title != null) {
            TextView tvTitle = new TextView(context);
            // setTextAppearance(int) needs API 23 or higher.
            tvTitle.setTextAppearance(R.style.ThemeAlertDialogTitle);
            tvTitle.setText(title);
            // setPaddingRelative takes pixels, so this padding does not scale with screen density.
            tvTitle.setPaddingRelative(25, 15, 25, 15);
            builder.setCustomTitle(tvTitle);
        }
        return builder;
    }

    /**
     * Device registration parameters
     *
     * @param context application context
     * @return key value pairs of device details as hashmap
     */
    public static HashMap<String, String> mapRegisterDeviceparam(Context context) {
        CommonPref mPreferences = CommonPref.getInstance(context);
        String mAndroidId = getDeviceId(context); //alternate for deviceID
        // Retrofit's @FieldMap rejects null values, so every getter below must return non-null
        // before this map is sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("id", mPreferences.getRegisteredDeviceId());
        map.put("brand", Build.BRAND);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("product", Build.PRODUCT);
        map.put("serial", Build.SERIAL);
        map.put("release", Build.VERSION.RELEASE); //OS version
        map.put("deviceId", mAndroidId); //unique device identification
        map.put("timezone", TimeZone.getDefault().getID()); //default time zone of Device
        map.put("deviceType", context.getString(R.string.screenType)); //size of screen(normal/big)
        map.put("screenResolution", getScreenResolution(context));
        map.put("app_version", "80"); //app version
        map.put("registration_id", mPreferences.getDeviceToken()); //fcm device token
        map.put("district_id", mPreferences.getPermanentDistrictID()); //user's district code
        // The notification choice is sent as "1" or "0".
        map.put("notification", mPreferences.getNotificationStatus() ? "1" : "0"); //user's notification selection (allow/don't allow)
        map.put("user_type", mPreferences.getUserType()); //user's type
        return map;
    }

    /**
     * get selectable background for selected and normal state of view
     *
     * @param selected color of selected state
     * @param normal   color of normal state (pre selected)
     * @return list drawable
     */
    public static Drawable getSelectable(Drawable selected, Drawable normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Fades for 400 ms when leaving a state.
        stateListDrawable.setExitFadeDuration(400);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // The empty state set matches any state. StateListDrawable picks the first matching entry,
        // so this one must stay after the selected entry.
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    /***
     * For getting device id directly
     * @param context application context
     * @return devive ID string
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /***
     * Returns present date as a formatted string
     * @return date as string
     */
    public static String getDate() {
        // Uses a 24-hour clock with the device's default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    /**
     * Maps a user type in English or Spanish to its index, 0 if unknown.
     */
    public static int getUserIndex(String userType) {

        // Matching ignores case, and each index accepts an English and a Spanish label. Unknown or
        // empty input gives 0; null throws NullPointerException.
        int index = 0;
        if (userType.equalsIgnoreCase("Parent or Guardian") || userType.equalsIgnoreCase("Padre o guardián"))
            index = 1;
        else if (userType.equalsIgnoreCase("Teacher") || userType.equalsIgnoreCase("Profesor"))
            index = 2;
        else if (userType.equalsIgnoreCase("Principal") || userType.equalsIgnoreCase("Director de escuela"))
            index = 3;
        else if (userType.equalsIgnoreCase("Nurse") || userType.equalsIgnoreCase("enfermera"))
            index = 4;
        else if (userType.equalsIgnoreCase("Other") || userType.equalsIgnoreCase("Otro"))
            index = 5;

        return index;
    }

    /**
     * Returns an empty string for null values.
     */
    public static String checkIfNull(String s) {
        // Any non-null value, including "", is returned unchanged.
        if (s == null)
            s = "";
        return s;
    }
}
