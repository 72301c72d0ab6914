/*
 * Shows the details of one dish: the feedback fragment is attached in onCreate, getCall supplies
 * the dish request to BaseScreen, and run() fills the view from mData. run() reads mData, so it
 * relies on that field being filled before it is called. Each optional section (description,
 * allergens, labels, serving size, nutrients, ingredients) is made visible only when its data is
 * non-empty. The wrapper layScreenMain is revealed by whichever of description, allergens,
 * nutrients or ingredients shows first. If the data fails to load, mFailedRunnable hides the image
 * header and collapses the app bar.
 */
package com.galdenor.screens;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.galdenor.R;
import com.galdenor.adapters.LabelRecyclerAdapter;
import com.galdenor.adapters.NutrientRecyclerAdapter;
import com.galdenor.adapters.allergens.AllergenRecyclerAdapter;
import com.galdenor.annotations.DisableTitle;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.annotations.OverrideCoordinatorLayout;
import com.galdenor.fragments.FeedbackFragment;
import com.galdenor.models.DishDescriptionModel;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

@DisableTitle
@IgnoreToolBarMenu
@OverrideCoordinatorLayout(baselayoutid = "base_layout", coordinatorid = "coordinatorLayout")
public class DishDescriptionScreen extends BaseScreen<DishDescriptionModel> {

    /**
     * Looked up once in onCreate so that run() can set the collapsed-header title without
     * searching the views again.
     */
    private CollapsingToolbarLayout mCollapsingToolbar;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds a strong reference to
     * stop the callback from being collected while the image loads.
     */
    private Target mTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCollapsingToolbar = findViewById(R.id.collapsingToolbar);

        // Copies both ids from the launching Intent into the fragment's arguments, along with a
        // fixed fb_type of 2.
        Bundle bundle = new Bundle();
        bundle.putString("dish_id", getIntent().getStringExtra("dish_id"));
        bundle.putString("school_id", getIntent().getStringExtra("school_id"));
        bundle.putInt("fb_type", 2);

