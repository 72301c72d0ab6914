/*
 * Home activity that shows schools and dishes under three tabs: favourite schools, all schools and
 * all dishes. Each tab handler sets the static listType, switches which of the four list views is
 * visible, and ends with callApi(). run() then reads listType and fills either the pinned-header
 * school list or the favourites RecyclerView from the SchoolModel in mData. The dishes tab makes
 * its own getAllDishes request and builds the pinned-header dish list from that response. One
 * search field serves both "all" tabs: a TextWatcher swaps the full list for a filtered
 * RecyclerView while the query is non-empty, and a touch listener clears the query when its close
 * icon is tapped.
 */
package com.galdenor.screens;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galdenor.R;
import com.galdenor.adapters.FavoriteSchoolListAdapter;
import com.galdenor.adapters.HomeDishSearchListAdapter;
import com.galdenor.adapters.HomeScreenDishesAdapter;
import com.galdenor.adapters.HomeScreenSchoolAdapter;
import com.galdenor.annotations.InsertLogo;
import com.galdenor.models.DishesModel;
import com.galdenor.models.SchoolModel;
import com.galdenor.utilities.CustomAPIHandler;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.Utils;
import com.galdenor.utilities.WebResponse;
import com.galdenor.views.PinnedHeaderListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@InsertLogo(id = 0)
public class HomeScreen
        extends BaseScreen<SchoolModel>
        implements TabLayout.OnTabSelectedListener {
    public static final int FAV_SCHOOL_LIST = 0;
    public static final int ALL_SCHOOL_LIST = 1;
    public static final int ALL_DISH_LIST = 2;
    /**
     * Static, so one value is shared by every instance of this screen; onTextChanged, run() and
     * onTabSelected branch on it, and it holds one of the three constants above.
     */
    public static int listType;
    /**
     * These static fields hold the views of the most recently created HomeScreen.
     */
    public static EditText searchField;
    public static TextView headerText;
    /**
     * The pinned-header lists show the full school and dish lists; favoriteListView shows
     * favourites or school search results, and dishesSearchListView shows dish search results.
     */
    private PinnedHeaderListView schoolListView, dishesListView;
    private RecyclerView favoriteListView, dishesSearchListView;
    /**
     * Flattened dishes from the last getAllDishes response with status 1; null until the dishes
     * tab has loaded once.
     */
    private List<DishesModel.DishesListModel> dishesList;
    private TabLayout mTabs;
    /**
     * Close icon shown at the end of the search field while it holds text; its width also sets the
     * tap area that clears the query.
     */
    private Drawable mClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchField = findViewById(R.id.search_field);

        favoriteListView = findViewById(R.id.my_fav_list);
        headerText = findViewById(R.id.headerText);
        dishesSearchListView = findViewById(R.id.dish_search_list);

        favoriteListView.setLayoutManager(new LinearLayoutManager(this));
        // Both RecyclerView adapters start empty and are refilled later through replace(); the
        // casts further down rely on these adapter types.
        favoriteListView.setAdapter(new FavoriteSchoolListAdapter(new ArrayList<>(), false));
        dishesSearchListView.setLayoutManager(new LinearLayoutManager(this));
        dishesSearchListView.setAdapter(new HomeDishSearchListAdapter(this, new ArrayList<>()));

        schoolListView = findViewById(R.id.my_school_list);
        dishesListView = findViewById(R.id.my_dishes_List);
        mTabs = findViewById(android.R.id.tabs);

        mTabs.addTab(mTabs
                .newTab()
                .setCustomView(R.layout.view_tab)
                .setIcon(R.drawable.fav_schools)
                .setText(R.string.my_schools));

        mTabs.addTab(mTabs
                .newTab()
                .setCustomView(R.layout.view_tab)
                .setIcon(R.drawable.all_schools)
                .setText(R.string.all_schools));

        mTabs.addTab(mTabs
                .newTab()
                .setCustomView(R.layout.view_tab)
                .setIcon(R.drawable.all_dishes)
                .setText(R.string.all_dishes));

        TabLayout.Tab selectedTab;
        // A saved favourite-school status of "1" opens on the favourites tab with the search field
        // hidden; any other value opens on all schools.
        if (mCommonPref.getFavouriteSchoolStatus().equals("1")) {
            selectedTab = mTabs.getTabAt(0);
            listType = FAV_SCHOOL_LIST;
            ((FavoriteSchoolListAdapter) favoriteListView.getAdapter()).setIsFavourite(true);
            schoolListView.setVisibility(View.GONE);
            searchField.setVisibility(View.GONE);
            // The TextWatcher is attached further down, so this clear does not reach
            // onTextChanged.
            searchField.setText("");
        } else {
            selectedTab = mTabs.getTabAt(1);
            listType = ALL_SCHOOL_LIST;
        }
        if (selectedTab != null) {
            selectedTab.select();
        }
        // The listener is added only after the initial select(), so that selection does not reach
        // onTabSelected and trigger its requests. That is why listType, the favourites flag and
        // visibility are set by hand above.
        mTabs.addOnTabSelectedListener(this);

        mClose = ContextCompat.getDrawable(this, R.drawable.close);
        // A tap makes the field focusable, focuses it and opens the soft keyboard for it.
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setFocusable(true);
                searchField.setFocusableInTouchMode(true);
                searchField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done closes the keyboard and consumes the action; other actions keep the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideSoftKeyboard(HomeScreen.this, v);
                    return true;
                }
                return false;
            }
        });

        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The hit area is the right edge of the field at full height: the icon width
                    // plus 40 px. For a 600 px wide field and a 48 px icon, touches with x from
                    // 512 to 600 count.
                    Rect bounds = new Rect(
                            v.getMeasuredWidth() - mClose.getBounds().width() - 40,
                            0,
                            v.getMeasuredWidth(),
                            v.getMeasuredHeight()
                    );
                    // Text is cleared on release only when some exists; otherwise the event goes
                    // to the view's own onTouchEvent, which keeps focus and the click listener
                    // working.
                    if (bounds.contains(x, y) && searchField.getText().length() > 0) {
                        searchField.setText("");
                        return true;
                    }
                }
                return v.onTouchEvent(event);
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In the all-schools mode, empty text restores the full list and the search icon,
                // and any text hides it and shows the close icon. The favourites adapter is then
                // refilled with every school in mData before searchFilter, so each query starts
                // from the whole list rather than from the previous result.
                if (listType == ALL_SCHOOL_LIST) {
                    if (s.toString().isEmpty()) {
                        searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_tool, 0);
                        schoolListView.setVisibility(View.VISIBLE);
                        favoriteListView.setVisibility(View.GONE);
                    } else {
                        schoolListView.setVisibility(View.GONE);
                        favoriteListView.setVisibility(View.VISIBLE);
                        searchField.setCompoundDrawablesWithIntrinsicBounds(null, null, mClose, null);
                    }
                    ((FavoriteSchoolListAdapter) favoriteListView.getAdapter()).replace(mData.getSchools());
                    ((FavoriteSchoolListAdapter) favoriteListView.getAdapter()).searchFilter(s.toString());
                } else if (listType == ALL_DISH_LIST) {
                    // Same switch for dishes, with dishesList as the source for the dish search
                    // adapter.
                    if (s.toString().isEmpty()) {
                        searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_tool, 0);
                        dishesListView.setVisibility(View.VISIBLE);
                        dishesSearchListView.setVisibility(View.GONE);
                    } else {
                        dishesListView.setVisibility(View.GONE);
                        dishesSearchListView.setVisibility(View.VISIBLE);
                        searchField.setCompoundDrawablesWithIntrinsicBounds(null, null, mClose, null);
                    }
                    ((HomeDishSearchListAdapter) dishesSearchListView.getAdapter()).replace(dishesList);
                    ((HomeDishSearchListAdapter) dishesSearchListView.getAdapter()).searchFilter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected Call<WebResponse<SchoolModel>> getCall()
            throws IOException {
        // Schools are fetched for the current district; onRestart compares this district with the
        // permanent one.
        return mApiBuilder
                .getSchools(mCommonPref.getRegisteredDeviceId(),
                        mCommonPref.getDistrictId());
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_home, container, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate, so the TabLayout keeps no reference to this
        // activity.
        mTabs.removeOnTabSelectedListener(this);
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }

    @Override
    public void run() {
        if (listType == ALL_SCHOOL_LIST) {
            // The adapter also serves as the scroll listener, and the pinned header view is
            // inflated into the list; fast scroll stays visible for the full list.
            HomeScreenSchoolAdapter adapter = new HomeScreenSchoolAdapter(this, mData, schoolListView);
            schoolListView.setVisibility(View.VISIBLE);
            schoolListView.setAdapter(adapter);
            schoolListView.setOnScrollListener(adapter);
            schoolListView.setPinnedHeaderView(LayoutInflater.from(this)
                    .inflate(R.layout.list_item_header, schoolListView, false));
            schoolListView.setFastScrollEnabled(true);
            schoolListView.setFastScrollAlwaysVisible(true);
        } else if (listType == FAV_SCHOOL_LIST) {
            // Favourites are the schools whose isFavourite() is 1; of four schools flagged 1, 0,
            // 1, 0, the first and third are shown. There is no dishes branch, because dish data
            // comes from the request in onTabSelected.
            List<SchoolModel.School> favList = new ArrayList<>();
            for (SchoolModel.School s : mData.getSchools()) {
                if (s.isFavourite() == 1) {
                    favList.add(s);
                }
            }
            schoolListView.setFastScrollEnabled(false);
            schoolListView.setFastScrollAlwaysVisible(false);
            favoriteListView.setVisibility(View.VISIBLE);
            ((FavoriteSchoolListAdapter) favoriteListView.getAdapter()).replace(favList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view on every resume, not only on creation.
        MyApplication.getInstance().trackScreenView("Home Screen");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Data is reloaded only when the active district is the permanent one and the
        // favourites-changed flag is set; in any other district nothing reloads, even if
        // favourites changed.
        if (mCommonPref.getDistrictId().equals(mCommonPref.getPermanentDistrictID())) {
            if (mCommonPref.isFavoriteChanged()) {
                callApi();
            }
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Utils.hideSoftKeyboard(this, searchField);
        boolean isFavouriteSchools = false;
        // Each case sets listType before its setText(""), so the watcher sees the new mode. In
        // mode 0 it matches no branch. In mode 1 its empty-text branch makes schoolListView
        // visible again after it is hidden here.
        switch (tab.getPosition()) {
            case 0:
                listType = FAV_SCHOOL_LIST;
                schoolListView.setVisibility(View.GONE);
                dishesSearchListView.setVisibility(View.GONE);
                dishesListView.setVisibility(View.GONE);
                searchField.setVisibility(View.GONE);
                searchField.setText("");
                favoriteListView.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                isFavouriteSchools = true;
                break;
            case 1:
                listType = ALL_SCHOOL_LIST;
                schoolListView.setVisibility(View.GONE);
                dishesSearchListView.setVisibility(View.GONE);
                dishesListView.setVisibility(View.GONE);
                favoriteListView.setVisibility(View.GONE);
                searchField.setVisibility(View.VISIBLE);
                searchField.setText("");
                searchField.setHint(R.string.search_school);
                headerText.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The field is shown with the dish hint. The setText("") below fires the watcher in
                // dishes mode, so a query typed on another tab is not left over the whole list.
                listType = ALL_DISH_LIST;
                searchField.setVisibility(View.VISIBLE);
                searchField.setText("");
                searchField.setHint(R.string.search_dish);
                schoolListView.setVisibility(View.GONE);
                dishesSearchListView.setVisibility(View.GONE);
                favoriteListView.setVisibility(View.GONE);
                dishesListView.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.GONE);
                mApiBuilder.getAllDishes(mCommonPref.getDistrictId())
                        .enqueue(new CustomAPIHandler<Map<String, List<DishesModel.DishesListModel>>>(this, true) {
                            @Override
                            public void run() {
                                // Here mData and mBody are the handler's own response fields, a
                                // map of dish lists, not the screen's SchoolModel. Status 1
                                // flattens the map values into dishesList in the map's iteration
                                // order; any other status leaves the previous list and adapter in
                                // place.
                                if (mBody.getStatus() == 1) {
                                    dishesList = new ArrayList<>();
                                    for (List<DishesModel.DishesListModel> data : mData.values()) {
                                        dishesList.addAll(data);
                                    }
                                    // The map keys are joined with no separator and passed to the
                                    // adapter; keys "A" and "B" give "AB".
                                    HomeScreenDishesAdapter adapter = new HomeScreenDishesAdapter(
                                            HomeScreen.this, dishesList, dishesListView, String.join("", mData.keySet()));
                                    dishesListView.setVisibility(View.VISIBLE);
                                    dishesListView.setAdapter(adapter);
                                    dishesListView.setOnScrollListener(adapter);
                                    dishesListView.setPinnedHeaderView(LayoutInflater.from(HomeScreen.this)
                                            .inflate(R.layout.list_item_header, dishesListView, false));
                                    dishesListView.setFastScrollEnabled(true);
                                    dishesListView.setFastScrollAlwaysVisible(true);
                                }
                            }
                        });
                break;
        }
        // Only the school tabs set the shared favourites adapter's flag: true for tab 0, false for
        // tab 1.
        if (listType == ALL_SCHOOL_LIST || listType == FAV_SCHOOL_LIST) {
            ((FavoriteSchoolListAdapter) favoriteListView.getAdapter()).setIsFavourite(isFavouriteSchools);
        }
        // Runs for every tab, the dishes tab included; run() has no dishes branch, so nothing it
        // builds overwrites the dish list.
        callApi();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
