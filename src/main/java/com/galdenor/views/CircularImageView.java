/*
 * Shows the ImageView's picture cut to a circle and outlines that circle with a thin light-gray
 * ring. onMeasure rebuilds the circle path from the measured size, and onDraw uses the same path
 * first as a clip and then as the outline, so the shape follows the latest measure pass.
 */
package com.galdenor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {
    private Path mCircularPath;

    /**
     * Static, so one Paint is shared by every instance; changing it restyles the ring on all of
     * these views at once.
     */
    public static final Paint mPaint;

    private static final float mBorderThickness = 2.0F;

    static {
        mPaint = new Paint();
        mPaint.setColor(Color.LTGRAY);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderThickness);
    }

    public CircularImageView(Context c) {
        super(c);
        mCircularPath = new Path();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircularPath = new Path();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCircularPath = new Path();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mCircularPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The clip is applied before super.onDraw so image pixels outside the circle are dropped.
        // It is restored before the stroke so the ring is drawn in full rather than only its inner
        // half.
        canvas.clipPath(mCircularPath);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawPath(mCircularPath, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCircularPath.reset();
        // The radius is half the width minus 10 px (2 × 5). For example, width 100 gives centre
        // (50, height/2) and radius 40. Only the width sets the radius, so a tall view still gets
        // a circle sized by its width.
        mCircularPath.addCircle(getMeasuredWidth() / 2.0F, getMeasuredHeight() / 2.0F, getMeasuredWidth() / 2.0F - mBorderThickness * 5, Path.Direction.CW);
        mCircularPath.close();
    }
}