        // Passes feedbackFragContainer as an id argument to the fragment's factory, separate from
        // the feedbackFrag view it is added to.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.feedbackFrag, FeedbackFragment.newInstance(bundle, R.id.feedbackFragContainer), null)
                .commit();
    }

    @Override
    protected Call<WebResponse<DishDescriptionModel>> getCall() throws IOException {
        // Builds the request from the district id in preferences and the dish id extra; the school
        // id is only passed to the feedback fragment.
        return mApiBuilder.getDishDescription(mCommonPref.getDistrictId(), getIntent().getStringExtra("dish_id"));
    }

    @Override
    protected Runnable getFailStatusImpl() {
        // Given to BaseScreen as the action for a failed load.
        return mFailedRunnable;
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_dish_description, container, false);
    }

    private Runnable mFailedRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the image header and collapses the app bar with animation, so no empty image
            // area is left when there is no data.
            findViewById(R.id.imgContainer).setVisibility(View.GONE);
            ((AppBarLayout) findViewById(R.id.appBarLayout)).setExpanded(false, true);
        }
    };

    /**
     * Binds the same nutrient list to two side-by-side lists, one adapter per list; the second
     * argument (0 or 1) is the only thing that tells the two adapters apart.
     */
    private void setNutrientList(ArrayList<DishDescriptionModel.Nutrient> nutrients) {

        RecyclerView listNutrientName = findViewById(R.id.listNutrientName);
        RecyclerView listNutrientQty = findViewById(R.id.listNutrientQty);

        listNutrientName.setLayoutManager(new LinearLayoutManager(this));
        listNutrientQty.setLayoutManager(new LinearLayoutManager(this));

        listNutrientName.setAdapter(new NutrientRecyclerAdapter(nutrients, 0));
        listNutrientQty.setAdapter(new NutrientRecyclerAdapter(nutrients, 1));
    }

    private void formatIngredientList(ArrayList<DishDescriptionModel.Ingredient> ingredients) {

        // Does nothing when the list is null or empty, or when ingredients are turned off in
        // preferences, so the section stays in its default state.
        if (ingredients == null || ingredients.isEmpty() || !mCommonPref.isIngredientEnable())
            return;

        findViewById(R.id.layIngredientTextContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.layScreenMain).setVisibility(View.VISIBLE);

        StringBuilder ingredientFormatted = new StringBuilder();

        // Builds HTML with each title in bold and any sub-ingredients after a colon; for example,
        // A with sub-ingredient "x" followed by B with none gives "<b>A</b>: x <b>B</b>.".
        for (int i = 0; i < ingredients.size(); i++) {

            DishDescriptionModel.Ingredient object = ingredients.get(i);
            // An entry with an empty title adds no text, but the separator step below still runs
            // for it.
            if (object.getTitle() != null && !object.getTitle().isEmpty()) {

                if (i != 0)
                    ingredientFormatted.append(" ");

                ingredientFormatted.append("<b>").append(object.getTitle()).append("</b>");

                if (object.getSubIngredients() != null && !object.getSubIngredients().isEmpty())
                    ingredientFormatted.append(": ").append(object.getSubIngredients());
            }

            // A comma is added only after entries with no sub-ingredients, and a period only after
            // the last one, so a closing sub-ingredient list ends without punctuation.
            boolean noSubIngredients = object.getSubIngredients() == null || object.getSubIngredients().isEmpty();
            if (i == ingredients.size() - 1) {
                if (noSubIngredients)
                    ingredientFormatted.append(".");
            } else {
                if (noSubIngredients)
                    ingredientFormatted.append(", ");
            }
        }

        ((TextView) findViewById(R.id.txtIngredientContent)).setText(Html.fromHtml(ingredientFormatted.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Dish Description Screen");
    }

    @Override
    public void run() {

        // The action bar and the collapsing toolbar both get the dish title, but only when an
        // action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mData.getTitle());
            mCollapsingToolbar.setTitle(mData.getTitle());
        }

        ((TextView) findViewById(R.id.txtTitle)).setText(mData.getTitle());

        try {
            // The callbacks show a loading background while fetching, swap in the bitmap on
            // success, and hide the image header on failure.
            mTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Clears the loading background so that it does not show around the loaded
                    // bitmap.
                    findViewById(R.id.imgMainDish).setBackgroundResource(android.R.color.transparent);
                    ((ImageView) findViewById(R.id.imgMainDish)).setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    findViewById(R.id.imgContainer).setVisibility(View.GONE);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    findViewById(R.id.imgMainDish).setBackgroundResource(R.drawable.loading_big);
                }
            };

            // The big_screen boolean resource chooses the tablet image URL over the mobile one.
            String imgUrl = getResources().getBoolean(R.bool.big_screen) ? mData.getImages().getTablet() : mData.getImages().getMobile();
            Picasso.with(this).load(imgUrl).into(mTarget);

        } catch (Exception e) {
            // Any exception while building the request, for example when getImages() returns null,
            // hides the image header just as a failed load would.
            e.printStackTrace();
            findViewById(R.id.imgContainer).setVisibility(View.GONE);
        }

        View container = findViewById(R.id.dishDetailContainer);

        // A description reveals both the detail container and the main wrapper.
        if (mData.getDescription() != null && !mData.getDescription().isEmpty()) {

            TextView txtDescription = findViewById(R.id.description);
            txtDescription.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            findViewById(R.id.layScreenMain).setVisibility(View.VISIBLE);
            txtDescription.setText(mData.getDescription());
        }

        // Allergens are shown only when the list is non-empty and allergens are turned on in
        // preferences.
        if (mData.getAllergens() != null && !mData.getAllergens().isEmpty() && mCommonPref.isAllergenEnable()) {
            findViewById(R.id.layAllergenContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.layScreenMain).setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);

            RecyclerView rcvAllergen = findViewById(R.id.recyclerAllergens);
            // The column count comes from an integer resource, so it can differ by device
            // configuration.
            int spanCount = getResources().getInteger(R.integer.allergen_count_column);
            rcvAllergen.setLayoutManager(new GridLayoutManager(this, spanCount));
            // The false flag is passed as given; the label adapter below gets true.
            rcvAllergen.setAdapter(new AllergenRecyclerAdapter((ArrayList) mData.getAllergens(), false));
        }

        if (mData.getLabels() != null && !mData.getLabels().isEmpty()) {
            RecyclerView rcvLabel = findViewById(R.id.recyclerLabels);
            rcvLabel.setVisibility(View.VISIBLE);
            rcvLabel.setOverScrollMode(View.OVER_SCROLL_NEVER);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            // With reverse layout on, a horizontal list places its first label at the end of the
            // strip.
            layoutManager.setReverseLayout(true);

            rcvLabel.setLayoutManager(layoutManager);
            // Consume all touches so the label strip cannot be scrolled
            rcvLabel.setOnTouchListener((v, event) -> true);
            rcvLabel.setAdapter(new LabelRecyclerAdapter((ArrayList) mData.getLabels(), true));
        }

        // The serving size is shown as a localized label, a colon and the value; it stays hidden
        // when the value is empty.
        TextView servingSize = findViewById(R.id.txtServingSize);
        if (mData.getServingSize() != null && !mData.getServingSize().isEmpty()) {
            servingSize.setVisibility(View.VISIBLE);
            servingSize.setText(String.format("%s: %s", getString(R.string.serving_size), mData.getServingSize()));
        }

        // Only the nutrient section and the main wrapper are shown here; the lists themselves are
        // built in setNutrientList.
        if (mData.getNutrients() != null && !mData.getNutrients().isEmpty()) {

            findViewById(R.id.layNutrientContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.layScreenMain).setVisibility(View.VISIBLE);
            setNutrientList((ArrayList) mData.getNutrients());
        }

        // Called even when ingredients are null, because formatIngredientList checks for that
        // itself.
        formatIngredientList((ArrayList) mData.getIngredients());

        // Resets the scroll position once all the sections have been filled in.
        findViewById(R.id.nestedScrollView).scrollTo(0, 0); //Scroll to top

        final AppBarLayout appbar = findViewById(R.id.appBarLayout);
        // Posting the call delays expansion until the app bar has been laid out, which reopens the
        // header even if it was collapsed before.
        appbar.post(new Runnable() {
            @Override
            public void run() {
                appbar.setExpanded(true, true);
            }
        });
    }
}
