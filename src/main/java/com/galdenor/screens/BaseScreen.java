/*
 * Base activity for screens that fetch one typed payload from the web API and show it. onCreate
 * reads shared preferences, applies the stored language, builds the layout and configures the
 * toolbar from class annotations, then starts callApi unless the class is marked to skip it.
 * callApi shows a progress dialog and enqueues the subclass's getCall with this activity as the
 * callback. onResponse stores mBody and mData and calls the subclass's run() on a nonzero status;
 * otherwise it shows the server message. onFailure shows either a retry fragment for network
 * errors or a snack plus an error log. mCall, mDialog and isDestroyed are shared across these
 * paths, and onDestroy cancels the pending call.
 */
package com.galdenor.screens;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.galdenor.R;
import com.galdenor.annotations.DisableDisplayHome;
import com.galdenor.annotations.DisableTitle;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.IgnoreProgressBar;
import com.galdenor.annotations.IgnoreSnackMessage;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.annotations.InsertLogo;
import com.galdenor.annotations.OverrideCoordinatorLayout;
import com.galdenor.annotations.ToolbarTitleColor;
import com.galdenor.fragments.CustomMessageDialog;
import com.galdenor.fragments.NoInternetFragment;
import com.galdenor.models.MenuModel;
import com.galdenor.utilities.ApiBuilder;
import com.galdenor.utilities.CommonPref;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.Utils;
import com.galdenor.utilities.WebResponse;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * T is the payload type inside WebResponse. As Runnable, the subclass's run() is the success hook,
 * called only after mData is set. As a preference listener, it reloads the header logo when the
 * stored logo URL changes.
 */
