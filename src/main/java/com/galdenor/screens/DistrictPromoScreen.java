/*
 * Shows a district's promotional home: an auto-advancing image slider sized from the screen width,
 * slogan texts, a row of link tabs built from the settings' mobile buttons plus a share tab, and
 * an END-side navigation drawer holding a language picker and a favorites submenu. getCall
 * supplies the settings request, and run() builds the screen from the SettingsModel in mData, also
 * writing logo, favorite-status and feature flags into mCommonPref. One Handler drives the slider:
 * autoSlider() keeps a single pending sliderRunnable, each tick reschedules itself, and onDestroy
 * empties the queue. Favorites are fetched when the drawer opens, and only while the stored
 * favorite-changed flag is true.
 */
package com.galdenor.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.galdenor.R;
import com.galdenor.adapters.ImageSliderFragmentAdapter;
import com.galdenor.adapters.LanguageAdapter;
import com.galdenor.adapters.PromoButtonsAdapter;
import com.galdenor.annotations.DisableDisplayHome;
import com.galdenor.annotations.InsertLogo;
import com.galdenor.models.AllergenModel;
import com.galdenor.models.FavoriteSchoolsModel;
import com.galdenor.models.SettingsModel;
import com.galdenor.utilities.CustomAPIHandler;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.Utils;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

