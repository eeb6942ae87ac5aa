package com.melvabex.common.weigdt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to rounded corners: all four, or only the chosen ones.
 */
public class RoundCornerImageView extends ImageView {

    public static final int DIRECTION_TOP_LEFT = 1;
    public static final int DIRECTION_TOP_RIGHT = 2;
    public static final int DIRECTION_BOTTOM_LEFT = 4;
    public static final int DIRECTION_BOTTOM_RIGHT = 8;

    private int radius;
    private int directions = DIRECTION_TOP_LEFT | DIRECTION_TOP_RIGHT | DIRECTION_BOTTOM_LEFT | DIRECTION_BOTTOM_RIGHT;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        this.directions = DIRECTION_TOP_LEFT | DIRECTION_TOP_RIGHT | DIRECTION_BOTTOM_LEFT | DIRECTION_BOTTOM_RIGHT;
        invalidate();
    }

    public void setDirectionAndRadius(int radius, int... directions) {
        this.radius = radius;
        int d = 0;
        for (int dir : directions) {
            d |= dir;
        }
        this.directions = d;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            float r = radius;
            float tl = (directions & DIRECTION_TOP_LEFT) != 0 ? r : 0;
            float tr = (directions & DIRECTION_TOP_RIGHT) != 0 ? r : 0;
            float br = (directions & DIRECTION_BOTTOM_RIGHT) != 0 ? r : 0;
            float bl = (directions & DIRECTION_BOTTOM_LEFT) != 0 ? r : 0;
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