public abstract class BaseScreen<T> extends AppCompatActivity implements Callback<WebResponse<T>>, Runnable, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Tag of the single CustomMessageDialog fragment; callApi and every showSnack variant look it
     * up by this tag and remove it first, so a new message replaces the old one.
     */
    private static final String MESSAGE_FRAG_TAG = "tagMessage";
    /**
     * Anchor for Snackbars, taken from the annotation's coordinator id or from
     * R.id.coordinatorLayout in the shared layout.
     */
    protected CoordinatorLayout mParentCoordinatorLayout;
    protected ApiBuilder mApiBuilder;
    protected CommonPref mCommonPref;
    /**
     * Payload of the last accepted response, set just before run() is called.
     */
    protected T mData;
    /**
     * Container whose id hosts the message fragment: base_layout in the shared layout, or the
     * annotation's baselayoutid view otherwise.
     */
    protected View mBaseLayout;
    /**
     * True unless the class has DisableDisplayHome; loadHeaderLogo uses it to decide whether the
     * back arrow is drawn beside the logo.
     */
    private boolean isHomeEnabled;
    /**
     * Request currently in flight; replaced on every callApi and cancelled in onDestroy.
     */
    private Call<WebResponse<T>> mCall;
    protected ProgressDialog mDialog;
    protected WebResponse<T> mBody;
    /**
     * Picasso callback for a remote logo, placed with Gravity.START so it is composed next to the
     * home icon. Picasso keeps only a weak reference to a Target, so this field keeps it reachable
     * until the load ends. A failed load does nothing and leaves the toolbar unchanged.
     */
    protected final Target mLogo = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                loadHeaderLogo(new BitmapDrawable(getResources(), bitmap), Gravity.START);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    /**
     * Set at the end of onDestroy; onFailure checks it so no fragment or snack is added to a
     * destroyed activity.
     */
    private boolean isDestroyed = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the locale is applied before setContentView so the layout's strings
        // resolve in the chosen language. The toolbar and message anchors must exist before
        // callApi, because its failure paths use them.
        super.onCreate(savedInstanceState);

        mCommonPref = CommonPref.getInstance(this);
        mApiBuilder = ApiBuilder.getInstance(this);

        //Preference registration
        mCommonPref.registerSharedPreferenceListener(this);

        //setting the app locale
        setLocale();

        // In this branch the subclass's view becomes the whole content view, inflated with a null
        // parent. It must contain R.id.toolbar, and the id names in the annotation are resolved at
        // runtime through getIdentifier.
        if (getClass().isAnnotationPresent(OverrideCoordinatorLayout.class)) {
            setContentView(getParentView(getLayoutInflater(), null));

            final OverrideCoordinatorLayout annotation = getClass().getAnnotation(OverrideCoordinatorLayout.class);
            int coordinatorLayoutId = getResources().getIdentifier(annotation.coordinatorid(), "id", getPackageName());
            int baseLayoutId = getResources().getIdentifier(annotation.baselayoutid(), "id", getPackageName());

            mParentCoordinatorLayout = findViewById(coordinatorLayoutId);
            mBaseLayout = findViewById(baseLayoutId);
        } else {
            // Shared layout that supplies the coordinator, the toolbar and base_layout; the
            // subclass view is inflated with base_layout as its parent and then added into it.
            setContentView(R.layout.screen_base_layout);

            mParentCoordinatorLayout = findViewById(R.id.coordinatorLayout);
            ViewGroup baseLayout = findViewById(R.id.base_layout);
            baseLayout.addView(getParentView(getLayoutInflater(), baseLayout));

            mBaseLayout = baseLayout;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The built-in title is turned off; titles are written into the toolbar's own
            // android.R.id.title TextView through setTitle(String), starting with the stored
            // district name.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            //setting the district name in the toolbar TextView itself.
            setTitle(mCommonPref.getDistrictName());

            //Home/up button unless disabled by annotation
            if (!getClass().isAnnotationPresent(DisableDisplayHome.class)) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                isHomeEnabled = true;
            }

            // ActionBar Logo.
            boolean isLogoInserted = getClass().isAnnotationPresent(InsertLogo.class);

            //Setup Title
            if (getClass().isAnnotationPresent(DisableTitle.class)) {
                toolbar.findViewById(android.R.id.title).setVisibility(View.GONE);
            } else if (getClass().isAnnotationPresent(ToolbarTitleColor.class)) {
                // The annotation's id is passed straight to setTextColor, so it is read as an ARGB
                // color value, not as a resource reference.
                int titleColor = getClass().getAnnotation(ToolbarTitleColor.class).id();
                TextView title = toolbar.findViewById(android.R.id.title);
                title.setTextColor(titleColor);
            }

            if (isLogoInserted) {
                try {
                    int logo = getClass().getAnnotation(InsertLogo.class).id();
                    // An id of 0 means the remote logo URL from preferences is used, and an empty
                    // URL is skipped. Otherwise the local drawable is centered. A resource that is
                    // not a BitmapDrawable fails the cast, and the catch passes it to onFailure
                    // with a null call. That shows the server-error snack and sends no error log.
                    if (logo == 0) {
                        String logoURL = mCommonPref.getLogoImageURL();
                        if (!logoURL.isEmpty()) {
                            Picasso.with(this).load(logoURL).into(mLogo);
                        }
                    } else {
                        loadHeaderLogo((BitmapDrawable) ContextCompat.getDrawable(this, logo), Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(null, e);
                }
            }
        }

        // Screens annotated with IgnoreApiCall must call callApi themselves if they need data.
        if (!getClass().isAnnotationPresent(IgnoreApiCall.class))
            callApi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener registered here and in onCreate is removed only in onDestroy.
        mCommonPref = CommonPref.getInstance(this);
        mApiBuilder = ApiBuilder.getInstance(this);

        mCommonPref.registerSharedPreferenceListener(this);
    }

    @SuppressLint("RtlHardcoded")
    protected void loadHeaderLogo(final BitmapDrawable logo, int gravity) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (gravity == Gravity.CENTER) {
                logo.setGravity(gravity);
                TypedValue resolvedColor = new TypedValue();
                int color = Color.WHITE;

                if (getTheme().resolveAttribute(R.attr.toolbar_bg, resolvedColor, true))
                    color = resolvedColor.data;

                final ColorDrawable colorDrawable = new ColorDrawable(color);
                final Drawable[] layers = new Drawable[]{colorDrawable, logo};
                final LayerDrawable layerDrawable = new LayerDrawable(layers);
                actionBar.setBackgroundDrawable(layerDrawable);
            } else {
                // Resolve home icon
                TypedValue homeIconValue = new TypedValue();
                final Drawable homeIcon;
                // Home icon from the theme's homeAsUpIndicator, or the app's back_arrow drawable
                // if the theme has none.
                if (getTheme().resolveAttribute(R.attr.homeAsUpIndicator, homeIconValue, true))
                    homeIcon = ContextCompat.getDrawable(this, homeIconValue.resourceId);
                else
                    homeIcon = ContextCompat.getDrawable(this, R.drawable.back_arrow);

                // Resolve action bar size
                TypedValue actionBarSizeValue = new TypedValue();
                // If the theme lacks actionBarSize this stays 0, and createBitmap below rejects a
                // zero height by throwing.
                int actionBarSize = 0;
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSizeValue, true))
                    actionBarSize = TypedValue.complexToDimensionPixelSize(actionBarSizeValue.data, getResources().getDisplayMetrics());

                // Position home icon appropriately
                int homeIconY = actionBarSize / 2 - homeIcon.getIntrinsicHeight() / 2;
                homeIcon.setBounds(0, homeIconY, homeIcon.getIntrinsicWidth(), homeIconY + homeIcon.getIntrinsicHeight());

                logo.setBounds(homeIcon.getIntrinsicWidth(), 0, homeIcon.getIntrinsicWidth() + actionBarSize, actionBarSize);

                // Draw icons into a bitmap
                Bitmap b = Bitmap.createBitmap(homeIcon.getIntrinsicWidth() + actionBarSize, actionBarSize, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);

                if (isHomeEnabled)
                    homeIcon.draw(c);

                logo.draw(c);

                // Replace original home icon with the layered icons we made
                BitmapDrawable d = new BitmapDrawable(getResources(), b);

                // Without a home button the composed bitmap is left unused and only the logo, with
                // the bounds set above, becomes the action bar logo.
                if (isHomeEnabled)
                    actionBar.setHomeAsUpIndicator(d);
                else
                    actionBar.setLogo(logo);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated keeps the toolbar free of the shared menu.
        if (getClass().isAnnotationPresent(IgnoreToolBarMenu.class))
            return true;
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_settings) {
            Intent intent = new Intent(this, Settings.class);

            // A non-empty school_id extra of the current screen is forwarded so the settings
            // screen keeps the same school context.
            String schoolId = getIntent().getStringExtra("school_id");
            if (schoolId != null && !schoolId.isEmpty())
                intent.putExtra("school_id", schoolId);

            startActivity(intent);
            return true;
        }

        if (id == R.id.menu_district) {
            startActivity(new Intent(this, DistrictScreen.class));
            return true;
        }

        if (id == R.id.menu_home) {
            Intent intent = new Intent(this, DistrictPromoScreen.class);

            // CLEAR_TOP finishes any activities above an existing DistrictPromoScreen instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;
        }

        // The up arrow just finishes this activity instead of navigating to a declared parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call restarts the full cycle: version check, closing the old dialog and message, a new
     * dialog, then a fresh request. Any exception while building or enqueueing is handed to
     * onFailure.
     */
    public void callApi() {
        //Check the app version before the request.
        mApiBuilder.checkVersion();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MESSAGE_FRAG_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        showDialog();
        try {
            // isExecuted is true once a call has been enqueued, so a request still running from an
            // earlier callApi is cancelled. Its late callback then ends at the isCanceled check in
            // onFailure.
            if (mCall != null && mCall.isExecuted())
                mCall.cancel();

            mCall = getCall();
            mCall.enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(mCall, e);
        }
    }

    protected void showDialog() {
        // A new non-cancelable dialog is created each time unless IgnoreProgressBar is present.
        // The title is set only when getProgressTitle returns non-null.
        if (!getClass().isAnnotationPresent(IgnoreProgressBar.class)) {
            mDialog = new ProgressDialog(this);

            //Setup Message
            if (getProgressTitle() != null)
                mDialog.setTitle(getProgressTitle());

            mDialog.setMessage(getProgressMessage());
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here makes Retrofit report the pending call as a failure, which onFailure
        // ignores because the call is cancelled.
        super.onDestroy();

        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        mCommonPref.unregisterSharedPreferenceListener(this);

        if (mCall != null && mCall.isExecuted())
            mCall.cancel();

        isDestroyed = true;
    }

    @Override
    public void onResponse(Call<WebResponse<T>> call, Response<WebResponse<T>> response) {
        // A successful response removes the no-internet fragment left by an earlier failed
        // attempt.
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("tagNoInternet");
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            mBody = response.body();
            // A nonzero status counts as success. If Retrofit returns no body, as it does for
            // non-2xx replies, mBody is null and getStatus throws. The catch then routes this to
            // onFailure as a server error with an error log.
            if (mBody.getStatus() != 0) {
                mData = mBody.getData();
                run();
            } else {
                //Server reported a failed status.
                boolean snackHandled = false;

                // Only CalenderScreen shows a failed status's days: it casts a payload, where there
                // is one, to MenuModel with a JsonObject of dates, so the other screens never reach
                // the casts.
                if (this instanceof CalenderScreen && mBody.getData() != null && ((JsonObject) ((MenuModel) mBody.getData()).getDates()).size() != 0) {
                    mData = mBody.getData();
                    run();

                    snackHandled = true;
                }

                // The server message may be a String or a List; showSnack(Object) shows a String
                // or the first entry of a non-empty List.
                if (!snackHandled) {
                    showSnack(mBody.getMessage());
                    if (getFailStatusImpl() != null)
                        getFailStatusImpl().run();
                }
            }

            // Reached after both branches; if run() throws, the dialog is instead closed by
            // onFailure.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(call, e);
        }
    }

    /**
     * runnable is the retry action given to the no-internet fragment; the two-argument onFailure
     * passes callApi.
     */
    public void onFailure(Call call, Throwable throwable, Runnable runnable) {
        // A call cancelled here (replaced by a newer request, or on destroy) ends quietly: the
        // dialog and any message belong to the request that replaced it.
        if (call != null && call.isCanceled())
            return;

        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        if (!isDestroyed) {
            // Only unknown-host and timeout errors count as lost connectivity; while that fragment
            // is already shown, further failures of this kind are dropped.
            if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                if (getSupportFragmentManager().findFragmentByTag("tagNoInternet") != null)
                    return;

                NoInternetFragment noInternetFragment = new NoInternetFragment();
                noInternetFragment.setRunnable(runnable);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, noInternetFragment, "tagNoInternet").commitAllowingStateLoss();
            } else {
                showSnack(getString(R.string.oops_no_server));
                Application application = getApplication();
                if (application instanceof MyApplication) {
                    ((MyApplication) application).trackException(throwable);
                }

                // The error log gets the exception class and message, request URL, device id,
                // current date, and the request body as UTF-8 with each & turned into a comma.
                if (call != null) {
                    try {
                        // Get the request body
                        RequestBody requestBody = call.request().body();
                        Buffer buffer = new Buffer();
                        if (requestBody != null) {
                            requestBody.writeTo(buffer);
                        }
                        mApiBuilder.sendErrorLog(
                                throwable.getClass().getCanonicalName() + "\nMessage" + throwable.getMessage(),
                                call.request().url().toString(),
                                Utils.getDeviceId(BaseScreen.this),
                                Utils.getDate(),
                                buffer.readUtf8().replace("&",",")
                        );
                    } catch (IOException e) {
                        Log.e("BaseScreen", "Error reading request body", e);
                    }
                }

                // The subclass's failure hook runs only for non-network errors; network errors
                // rely on the retry fragment instead.
                if (getFailStatusImpl() != null)
                    getFailStatusImpl().run();
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // Retrofit's entry point; retrying from the no-internet fragment repeats the whole callApi
        // cycle.
        onFailure(call, throwable, new Runnable() {
            @Override
            public void run() {
                callApi();
            }
        });
    }

    public void showSnackNoInternet() {
        // Long snackbar with white text on the coordinator, showing the fixed no-internet string.
        Snackbar snackbar = Snackbar.make(mParentCoordinatorLayout, R.string.no_internet, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView message = view.findViewById(com.google.android.material.R.id.snackbar_text);
        message.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * May return null. It is called once for the null check and again to run, so it should return
     * the same Runnable both times.
     */
    protected abstract Runnable getFailStatusImpl();

    /**
     * Must return a new Call each time, because a Retrofit Call can be enqueued only once and
     * callApi calls this on every retry.
     */
    protected abstract Call<WebResponse<T>> getCall() throws IOException;

    /**
     * baseLayout is the parent to inflate against in the shared layout, and null when
     * OverrideCoordinatorLayout is used.
     */
    protected abstract View getParentView(LayoutInflater inflater, ViewGroup baseLayout);

    protected String getProgressTitle() {
        return null;
    }

    /**
     * Variant that passes a URL to the message fragment; like the other dialog path, it is skipped
     * entirely for IgnoreSnackMessage.
     */
    public void showSnack(String msg, String url, int id) {
        if (!getClass().isAnnotationPresent(IgnoreSnackMessage.class)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MESSAGE_FRAG_TAG);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            CustomMessageDialog customMessageDialog = new CustomMessageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("keyMessage", msg);
            bundle.putString("keyURL", url);
            bundle.putInt("keyAlternate", id);
            customMessageDialog.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(mBaseLayout.getId(), customMessageDialog, MESSAGE_FRAG_TAG).commitAllowingStateLoss();
        }
    }

    public void showSnack(String msg, boolean shouldRetry, int action) {
        // An action of -1 selects a plain Snackbar, shown even with IgnoreSnackMessage. Any other
        // value, such as the 0 passed by the two-argument overload, goes to CustomMessageDialog as
        // keyAlternate.
        if (action != -1) {
            if (!getClass().isAnnotationPresent(IgnoreSnackMessage.class)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(MESSAGE_FRAG_TAG);
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }

                CustomMessageDialog customMessageDialog = new CustomMessageDialog();
                Bundle bundle = new Bundle();
                bundle.putString("keyMessage", msg);
                bundle.putBoolean("keyRetry", shouldRetry);
                bundle.putInt("keyAlternate", action);
                customMessageDialog.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(mBaseLayout.getId(), customMessageDialog, MESSAGE_FRAG_TAG).commitAllowingStateLoss();
            }
        } else {
            Snackbar snackbar = Snackbar.make(mParentCoordinatorLayout, msg, Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            TextView message = view.findViewById(com.google.android.material.R.id.snackbar_text);
            message.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    public void showSnack(String msg, boolean shouldRetry) {
        showSnack(msg, shouldRetry, 0);
    }

    @SuppressWarnings("unchecked")
    public void showSnack(Object object, int action) {
        if (object != null) {
            if (object instanceof String) {
                showSnack(((String) object), false, action);
            } else if (object instanceof List) {
                List msgList = (List) object;
                if (msgList.size() > 0) {
                    showSnack((String) msgList.get(0), false, action);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void showSnack(Object object) {
        if (object != null) {
            if (object instanceof String) {
                showSnack(((String) object), false);
            } else if (object instanceof List) {
                List msgList = (List) object;
                if (msgList.size() > 0) {
                    showSnack((String) msgList.get(0), false);
                }
            }
        }
    }

    /**
     * Writes into the toolbar's TextView, the only visible title, since the built-in title is
     * disabled in onCreate.
     */
    public void setTitle(String title) {
        TextView titleView = this.findViewById(R.id.toolbar).findViewById(android.R.id.title);
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    protected String getProgressMessage() {
        return getString(R.string.loading);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("keyLogoURL".equals(key)) {
            try {
                if (getClass().isAnnotationPresent(InsertLogo.class)) {
                    Picasso.with(this).load(sharedPreferences.getString(key, "")).into(mLogo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setLocale() {
        // Only the locale is set on a new Configuration. Passing null metrics to
        // updateConfiguration keeps the current display metrics.
        Locale locale = new Locale(mCommonPref.getLanguageCode());
        Configuration config = new Configuration();
        config.setLocale(locale);

        getResources().updateConfiguration(config, null);
    }
}
