/*
 * A star check box that can swap to a spinner while it toggles a school's favourite state on the
 * server. A click on the star gets the school at the bound position from the listener and marks it
 * in progress. It shows the spinner and enqueues a toggle request with the stored district and
 * registered device ids. On success the callback writes the new favourite flag into the model,
 * flips the star only if this view still shows that item, and tells the listener. Clicks do
 * nothing until setFavoriteListener is called, and setPosition must track the row being shown.
 */
package com.galdenor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galdenor.R;
import com.galdenor.models.SchoolModel;
import com.galdenor.utilities.ApiBuilder;
import com.galdenor.utilities.CommonPref;
import com.galdenor.utilities.CustomAPIHandler;
import com.galdenor.utilities.WebResponse;

import retrofit2.Call;

public class FavouriteCheckBox extends FrameLayout implements View.OnClickListener {

    /**
     * Supplies schools by position and receives click and result callbacks. While it is null, star
     * clicks are ignored.
     */
    private OnFavoriteCheckedListener mListener;
    private CheckBox mCheckBox;
    private ProgressBar mProgress;
    /**
     * Position of the row this view currently shows. The callback compares it with the position
     * captured at click time.
     */
    private int mPosition;

    private ApiBuilder mBuilder;
    private CommonPref mPreferences;

    public FavouriteCheckBox(Context context) {
        super(context);
        init();
    }

    public FavouriteCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavouriteCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addView(inflater.inflate(R.layout.check_box_frag, this, false));
        mProgress = findViewById(R.id.progressBar);
        mCheckBox = findViewById(R.id.btnStar);
        mBuilder = ApiBuilder.getInstance(getContext());
        mPreferences = CommonPref.getInstance(getContext());
        mCheckBox.setOnClickListener(this);
        // The frame also routes its own clicks here, but only a view whose id is btnStar starts a
        // toggle.
        setOnClickListener(this);
    }

    public interface OnFavoriteCheckedListener {
        SchoolModel.School getSchool(int position);

        int getCurrentPosition(SchoolModel.School school);

        void OnFavoriteClicked(View view, int what);

        void OnFavoriteProcessed(View view, boolean success, int what);
    }


    /**
     * Base class with empty callbacks. Its getCurrentPosition returns -1, which the callback reads
     * as "not found", falling back to the clicked position.
     */
    public abstract static class SimpleOnFavoriteCheckedListener implements OnFavoriteCheckedListener {

        @Override
        public void OnFavoriteClicked(View view, int what) {

        }

        @Override
        public void OnFavoriteProcessed(View view, boolean success, int what) {

        }

        @Override
        public int getCurrentPosition(SchoolModel.School school) {
            return -1;
        }
    }

    public void setFavoriteListener(OnFavoriteCheckedListener l) {
        this.mListener = l;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * The star uses the selected state, not the checked state, to show favourite. The callback
     * reads this state to decide the new value.
     */
    public void setFavorite(boolean isFavorite) {
        mCheckBox.setSelected(isFavorite);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnStar) {
            if (mListener != null) {
                showProgress();
                // The in-progress flag lives on the model. commonTask clears it on both success
                // and failure.
                mListener.getSchool(mPosition).inProgress = true;
                mListener.OnFavoriteClicked(v, mPosition);

                mBuilder.toggleFavourite(
                        mListener.getSchool(mPosition).getSchoolId()
                        , mPreferences.getDistrictId()
                        , mPreferences.getRegisteredDeviceId())
                        .enqueue(new CustomAPIHandler<String>(getContext(), false) {

                            // These are captured when the request is enqueued, so the response
                            // acts on the item that was clicked even if setPosition rebinds this
                            // view before it arrives.
                            final boolean isSelected = mCheckBox.isSelected();
                            final int position = mPosition;
                            final SchoolModel.School school = mListener.getSchool(mPosition);

                            @Override
                            public void run() {
                                // Example: the star was clicked at position 3, and the school has
                                // since moved to 5. If this view now shows 5, its star flips. If
                                // it shows 7, the star stays as it is, but the model is still
                                // updated.
                                int currentPosition = mListener.getCurrentPosition(school);

                                //fall back to the original position if the item could not be located
                                if (currentPosition == -1)
                                    currentPosition = position;

                                //if this view still shows the item than change star view
                                if (currentPosition == mPosition) {
                                    mCheckBox.setSelected(!isSelected);  //toggle star
                                }
                                //setting toggle fav value
                                school.setFavourite(!isSelected ? 1 : 0);

                                commonTask(true, currentPosition);
                            }

                            @Override
                            public void onFailure(Call<WebResponse<String>> call, Throwable t) {
                                super.onFailure(call, t);

                                // On failure the star and the model flag are left unchanged. The
                                // listener gets the original clicked position.
                                commonTask(false, position);
                            }

                            private void commonTask(boolean isSuccess, int position) {
                                //release operation for result
                                school.inProgress = false;
                                mListener.OnFavoriteProcessed(v, isSuccess, position);

                                //if successful than update values
                                if (isSuccess)
                                    mPreferences.setValue("keyFavoriteChanged", true);

                                //only hide if current callback matches with button position
                                if (position == mPosition)
                                    hideProgress();
                            }
                        });
            }
        }
    }

    public void showProgress() {
        mProgress.setVisibility(VISIBLE);
        // The star is made INVISIBLE rather than GONE, so it keeps its space and the frame does
        // not resize.
        mCheckBox.setVisibility(INVISIBLE);
        invalidate();
    }

    public void hideProgress() {
        mProgress.setVisibility(INVISIBLE);
        mCheckBox.setVisibility(VISIBLE);
        invalidate();
    }
}
