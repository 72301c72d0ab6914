/*
 * Draws a header view over a ListView without adding it as a child: the header is measured and
 * laid out by hand, placed by configureHeaderView from the adapter's state for a row, and painted
 * last in dispatchDraw. The adapter must implement PinnedHeaderAdapter; it picks the state and
 * fills the header with the row's section at a given alpha. Layout runs configureHeaderView for
 * the first visible position, and other callers can run it for a given position.
 */
package com.galdenor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws the current section's header pinned on top of the list. The next section's
 * first row pushes it up. The adapter tells the header's state and fills it.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /**
         * Any value other than VISIBLE or PUSHED_UP hides the header, through the default branch.
         */
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean isHeaderVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // The next layout pass then measures and places the new header before it is drawn.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that doesn't implement PinnedHeaderAdapter makes this cast throw
        // ClassCastException after super has taken it; a null adapter stays null and
        // configureHeaderView returns early.
        mAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header gets the list's own measure specs, so it can take the list's width.
        if (mHeaderView != null)
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            // The header is first placed at the top; configureHeaderView then moves or hides it by
            // state.
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Places the header for the first visible row: hidden, pinned at the top, or pushed up by the
     * bottom of that row when it is the last of its section.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null)
            return;
        int width = mHeaderView.getMeasuredWidth(), height = mHeaderView.getMeasuredHeight();
        switch (mAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                mHeaderView.layout(0, 0, width, height);
                isHeaderVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                // Example: header height 40 and first row bottom 25 give y = -15, so the header
                // spans -15 to 25 with alpha 255 * 25 / 40 = 159; a row bottom of 40 or more
                // leaves y at 0 and alpha 255.
                if (firstView != null && firstView.getBottom() < height)
                    y = firstView.getBottom() - height;
                // Math.max keeps a zero-height header from dividing by zero.
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA * (height + y) / Math.max(height, 1));
                mHeaderView.layout(0, y, width, height + y);
                isHeaderVisible = true;
                break;
            default:
                isHeaderVisible = false;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows, so it covers them.
        if (isHeaderVisible)
            drawChild(canvas, mHeaderView, getDrawingTime());
    }
}
