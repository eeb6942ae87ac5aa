/*
 * A draggable badge view: it draws a fixed drawable with a count string on top and lets the user
 * drag it around the activity window. onTouch turns raw touch deltas into new bounds, clamps them
 * to the window below the status bar, stores them in the public left/top/right/bottom fields and
 * requests layout. The overridden layout then applies those stored bounds instead of the parent's.
 * Outside a drag, layout accepts only the parent's first placement, so the view stays where it was
 * dropped.
 */
package com.ixtatec.assistant.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtatec.assistant.R;
import com.melvabex.common.utils.DensityUtils;

public class CheckMoveView extends View implements View.OnTouchListener {

    /**
     * These start from getLeft() and the other getters at construction, before any layout, and
     * onTouch overwrites them during a drag; layout reads them only while isDrag is true.
     */
    public int left = getLeft();
    public int right = getRight();
    public int top = getTop();
    public int bottom = getBottom();

    /**
     * Upper limit for dragging, so the view cannot be moved under the status bar.
     */
    private int stateBarHeight = 0;
    private int fullWidth;
    private int fullHeight;

    /**
     * startX/startY hold the raw screen point of the last applied move or of the press;
     * touchX/touchY hold the current point, and their difference is the drag delta.
     */
    private int startX, startY, touchX, touchY;
    private String checkingCount = "";
    /**
     * isInit records that the parent's first layout was applied; isDrag becomes true once a move
     * passes the threshold and stays true until the next ACTION_DOWN.
     */
    private boolean isInit;
    private boolean isDrag = false;

    public CheckMoveView(Context context) {
        super(context);
        init();
    }

    public CheckMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        stateBarHeight = DensityUtils.getStatusBarHeight(getContext());
        setOnTouchListener(this);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // While dragging, the parent's l/t/r/b are ignored and the bounds from onTouch are used.
        // Otherwise only the very first call applies the parent's bounds; later calls change
        // nothing, so a relayout does not move the view back.
        if (isDrag) {
            super.layout(left, top, right, bottom);
        } else {
            if (!isInit) {
                super.layout(l, t, r, b);
                isInit = true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        // The bitmap is decoded again on every draw and drawn at its own size from the view's
        // top-left corner.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_mine_task_entrance);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // 写数字
        paint.setColor(Color.WHITE); //画笔颜色--白色
        paint.setTextSize(26); // 写入字体大小
        paint.setTextAlign(Paint.Align.CENTER); // 写入位置
        // The count is centred on x=106 with its baseline at y=35; these are fixed pixel values
        // that do not scale with the view's size.
        canvas.drawText(checkingCount, 106, 35, paint); // 写入文字
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Window size is read from the decor view on each press; the context is cast to
                // Activity, so the view must be created with an Activity context.
                fullWidth = ((Activity) getContext()).getWindow().getDecorView().getRight() - ((Activity) getContext()).getWindow().getDecorView().getLeft();
                fullHeight = ((Activity) getContext()).getWindow().getDecorView().getBottom() - ((Activity) getContext()).getWindow().getDecorView().getTop();
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                // Each gesture starts as a non-drag, so a press with no movement returns false and
                // the event still reaches normal click handling.
                isDrag = false;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts only once it reaches a sixth of the view's width or height; e.g. a
                // 120×60 view needs 20 px horizontally or 10 px vertically. Below that,
                // startX/startY are kept, so small steps add up until they cross the threshold.
                if ((Math.abs(touchX - startX) >= v.getWidth() / 6) || (Math.abs(touchY - startY) >= v.getHeight() / 6)) {
                    int left, right, top, bottom;
                    int dx = touchX - startX;
                    int dy = touchY - startY;
                    left = getLeft() + dx;
                    top = getTop() + dy;
                    right = dx + getRight();
                    bottom = dy + getBottom();
                    // Each edge is clamped while the measured size is kept; e.g. width 120 with
                    // fullWidth 1080 turns a right edge of 1100 into right=1080, left=960. The top
                    // edge stops at the status bar height, not at 0.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getMeasuredWidth();
                    }
                    if (right > fullWidth) {
                        right = fullWidth;
                        left = right - v.getMeasuredWidth();
                    }
                    if (top < stateBarHeight) {
                        top = stateBarHeight;
                        bottom = top + v.getMeasuredHeight();
                    }
                    if (bottom > fullHeight) {
                        bottom = fullHeight;
                        top = bottom - v.getMeasuredHeight();
                    }

                    this.left = left;
                    this.right = right;
                    this.top = top;
                    this.bottom = bottom;

                    // The layout pass runs later and reads the fields set above; by then isDrag
                    // has been set true below, so the new bounds are applied.
                    v.requestLayout();

                    // Moving the start point makes the next delta relative to this move, not to
                    // the original press.
                    startX = touchX;
                    startY = touchY;
                    isDrag = true;
                }
                break;
        }
        // Returning true once dragging consumes the rest of the gesture, so it is not also handled
        // as a click.
        return isDrag;
    }

    public void setCheckingCount(int checkingCount) {
        // Counts above 99 show as "99+"; e.g. 150 gives "99+" and 7 gives "7". invalidate()
        // redraws with the new text.
        this.checkingCount = checkingCount > 99 ? "99+" : checkingCount + "";
        invalidate();
    }
}
