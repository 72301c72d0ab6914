/*
 * Stand-in for the com.viewpagerindicator library (see PageIndicator): one circle per page of the
 * pager, the current page's filled.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

    private final float mRadius;
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub uses a fixed radius and fixed colours and hands attrs only to View. The
        // library's indicator reads its styling from XML attributes.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mFill.setColor(Color.WHITE);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setStrokeWidth(mRadius / 3);
        mStroke.setColor(Color.DKGRAY);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mPager = view;
        mPager.addOnPageChangeListener(this);
        mCurrentPage = mPager.getCurrentItem();
        invalidate();
    }

    private int getCount() {
        return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float gap = 3 * mRadius;
        float x = (getWidth() - (count - 1) * gap) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += gap) {
            if (i == mCurrentPage)
                canvas.drawCircle(x, y, mRadius, mFill);
            canvas.drawCircle(x, y, mRadius, mStroke);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    /**
     * This stub leaves the body empty. The library's indicator uses the scroll offset to move the
     * filled circle during a swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
