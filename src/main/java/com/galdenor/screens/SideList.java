/*
 * Shows a list of menu items handed over by the starting intent. onCreate parses the KEY_MENU
 * extra from JSON into MenuModel.Item objects with Gson and binds them to the sideLV RecyclerView
 * through DishesAdapter. The KEY_TITLE extra becomes the screen title, and KEY_SHOW_CARBS is
 * passed on to the adapter. The screen makes no network request of its own: getCall and
 * getFailStatusImpl return null and run does nothing.
 */
package com.galdenor.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdenor.R;
import com.galdenor.adapters.DishesAdapter;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.models.MenuModel;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;

@IgnoreToolBarMenu
@IgnoreApiCall
public class SideList extends BaseScreen<Void> {
    public static final String KEY_MENU = "keyMenus";
    public static final String KEY_TITLE = "keyTitle";
    /**
     * Read with a default of false, so callers that omit this extra get the adapter's no-carbs
     * mode.
     */
    public static final String KEY_SHOW_CARBS = "keyShowCarbs";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MenuModel.Item> mItems = null;
        String itemsArr = getIntent().getStringExtra(KEY_MENU);
        if (itemsArr != null) {
            Gson gson= new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MenuModel.Item objects instead of untyped maps.
            Type listType = new TypeToken<List<MenuModel.Item>>(){}.getType();
            mItems = gson.fromJson(itemsArr,listType);
        }

        RecyclerView mRecyclerView = findViewById(R.id.sideLV);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        // Without the KEY_MENU extra no adapter is set, so the list stays empty, but the title is
        // still applied.
        if (mItems != null)
        mRecyclerView.setAdapter(new DishesAdapter(this, mItems,getIntent().getBooleanExtra(KEY_SHOW_CARBS,false)));
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_side_list,container,false);
    }


    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Side screen");
    }

    @Override
    public void run() {

    }

    @Override
    protected Call<WebResponse<Void>> getCall() throws IOException {
        return null;
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }
}
