/*
 * Reserves and paints a dotted divider below list rows. getItemOffsets adds the drawable's
 * intrinsic height under each item, except position 0 when hasHeader is set. onDraw then paints
 * the drawable into that gap across the padded width.
 */
package com.galdenor.animators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;

/**
 * recycler decorator which draw a dotted line
 */

public class RecyclerDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private boolean hasHeader;

    public RecyclerDecoration(Context context, boolean hasHeader) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.dotted_line);
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the adapter layout position, so only the item at position 0 is treated as the
        // header.
        if (hasHeader
                && parent.getChildLayoutPosition(view) == 0)
            return;
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        int initialCount = 0;
        // The header is skipped only while it is the first child on screen. Once it scrolls off,
        // child 0 is a normal row.
        if (hasHeader && childCount > 0 && parent.getChildLayoutPosition(parent.getChildAt(0)) == 0)
            initialCount++;

        // The loop stops before the last child, so nothing is drawn after the final visible item.
        // With the header on screen it starts at child 1.
        for (int i = initialCount; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin places the divider in the reserved offset below the margin.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
