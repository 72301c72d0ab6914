/*
 * Shows a school's menus for one weekday. A horizontal week strip picks the date, and the chosen
 * date plus any dish filter are sent as a menu request. The reply's first date is laid out as one
 * tab per meal group: each tab fills the menu list, and the selected menu fills the dish list. The
 * prev/next buttons, horizontal flings on the strip and the week adapter's callbacks move the
 * date, and each day change clears the lists and requests again. mDateSelected, mSelectedMenuID
 * and mFilterBuilder are shared state: the date and menu ID also feed the PDF download, and the
 * builder drives both the request filters and the toolbar filter icon.
 */
package com.galdenor.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.galdenor.R;
import com.galdenor.adapters.CalenderWeekAdapter;
import com.galdenor.adapters.DishesAdapter;
import com.galdenor.adapters.MenusAdapter;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.InsertLogo;
import com.galdenor.annotations.OverrideCoordinatorLayout;
import com.galdenor.filters.DishFilterBuilder;
import com.galdenor.filters.fragments.MainFilterFragment;
import com.galdenor.models.DownloadPDFModel;
import com.galdenor.models.MenuModel;
import com.galdenor.utilities.CustomAPIHandler;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.Utils;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

@IgnoreApiCall
@OverrideCoordinatorLayout(baselayoutid = "layScreenMain", coordinatorid = "coordinatorLayout")
@InsertLogo(id = 0)
public class CalenderScreen extends BaseScreen<MenuModel>
        implements View.OnClickListener, TabLayout.OnTabSelectedListener, DishFilterBuilder.OnFilterUpdateListener, MenusAdapter.OnMenuChangeListener {
    /**
     * Bundle key under which onSaveInstanceState stores the selected Calendar and onCreate reads
     * it back.
     */
    private static final String KEY_CALENDER_DATE = "keyDate";
    /**
     * Year-month-day pattern used for the date_start query value and the PDF request; Locale.US
     * keeps the digits unlocalized whatever the device language.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private RecyclerView recyclerDishes;
    private RecyclerView recyclerMenus;

    private CalenderWeekAdapter mWeekAdapter;
    private TabLayout mTabs;

    private DrawerLayout drawer;
    private CollapsingToolbarLayout mCollapsingToolbar;
    /**
     * The day whose menus are shown; starts as now, and is replaced by the restored value or by
     * the week adapter's selection.
     */
    private Calendar mDateSelected = Calendar.getInstance();
    /**
     * Position of the last selected meal-group tab, reused by run to reselect the same meal after
     * a reload.
     */
    private int MEAL_GROUP_STATE = 0;
    private int MENU_STATE = 0;

    /**
     * Holds both the user's chosen filters and the allergens, nutrients and ingredients offered
     * for the current day; whether it is empty decides what getCall sends and which filter icon
     * shows.
     */
    private DishFilterBuilder mFilterBuilder = new DishFilterBuilder();
    /**
     * Menu whose dishes are listed, sent with the PDF request; reset to empty on every day change.
     */
    private String mSelectedMenuID = "";

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Restores the saved day so recreating the screen keeps the same date.
        if (savedInstance != null && savedInstance.containsKey(KEY_CALENDER_DATE))
            mDateSelected = (Calendar) savedInstance.getSerializable(KEY_CALENDER_DATE);

        // Filter changes call back onUpdate, which refreshes the filter icon.
        mFilterBuilder.setUpdateListener(this);
        /*
         * Initialization of views.
         * */
        mTabs = findViewById(R.id.tabs);
        recyclerDishes = findViewById(R.id.dishLV);
        recyclerMenus = findViewById(R.id.menuLV);
        RecyclerView recyclerWeek = findViewById(R.id.calender_week_recycler);
        mCollapsingToolbar = findViewById(R.id.collapsingToolbar);
        // A transparent expanded title and a disabled built-in title keep the collapsing toolbar
        // from drawing its own title; the school name from the intent is set as the screen title
        // instead.
        mCollapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
        mCollapsingToolbar.setTitleEnabled(false);
        setTitle(getIntent().getStringExtra("school_name"));

        mTabs.addOnTabSelectedListener(this);

        findViewById(R.id.last_week).setOnClickListener(this);
        findViewById(R.id.next_week).setOnClickListener(this);
        /*
         * Initialization of dish and menu lists.
         * */

        recyclerDishes.setLayoutManager(new LinearLayoutManager(this));
        // The dish list starts with no data, and its carb display follows the saved preference
        // until showCarbs changes it.
        recyclerDishes.setAdapter(new DishesAdapter(this, null, mCommonPref.isCarbShow()));
        recyclerDishes.getItemAnimator().setAddDuration(250);
        recyclerDishes.getItemAnimator().setRemoveDuration(250);

        recyclerMenus.setLayoutManager(new LinearLayoutManager(this));
        // The screen is passed as the menu listener, so picking a menu here reaches onMenuChanged.
        recyclerMenus.setAdapter(new MenusAdapter(this, new ArrayList<MenuModel.Menu>(), this));
        recyclerMenus.getItemAnimator().setAddDuration(250);
        recyclerMenus.getItemAnimator().setRemoveDuration(250);

        //Skip weekends: move to the following Monday.
        if (mDateSelected.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            mDateSelected.add(Calendar.DAY_OF_YEAR, 2);
        // Worked cases: Saturday plus 2 days gives Monday, which fails this second check; Sunday
        // plus 1 day gives Monday.
        if (mDateSelected.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            mDateSelected.add(Calendar.DAY_OF_YEAR, 1);

        // The week adapter starts at the weekday-adjusted date and reports two events: a week
        // change, which updates the header label, and a day selection, which reloads.
        mWeekAdapter = new CalenderWeekAdapter(mDateSelected, new CalenderWeekAdapter.OnDateChangeListener() {
            @Override
            public void onWeekChanged(Calendar cal) {

                // Clones so that moving to Monday and Friday does not alter the adapter's
                // calendar.
                Calendar start = (Calendar) cal.clone();
                start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                Calendar end = (Calendar) cal.clone();
                end.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);

                Locale locale = CalenderScreen.this.getResources().getConfiguration().locale;
                String text;

                // When the week spans two months, the label is Monday's month-year, a slash, then
                // Friday's month-year; otherwise it is a single month-year.
                if (start.get(Calendar.MONTH) != end.get(Calendar.MONTH)) {
                    text = String.format(locale, "%tB-%tY/%tB-%tY",
                            start, start, end, end);
                } else {
                    text = String.format(locale, "%tB-%tY", start, start);
                }

                TextView date_today = findViewById(R.id.date_today);
                date_today.setText(text);
            }

            @Override
            public void onDateChanged(Calendar selected) {
                // A new day forgets the chosen menu and clears the tabs, lists and filters before
                // requesting again.
                mDateSelected = selected;
                mSelectedMenuID = "";
                clearList();
                callApi();
            }
        });
        recyclerWeek.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerWeek.setAdapter(mWeekAdapter);
        recyclerWeek.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerWeek.getItemAnimator().setAddDuration(250);
        recyclerWeek.getItemAnimator().setRemoveDuration(250);

        final GestureDetector gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {

                // Only flings that are more horizontal than vertical change the week; a positive
                // velocityX (finger moving right) goes back one week.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        mWeekAdapter.prev();
                    } else {
                        mWeekAdapter.next();
                    }
                }
                // Returning false leaves the fling unconsumed.
                return false;
            }
        });

        recyclerWeek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        // The first request for the initial day is sent only after both list adapters exist.
        callApi();

        /*
        * Initialization of Filter.
        * */
        getFragmentManager()
                .beginTransaction()
                .add(R.id.left_drawer, new MainFilterFragment(), null)
                .commitAllowingStateLoss();

        drawer = findViewById(R.id.drawer_layout);

        // Until the allergen agreement is accepted, the drawer cannot be swiped open;
        // onOptionsItemSelected unlocks it after acceptance.
        if (!(mCommonPref.getAllergenAgreementStatus()))
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //Download the menu PDF.
        FloatingActionButton fab = findViewById(R.id.share_menu_pdf);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("sdf", FORMAT.format(mDateSelected.getTime()));
                // Requests a PDF for the current school, menu and day; only a reply with status 1
                // opens MenuPDFScreen with the returned URL, and any other status does nothing
                // here.
                mApiBuilder.downloadMenuPDF(getSchoolId(), mSelectedMenuID, FORMAT.format(mDateSelected.getTime())).enqueue(new CustomAPIHandler<DownloadPDFModel>(CalenderScreen.this, true) {
                    @Override
                    public void run() {
                        if (mBody.getStatus() == 1) {
                            Intent intent = new Intent(CalenderScreen.this, MenuPDFScreen.class);
                            intent.putExtra("menu_pdf_url", mBody.getData().getPdf_url());
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the tab listener added in onCreate.
        mTabs.removeOnTabSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calender, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens the drawer directly once the agreement is accepted, and shows the
        // agreement dialog otherwise.
        if (item.getItemId() == R.id.menu_filter) {
            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Accepting stores the agreement, so later taps skip the dialog and
                            // later onCreate calls leave the drawer unlocked; any other button
                            // only dismisses.
                            CalenderScreen.this.mCommonPref.setValue("keyAllergenAgreement", true);
                            CalenderScreen.this.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            CalenderScreen.this.toggleFilter();
                            break;
                    }
                    dialogInterface.dismiss();
                }
            };
            if (mCommonPref.getAllergenAgreementStatus()) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                toggleFilter();
            } else {
                // The message view is looked up on the dialog returned by show(), because an
                // AlertDialog's views exist only once it is shown.
                TextView textView = Utils.getThemeAlertDialog(this, null)
                        .setTitle(R.string.allergen_agreement_title)
                        .setMessage(Utils.getAgreementText(getResources(), "http://api.school-menus.example/eula/"))
                        .setPositiveButton(R.string.continu, dialogListener).show()
                        .findViewById(android.R.id.message);

                if (textView != null) {
                    // Linkify marks the web URLs in the agreement text, and LinkMovementMethod is
                    // needed for taps on them to open.
                    Linkify.addLinks(textView, Linkify.WEB_URLS);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Call<WebResponse<MenuModel>> getCall() throws IOException {
        // map carries the query values and body the request body; menu_visibility is sent on every
        // request.
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> body = new HashMap<>();
        body.put("menu_visibility", "app");

        map.put("date_start", FORMAT.format(mDateSelected.getTime()));
        // The user's filters take priority; the saved-allergen fallback applies only while no tabs
        // are shown and the current district equals the permanent one.
        if (!mFilterBuilder.isEmpty()) {
            body.put("filters", mFilterBuilder.toJSON());
        } else {
            /* With no filter chosen, apply the saved allergens when nothing is shown yet
             * and the current district is the permanent one.
             * */
            if (mTabs.getVisibility() == View.GONE
                    && mCommonPref.getPermanentDistrictID().equalsIgnoreCase(mCommonPref.getDistrictId())) {
                // Saved allergens are loaded only to serialize them and are then cleared, so the
                // builder still reads as empty and the toolbar shows no active filter.
                mFilterBuilder.setFilterAllergens(mCommonPref.getAllergenList());
                body.put("filters", mFilterBuilder.toJSON());
                mFilterBuilder.clear();
            }
        }
        return mApiBuilder.getMenus(mCommonPref.getDistrictId(), getSchoolId(), body, map);
    }

    @Override
    protected Runnable getFailStatusImpl() {
        // Failure handling clears both lists and hides the tabs, through mFailureRunnable.
        return mFailureRunnable;
    }

    @Override
    protected View getParentView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.screen_calendar, parent , /*attachToParent*/false);
    }

    /**
     * A missing school_id extra becomes an empty string, so request builders never receive null.
     */
    public String getSchoolId() {
        String schoolId = getIntent().getStringExtra("school_id");
        if (schoolId == null) {
            schoolId = "";
        }
        return schoolId;
    }

    /**
     * Requests again without clearing the current lists.
     */
    public void refresh() {
        callApi();
    }

    /**
     * Resets the screen before a load: also drops the offered filter options and the user's
     * filters, so the next getCall may fall back to saved allergens.
     */
    public void clearList() {
        mTabs.removeAllTabs();
        mTabs.setVisibility(View.GONE);
        ((DishesAdapter) recyclerDishes.getAdapter()).clear();
        ((MenusAdapter) recyclerMenus.getAdapter()).clear();
        mFilterBuilder.setScreenIngredients(null);
        mFilterBuilder.setScreenNutrients(null);
        mFilterBuilder.setScreenAllergens(null);
        mFilterBuilder.clear();
    }

    /**
     * Clears the lists and tabs like clearList but keeps the filter builder as it is.
     */
    private Runnable mFailureRunnable = new Runnable() {
        @Override
        public void run() {
            DishesAdapter adapter = (DishesAdapter) recyclerDishes.getAdapter();
            MenusAdapter menusAdapter = (MenusAdapter) recyclerMenus.getAdapter();
            menusAdapter.clear();
            adapter.clear();
            mTabs.removeAllTabs();
            mTabs.setVisibility(View.GONE);
        }
    };

    /**
     * Closing the drawer also calls onUpdate, so the icon reflects choices made in the drawer.
     */
    public void toggleFilter() {
        if (!drawer.isDrawerOpen(findViewById(R.id.left_drawer))) {
            drawer.openDrawer(findViewById(R.id.left_drawer));
        } else {
            drawer.closeDrawers();
            onUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back pops stacked filter fragments first, closes the open drawer when none are stacked,
        // and otherwise leaves the screen.
        if (drawer.isDrawerOpen(findViewById(R.id.left_drawer)) && getFragmentManager().getBackStackEntryCount() == 0) {
            drawer.closeDrawers();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The buttons move the week like flings do; the adapter then reports the change through
        // its listener.
        if (view.getId() == R.id.next_week)
            mWeekAdapter.next();
        else if (view.getId() == R.id.last_week)
            mWeekAdapter.prev();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_CALENDER_DATE, mDateSelected);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Calendar Screen");

        // Flags raised elsewhere force a full reload; they are reset first, so each change reloads
        // only once.
        if (mCommonPref.isAllergensChanged() || mCommonPref.isDistrictChanged()) {
            mCommonPref.setValue("keyAllergensChanged", false);
            mCommonPref.setValue("keyDistrictChanged", false);
            clearList();
            callApi();
        }
    }

    public void showCarbs(boolean show) {
        ((DishesAdapter) recyclerDishes.getAdapter()).showCarb(show);
    }

    public DishFilterBuilder getFilterBuilder() {
        return mFilterBuilder;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tags hold the MealGroup set in run; a tab without a tag is ignored.
        MenuModel.MealGroup item = (MenuModel.MealGroup) tab.getTag();
        if (item != null) {
            MEAL_GROUP_STATE = tab.getPosition();
            MenusAdapter menusAdapter = (MenusAdapter) recyclerMenus.getAdapter();
            // An empty menu list clears both lists; a null list passes this check and fails inside
            // the try, which then goes to onFailure.
            if (item.getMenus() != null && item.getMenus().isEmpty()) {
                DishesAdapter dishesAdapter = (DishesAdapter) recyclerDishes.getAdapter();
                dishesAdapter.clear();
                menusAdapter.clear();
                return;
            }
            try {
                menusAdapter.setDataSet(item.getMenus());
                // Shows the menu at the position the menus adapter reports; a position beyond the
                // group's menus throws and is routed to onFailure.
                onMenuChanged(item.getMenus().get(menusAdapter.getItemPosition()));
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                onFailure(null, e);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onMenuChanged(MenuModel.Menu menu) {
        // Records the menu for the PDF request and replaces the dishes; null items give an empty
        // dish list.
        mSelectedMenuID = menu.getMenuId();
        DishesAdapter mDishAdapter = (DishesAdapter) recyclerDishes.getAdapter();
        mDishAdapter.clear();
        if (menu.getItems() != null)
            mDishAdapter.setDataSet(menu.getItems());
        else
            mDishAdapter.setDataSet(new ArrayList<>());
    }

    @Override
    public void run() {
        DishesAdapter dishesAdapter = (DishesAdapter) recyclerDishes.getAdapter();
        MenuModel.Date date = mData.getDatesMap().getFirst();
        String holiday = date.getHoliday();
        String holiday_image = date.getHolidayImage();
        mTabs.removeAllTabs();
        dishesAdapter.clear();
        if ((holiday != null && !holiday.isEmpty())) {
            showSnack(holiday, holiday_image, 1);
        } else {
            int icon;
            List<MenuModel.MealGroup> mealGroups = date.getMealGroups();
            TabLayout.Tab newTab;
            // Four or more meal groups get scrollable, centered tabs; fewer fill the width.
            if (mealGroups.size() >= 4) {
                mTabs.setTabGravity(TabLayout.GRAVITY_CENTER);
                mTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mTabs.setTabGravity(TabLayout.GRAVITY_FILL);
                mTabs.setTabMode(TabLayout.MODE_FIXED);
            }
            for (MenuModel.MealGroup mealGroup : mealGroups) {
                // Icon by code: L is lunch, S is supper, and BF or any other code is breakfast.
                switch (mealGroup.getCode()) {
                    case "L":
                        icon = R.drawable.lunch;
                        break;
                    case "S":
                        icon = R.drawable.supper;
                        break;
                    case "BF":
                    default:
                        icon = R.drawable.breakfast;
                }
                newTab = mTabs.newTab()
                        .setCustomView(R.layout.view_tab)
                        .setIcon(icon)
                        .setText(mealGroup.getTitle())
                        .setTag(mealGroup);
                // Tabs are added unselected, so onTabSelected fires only for the tab chosen below.
                mTabs.addTab(newTab, /*setSelected*/false);
            }

            if (mTabs.getTabCount() > 0) {
                // With MEAL_GROUP_STATE 2 and three tabs, the third tab is reselected; with only
                // two tabs, the first is used. Selecting it runs onTabSelected, which fills both
                // lists.
                TabLayout.Tab selectedTab = mTabs.getTabAt(mTabs.getTabCount() > MEAL_GROUP_STATE ? MEAL_GROUP_STATE : 0);
                if (selectedTab != null) {
                    selectedTab.select();
                }
                mTabs.setVisibility(View.VISIBLE);
            }

            // Offered filter options are refreshed only when no user filter is set, so an active
            // filter keeps the options it was chosen from.
            if (mFilterBuilder.isEmpty()) {
                mFilterBuilder.setScreenAllergens(date.getMetaDay().getFilters().getAllergens());
                mFilterBuilder.setScreenNutrients(date.getMetaDay().getFilters().getNutrients());
                mFilterBuilder.setScreenIngredients(date.getMetaDay().getFilters().getIngredient());
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The icon shows filtered whenever the builder holds any filter.
        menu.findItem(R.id.menu_filter).setIcon(!mFilterBuilder.isEmpty() ? R.drawable.filtered : R.drawable.unfiltered);
        return true;
    }

    @Override
    public void onUpdate() {
        // Invalidating the menu reruns onPrepareOptionsMenu, which picks the icon.
        invalidateOptionsMenu();
    }
}
