/*
 * Draws a round progress indicator: a stroked ring and, clipped inside it, a filled wave whose
 * level follows setPercent. onMeasure sizes the view and builds the wave path, the clip circle and
 * the step speed that onDraw needs. Each onDraw schedules the next one after 50 ms, shifting the
 * wave sideways by speed and upward by the percent of the height. At 0 or 100 percent nothing
 * visible is drawn.
 */
package com.melvabex.downmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.melvabex.common.utils.DensityUtils;

public class CustomWaterWaveView extends View {

    private int        mWidth;

    private int        mHeight;

    private Paint      paint;

    private Path       path;

    private Path       circlePath;

    private int        xOffSet = 0;

    private int        speed;

    /**
     * Fill level from 0 to 100, set by setPercent.
     */
    private float      percent = 0;

    private Context    context;

    public CustomWaterWaveView(Context context) {
        this(context, null, 0);
    }

    public CustomWaterWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff57d1b3);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 3.0F));
    }

    /**

    * 测量

    */

    private int measure(int origin) {

        int result = 0;

        int mode = MeasureSpec.getMode(origin);

        int val = MeasureSpec.getSize(origin);

        // EXACTLY takes the given size; AT_MOST caps the 56 dp default at the given size, so
        // AT_MOST 100 with a larger default gives 100; UNSPECIFIED gives the default.
        if (mode == MeasureSpec.EXACTLY) {

            result = val;

        } else {

            // set the default value
            result = DensityUtils.dpToPx(getContext(), 56.0F);
            if (mode == MeasureSpec.AT_MOST) {

                result = Math.min(result, val);

            }

        }

        return result;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scheduled before drawing, so frames keep coming about every 50 ms even at 0 or 100
        // percent, and setPercent needs no invalidate of its own.
        postInvalidateDelayed(50);
        if (0 == percent || 100 == percent) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - speed / 2, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.clipPath(circlePath);
            xOffSet += speed;
            // With mWidth 300 and speed 6, xOffSet steps 0, 6, up to 294, then returns to 0.
            xOffSet %= mWidth;
            // Raises the wave baseline by percent of the height: at percent 40 and mHeight 200 it
            // moves from y 200 to y 120.
            canvas.translate(-xOffSet, -mHeight * percent * 1.0f / 100);
            canvas.drawPath(path, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = measure(widthMeasureSpec);
        mHeight = measure(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
        // two wave periods over twice the width, so shifting by xOffSet (mod width) wraps seamlessly
        path = new Path();
        path.moveTo(0, mHeight);
        path.quadTo(1.0f * mWidth / 4, 19.0f * mHeight / 20, 1.0f * mWidth / 2, mHeight);

        path.quadTo(3.0f * mWidth / 4, 21.0f * mHeight / 20, 1.0f * mWidth, mHeight);
        path.quadTo(5.0f * mWidth / 4, 19.0f * mHeight / 20, 3.0f * mWidth / 2, mHeight);
        path.quadTo(7.0f * mWidth / 4, 21.0f * mHeight / 20, 2.0f * mWidth, mHeight);

        path.lineTo(2.0f * mWidth, 2.0f * mHeight);
        path.lineTo(0, 2.0f * mHeight);
        path.close();
        circlePath = new Path();
        circlePath.addCircle(mWidth / 2, mHeight / 2, mWidth / 2, Path.Direction.CCW);

        speed = DensityUtils.dpToPx(getContext(), 2.0F);

    }

    public void setPercent(int percent) {
        this.percent = (float) percent;
    }

}