@DisableDisplayHome
@InsertLogo(id = 0)
public class DistrictPromoScreen extends BaseScreen<SettingsModel> implements TabLayout
        .OnTabSelectedListener, NavigationView.OnNavigationItemSelectedListener, DrawerLayout
        .DrawerListener {

    private TextView slogan, subSlogan, information;
    private ViewPager mPager;
    private TabLayout mTabs;
    private Target loadtarget;
    private PageIndicator mIndicator;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private Menu mMenu;
    private List<SettingsModel.MobileButton> data;
    private View viewSchool;

    /**
     * Page the next slider tick will select; sliderRunnable advances it, wraps it to 0 and resyncs
     * it after a user swipe.
     */
    int sliderIndex = 0;
    /**
     * Filled in run(); sliderRunnable reads its size to wrap, so no tick should run before run()
     * has set it.
     */
    private List<String> slidingImages;
    /**
     * Carries the slider ticks; removeCallbacksAndMessages(null) on it clears every pending tick
     * at once.
     */
    private Handler handler;
    RecyclerView horizontal_recycler_view;

    PromoButtonsAdapter horizontalAdapter;

    /**
     * Only wires views and listeners here; the content waits for run(), which is why viewSchool
     * starts disabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slogan = findViewById(R.id.sloganKey);
        subSlogan = findViewById(R.id.subSloganKey);
        information = findViewById(R.id.informationKey);
        mPager = findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mTabs = findViewById(R.id.promotabs);
        mTabs.addOnTabSelectedListener(this);
        viewSchool = findViewById(R.id.viewSchools);
        // Navigation Drawer
        mNavigationView = findViewById(R.id.navigation_view);
        // A null tint list makes the drawer show menu icons in their own colors instead of one
        // tint.
        mNavigationView.setItemIconTintList(null);
        mMenu = mNavigationView.getMenu();

        // The language entry reads as "<Language>: <current language title>", e.g. "Language:
        // English".
        MenuItem menuItem = mMenu.findItem(R.id.menu_language);
        menuItem.setTitle(String.format("%s: %s", getString(R.string.language), mCommonPref
                .getLanguageTitle()));
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // viewSchool is looked up with a null check, so the layout may lack it; run() later calls
        // setEnabled on it without one.
        if (viewSchool != null) {
            viewSchool.setEnabled(false);
            viewSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(DistrictPromoScreen.this, HomeScreen.class));
                }
            });
        }
        // Slider Initialization

        sliderIndex = 0;

        // autoscrolling viewpager
        handler = new Handler();
        mDrawerLayout.addDrawerListener(this);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Set Favorite Changed to populate list
        mCommonPref.setValue("keyFavoriteChanged", true);

        // Allergens are requested only when the cached list is empty, and the response replaces
        // that cached list.
        if (mCommonPref.getAllergenList().size() == 0) {
            mApiBuilder.getAllergens(mCommonPref.getPermanentDistrictID(),
                    mCommonPref.getRegisteredDeviceId())
                    .enqueue(new CustomAPIHandler<AllergenModel>(this, false) {
                        @Override
                        public void run() {
                            mCommonPref.setAllergenList(mData.getAllergens());
                        }
                    });
        }
    }

    /**
     * Each tick picks the page after sliderIndex, but first resyncs to the user's page if they
     * swiped. With 3 images and no swipes: index 0 selects page 0 and becomes 1, then page 1
     * (index 2), then page 2 (index 3, wrapped to 0), then page 0 again. If the user swiped
     * forward to page 2 of 4 while the index was 1, the index becomes 3 and page 3 is shown.
     */
    private Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int currentPage = mPager.getCurrentItem();
                // if the new page is after the previous page then
                // slide from right to left else from left to right
                if (currentPage > sliderIndex && currentPage != slidingImages.size() - 1) {
                    sliderIndex = currentPage;
                    sliderIndex++;
                } else if (currentPage < sliderIndex - 1) {
                    sliderIndex = currentPage;
                    sliderIndex++;
                }
                mPager.setCurrentItem(sliderIndex, true);
                sliderIndex++;
                if (sliderIndex >= slidingImages.size()) {
                    sliderIndex = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed tick is reported through onFailure with a null call; the slider is
                // still rescheduled below, so one error does not stop it.
                onFailure(null, e);
            }
            autoSlider();
        }
    };

    /**
     * Back first closes an open END drawer and only leaves the screen when the drawer is already
     * closed.
     */
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    // Side navigation bar favorite list
    private void populateFavoriteList() {
        // Fills the favorites submenu from the server, showing the loadMore view until the request
        // ends either way.
        final View loader = mNavigationView.findViewById(R.id.loadMore);
        loader.setVisibility(View.VISIBLE);
        // The flag is cleared before the request, so later drawer opens do not refetch until
        // something sets it true again.
        mCommonPref.setValue("keyFavoriteChanged", false);
        final int fav_warning_message = R.string.no_favorite_school;
        final SubMenu menu = mNavigationView.getMenu().findItem(R.id.menu_favorite_header)
                .getSubMenu();
        // Clearing first keeps repeated loads from stacking duplicate entries.
        menu.clear();
        mApiBuilder.getFavouriteList(mCommonPref.getRegisteredDeviceId(), mCommonPref.getDistrictId()).enqueue(new CustomAPIHandler<FavoriteSchoolsModel>(this, false) {
            @Override public void run() {
                // Status 1 lists each favorite with an intent for CalenderScreen carrying its
                // school_id and school_name; any other status shows the single warning entry.
                if (mBody.getStatus() == 1) {
                    for (FavoriteSchoolsModel.FavouriteSchool v : mData.getFavouriteSchools()) {
                        Intent intent = new Intent(DistrictPromoScreen.this, CalenderScreen.class);
                        intent.putExtra("school_id", v.getSchoolId());
                        intent.putExtra("school_name", v.getName());
                        menu.add(v.getName())
                                .setIcon(R.drawable.star_enable)
                                .setIntent(intent);
                    }
                } else {
                    menu.add(fav_warning_message)
                            .setIcon(android.R.drawable.stat_sys_warning);
                }
                loader.setVisibility(View.GONE);
            }

            // A failed request leaves the same warning entry as a non-1 status, and the loader is
            // hidden on this path too.
            @Override public void onFailure(Call<WebResponse<FavoriteSchoolsModel>> call,
                    Throwable t) {
                super.onFailure(call, t);
                menu.add(fav_warning_message).setIcon(android.R.drawable.stat_sys_warning);
                loader.setVisibility(View.GONE);
            }
        }.setShowStatusMessage(false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending slider ticks; sliderRunnable reposts itself each time, so without this it
        // would keep firing after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        mTabs.removeOnTabSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer closes for every item, including ones passed on to the base handler.
        mDrawerLayout.closeDrawer(GravityCompat.END);
        if (menuItem.getItemId() == R.id.menu_language) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_language).setAdapter(new LanguageAdapter(this,
                            mData.getLanguages()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SettingsModel.Language language = mData.getLanguages().get(which);
                            // Picking the current language only dismisses; a different one stores
                            // its title and code and restarts this screen.
                            if (!mCommonPref.getLanguageCode().equals(language.getCode())) {
                                mCommonPref.setValue("keyLangTitle", language
                                        .getTitle());
                                mCommonPref.setValue("keyLangCode", language.getCode());
                                Intent intent = new Intent(DistrictPromoScreen.this, DistrictPromoScreen.class);
                                // CLEAR_TASK with NEW_TASK starts the new instance in a fresh
                                // task, so the reloaded screen is the only one left.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return true;
        } else {
            // Other items, favorite entries among them, go to the base class's
            // onOptionsItemSelected, not the override below, so the drawer toggle is not applied
            // to them.
            return super.onOptionsItemSelected(menuItem);
        }
    }

    // Setup Actionbar (Overflow) and Side Navigation Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu Item Overflow
        if (item.getItemId() == R.id.menu_overflow) {
            // The overflow item toggles the END drawer: it opens it when closed and closes it when
            // open.
            if (!mDrawerLayout.isDrawerOpen(GravityCompat.END))
                mDrawerLayout.openDrawer(GravityCompat.END);
            else
                mDrawerLayout.closeDrawer(GravityCompat.END);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Call<WebResponse<SettingsModel>> getCall() throws IOException {
        // Settings are requested for the current district id; the response becomes mData for
        // run().
        return mApiBuilder.getSettings(mCommonPref.getDistrictId());
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_district_promo, container, false);
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }


    private void autoSlider() {
        // Removing everything first keeps at most one tick pending, so calling this again restarts
        // the 3-second delay instead of doubling the speed.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(sliderRunnable, 3000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only on the first creation.
        MyApplication.getInstance().trackScreenView("District Promo Screen");
    }

    /**
     * Builds the screen from the settings response; nothing happens while mData is null.
     */
    @Override
    public void run() {

        // Language Menu
        if (mData == null) return;

        // The language entry is shown only when the settings list at least one language.
        if (mData.getLanguages() == null || mData.getLanguages().isEmpty()) {
            mMenu.findItem(R.id.menu_language).setVisible(false);
        } else {
            mMenu.findItem(R.id.menu_language).setVisible(true);
        }


        viewSchool.setEnabled(true);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The slider keeps a width-to-height ratio of 1.66, e.g. a width of 1080 px gives a height
        // of (int) (1080 / 1.66) = 650 px.
        int height = (int) (size.x / 1.66F);
        ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
        layoutParams.height = height;
        mPager.setLayoutParams(layoutParams);
        slidingImages = mData.getPromotions().getSlidersAsList();
        final ImageSliderFragmentAdapter sliderAdapter = new ImageSliderFragmentAdapter
                (getSupportFragmentManager(), slidingImages);

        subSlogan.setText(mData.getPromotions().getSubSlogan());
        slogan.setText(mData.getPromotions().getSlogan());
        // The adapter must be set before mIndicator.setViewPager below, since that indicator
        // library rejects a pager without an adapter.
        mPager.setAdapter(sliderAdapter);
        information.setText(mData.getPromotions().getInformation());

        // The first tick re-selects page 0 (see sliderRunnable), so the first visible slide comes
        // two delays after this call.
        autoSlider();
        mIndicator.setViewPager(mPager);

        //Logo Updated
        String logo_url = mData.getPromotions().getDistrict_logo_mobile_device();
        // A non-empty mobile logo URL wins; otherwise the screen density picks the high- or
        // low-resolution logo.
        if (logo_url != null && !logo_url.isEmpty()) {
            mCommonPref.setValue("keyLogoURL", logo_url);
        } else {
            int density = getResources().getDisplayMetrics().densityDpi;
            // DENSITY_XXHIGH is 480 dpi, so screens at 480 dpi or more get the high-resolution
            // logo.
            if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                mCommonPref.setValue("keyLogoURL", mData.getPromotions()
                        .getHighResDistrictLogo());
            } else {
                mCommonPref.setValue("keyLogoURL", mData.getPromotions()
                        .getLowResDistrictLogo());
            }
        }

        // Updated favorite status
        String favoriteStatus = mData.getFavoriteSchoolStatus();
        mCommonPref.setValue("keyFavouriteSchoolStatus", favoriteStatus);
        data = mData.getPromotions().getMobile_buttons();
        // Only the exact, case-sensitive string "Yes" enables ingredients or allergens; "yes" or
        // "Y" store false.
        mCommonPref.setValue("keyIngredientEnable", mData.getShowIngredients().equals
                ("Yes"));
        mCommonPref.setValue("keyAllergenEnable", mData.getShowAllergens()
                .equals("Yes"));
        mCommonPref.setValue("keyPayForLunch", Utils.checkIfNull(mData
                .getPromotions().getPay_for_lunch()));
        mCommonPref.setValue("keyApplyForLunch", Utils.checkIfNull(mData
                .getPromotions().getApply_for_lunch()));
        mCommonPref.setValue("keyNewsAndUpdates", Utils.checkIfNull(mData
                .getPromotions().getNews_and_updates()));

        // Updated Logo
        Picasso.with(this)
                .load(mCommonPref.getLogoImageURL())
                .into(mLogo);
        // Tabs Updated
        this.mTabs.setSelectedTabIndicatorHeight(0);
        // With no button list, no link tabs are added and only the share tab below appears.
        final List<SettingsModel.MobileButton> buttons = mData.getPromotions()
                .getMobile_buttons();

        if (buttons != null) {
            // Four or more buttons make the tab row scrollable; fewer fit it into fixed tabs
            // across the width.
            if (buttons.size() >= 4) {
                this.mTabs.setTabGravity(TabLayout.GRAVITY_FILL);
                this.mTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                this.mTabs.setTabGravity(TabLayout.GRAVITY_FILL);
                this.mTabs.setTabMode(TabLayout.MODE_FIXED);
            }
            // Each button tab carries its MobileButton as the tag, which onTabSelected uses to
            // tell it from the share tab; false adds the tab without selecting it.
            for (SettingsModel.MobileButton m : buttons) {
                mTabs.addTab(mTabs.newTab()
                        .setCustomView(createTabItemView(m.getIcon(), m.getLabel()))
                        .setTag(m), false);
            }
        }
        // The share tab has no tag and an empty icon string, which createTabItemView turns into
        // the built-in share drawable.
        mTabs.addTab(mTabs.newTab().setCustomView(createTabItemView("", getResources().getString(R.string.share_app))), false);
    }


    // Tab Item View
    private View createTabItemView(String icon, String text) {
        // Inflates one tab view and gives its label a width of a fraction of the screen; it reads
        // mData, so it works only after settings have arrived.
        View view = LayoutInflater.from(this).inflate(R.layout.view_promo_custom_tab, null);
        TextView label = view.findViewById(R.id.promotabstextview);
        ImageView iconImage = view.findViewById(R.id.promotabsicon);
        label.setText(text);
        // An empty icon means the local share image; any other value is loaded by Picasso as an
        // image URL.
        if ("".equals(icon)) {
            iconImage.setImageResource(R.drawable.promo_share);
        } else {
            Picasso.with(this)
                    .load(icon)
                    .into(iconImage);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Label width follows the screen width: with 4 or more buttons width / 4.5 (1080 px gives
        // 240 px), otherwise width / 4 (1080 px gives 270 px).
        final int width = displayMetrics.widthPixels;
        final List<SettingsModel.MobileButton> buttons = mData.getPromotions().getMobile_buttons();
        LinearLayout.LayoutParams lp = null;
        if (buttons != null) {
            if (buttons.size() >= 4) {
                lp = new LinearLayout.LayoutParams((int) (width / 4.5), LinearLayout
                        .LayoutParams.MATCH_PARENT);
            } else {
                lp = new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.MATCH_PARENT);
            }
        } else {
            lp = new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        label.setLayoutParams(lp);
        return view;
    }

    /**
     * A tab without a tag is the share tab and opens a share chooser; any other tab opens its
     * button's URL.
     */
    @Override public void onTabSelected(TabLayout.Tab tab) {
        if(tab.getTag() == null) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The shared text is the Play Store details link for this app's package name.
            String shareBody = "https://play" +
                    ".google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else {
            SettingsModel.MobileButton button = (SettingsModel.MobileButton) tab.getTag();
            onLaunchIntentURL(button.getUrl());
        }
    }


    @Override public void onTabUnselected(TabLayout.Tab tab) {

    }


    // Launch Intent Method for tab selected
    private void onLaunchIntentURL(String url) {
        // Skip empty URLs
        if (!url.equalsIgnoreCase("")) {
            // Opens the URL with whichever app handles ACTION_VIEW for it; the empty-string check
            // above skips buttons without a link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }


    /**
     * Does the same as onTabSelected, so tapping the tab that is already selected still shares or
     * opens its link.
     */
    @Override public void onTabReselected(TabLayout.Tab tab) {
        if(tab.getTag() == null) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = "https://play" +
                ".google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else {
            SettingsModel.MobileButton button = (SettingsModel.MobileButton) tab.getTag();
            onLaunchIntentURL(button.getUrl());
        }
    }

    @Override public void onDrawerSlide(View view, float v) {
    }

    @Override public void onDrawerOpened(View view) {
        // Favorites load on opening only while isFavoriteChanged() is true; onCreate stores true
        // under "keyFavoriteChanged" and populateFavoriteList stores false.
        if (mCommonPref.isFavoriteChanged()) populateFavoriteList();
    }

    @Override public void onDrawerClosed(View view) {

    }

    @Override public void onDrawerStateChanged(int i) {

    }
}
