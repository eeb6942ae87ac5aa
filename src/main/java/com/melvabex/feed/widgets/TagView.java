/*
 * Draws a rounded-rectangle tag with centred text: unselected tags get an outline and coloured
 * text, selected ones a filled box with white text. setTextAndColor supplies the text, colour
 * string, selection state and corner radius. It must be called before the first draw, because
 * onDraw parses the colour and draws the text. Without fixed sizes the tag measures 50 by 20 dp.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melvabex.common.utils.DensityUtils;

public class TagView extends View {
    private Paint paint;
    private int radius;
    private int mWidth, mHeight;
    private int unit_1dp;

    private String str_color;
    private String text;
    private Context context;

    private boolean isSelected = false;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // One dp in pixels, used as the stroke width and as the inset of the border.
        unit_1dp = DensityUtils.dp2px(context, 1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(unit_1dp);
        paint.setTextAlign(Paint.Align.CENTER);//居中对齐
        paint.setTextSize(DensityUtils.dp2px(context, 10));

        // Default corner radius, replaced by each setTextAndColor call.
        radius = DensityUtils.dp2px(context, 10);

    }


    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        // EXACTLY keeps the given size; AT_MOST caps 20 dp at the limit, e.g. 60 px at 3x density
        // against a 45 px limit gives 45; UNSPECIFIED takes 20 dp.
        if (specMode != MeasureSpec.EXACTLY) {
            int textHeight = DensityUtils.dp2px(context, 20);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(textHeight, specSize);
            } else {
                result = textHeight;
            }
        }

        return result;
    }


    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        // Same rule as measureHeight with a 50 dp default width.
        if (specMode != MeasureSpec.EXACTLY) {
            int textWidth = DensityUtils.dp2px(context, 50);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(textWidth, specSize);
            } else {
                result = textWidth;
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // parseColor throws IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(str_color));
        paint.setStyle(isSelected ? Paint.Style.FILL : Paint.Style.STROKE);
        // Insetting by the stroke width keeps the border line inside the view bounds.
        canvas.drawRoundRect(new RectF(unit_1dp, unit_1dp, mWidth - unit_1dp, mHeight - unit_1dp)
                , radius, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isSelected ? Color.WHITE : Color.parseColor(str_color));

        // The baseline sits at two thirds of the height, e.g. 40 px in a 60 px tag; the centre
        // alignment set in init makes mWidth / 2 the middle of the text.
        canvas.drawText(text, mWidth / 2, mHeight * 2 / 3, paint);

        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are kept in fields for onDraw.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }


    /**
     * @param str_color 颜色值
     */
    public void setTextAndColor(String text, String str_color, boolean isSelected, int radius) {
        this.text = text;
        this.str_color = str_color;
        this.isSelected = isSelected;
        this.radius = radius;
        // invalidate only redraws; the view is not measured again.
        invalidate();

    }
}
