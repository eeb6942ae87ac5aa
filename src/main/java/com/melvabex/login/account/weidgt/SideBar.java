/*
 * Draws a vertical column of index letters and maps touches on it to a letter, reporting each
 * newly touched letter to a listener and to an optional preview TextView. The letter list is a
 * static field, so every SideBar shares it, and setFisrtLeterList replaces it for all of them
 * before asking for a redraw. onDraw computes the row height and top offset that
 * dispatchTouchEvent later uses to turn a y position into an index. The touch mapping therefore
 * follows the most recent draw.
 */
package com.melvabex.login.account.weidgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvabex.common.utils.DensityUtils;
import com.melvabex.login.R;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    /**
     * When this list is empty, nothing is drawn and no touch index passes the range check.
     */
    public static List<String> firstLeterList = new ArrayList<>();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no letter is highlighted; the chosen letter is drawn white and fake bold.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();
    private TextView mTextDialog;
    private int marginTop;
    private int singleHeight;
    private int mHeight;
    public void setFisrtLeterList(List<String> nameList) {
        firstLeterList = nameList;
        // postInvalidate lets the list be set from a thread other than the UI thread.
        postInvalidate();
    }
    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SideBar(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstLeterList == null || firstLeterList.size() == 0) return;
        int height = getHeight();
        int width = getWidth();

        mHeight = getHeight();
        singleHeight = DensityUtils.dp2px(getContext(), 16);
        // With screen height S, view height H, n letters and row height r this is (S - (S - H) / 2
        // - n * r) / 2; for S 1920, H 1600, 26 letters and r 48 px it is (1920 - 160 - 1248) / 2 =
        // 256.
        marginTop= (DensityUtils.getScreenHeight(getContext()) - (DensityUtils.getScreenHeight(getContext()) - getHeight()) / 2 - firstLeterList.size() * singleHeight) / 2;
        for (int i = 0; i < firstLeterList.size(); i++) {
            paint.setColor(Color.parseColor("#333333"));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtils.dp2px(getContext(), 13));
            if (i == choose) {
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(firstLeterList.get(i)) / 2;
            // Baselines start one row above marginTop: with the numbers above, letter 0 sits at y
            // 208, letter 1 at 256 and letter 2 at 304.
            float yPos = marginTop+singleHeight*(i-1);
            canvas.drawText(firstLeterList.get(i), xPos, yPos, paint);
            // reset clears the white colour and fake bold, so the next letter starts from the
            // settings at the top of the loop.
            paint.reset();
        }

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction() is not masked, so only ACTION_UP and ACTION_CANCEL clear the choice; pointer
        // actions take the default branch.
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;


        // 根据触摸位置计算对应字母的下标
        final int c = (int) Math.floor((y-marginTop) / singleHeight) + 2;

        // With marginTop 256 and a 48 px row, y 260 gives floor(4 / 48) + 2 = 2, and y 210 gives
        // -1 + 2 = 1.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the background and highlight and hides the preview.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.account_sidebar_background);
                // Reports only a change of index that lies inside the list; moving past either end
                // keeps the last chosen letter.
                if (oldChoose != c) {
                    if (c >= 0 && c < firstLeterList.size()) {
                        if (listener != null) {
                            listener.onLetterChanged(firstLeterList.get(c));
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(firstLeterList.get(c));
                            mTextDialog.setVisibility(VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Always returns true, consuming every event; since dispatch is overridden without calling
        // super, this view's onTouchEvent is not reached.
        return true;
    }


    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * Optional; when null, only the listener hears of letter changes.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String s);
    }
}
