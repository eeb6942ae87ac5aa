/*
 * Places text labels in a wrapping grid: a row holds at most column labels and breaks early when
 * the next label would reach the right padding. The add methods rebuild every child as a TextView
 * styled from dimensions loaded in initParam. onMeasure and onLayout walk the children in the same
 * order with the same wrap test, so the reported height matches the rows that get placed. Click
 * callbacks are attached when a label is built, so the listener has to be set before labels are
 * added.
 */
package com.melvabex.common.weigdt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.R;
import com.melvabex.common.bean.BoundedList;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class GameLabelLayout extends ViewGroup {


  /**
   * Maximum labels per row; onMeasure and onLayout each reset their per-row counter when it is
   * reached.
   */
  private int column = 3;
  /**
   * 背景图片
   */
  public static final int[] drawableInts =
      { R.drawable.search_bg_f8eae8_with_f8a1a8, R.drawable.search_bg_e8f6f6_with_90d9dc,
          R.drawable.search_bg_f2f5e9_with_b9cc8e, R.drawable.search_bg_f2f2f2_with_c7c7c7,
          R.drawable.search_bg_f8f2ec_with_f7be88 };
  //标签的间距
  private int mHorizontalSpacing;
  private int mVerticalSpacing;

  private int mLabelDefaultBgRes;
  private int mLabelPaddingLeft;
  private int mLabelPaddingTop;
  private LabelClickListener mOnLabelClickListener;

  /**
   * Background indices already handed out by getRandomNoRepeat; only initParam creates it, and
   * nothing clears it afterwards.
   */
  private HashSet integerHashSet;

  /**
   * Does not run initParam; the spacings come from the arguments, while the label paddings and
   * background fields keep their defaults.
   */
  public GameLabelLayout(Context context, int horizontalSpacing, int verticalSpacing) {
    super(context);
    this.mHorizontalSpacing = horizontalSpacing;
    this.mVerticalSpacing = verticalSpacing;
  }

  public GameLabelLayout(final Context context) {
    super(context);
    initParam(context);
  }

  public GameLabelLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initParam(context);
  }

  public GameLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initParam(context);
  }

  /**
   * Draws up to four values from 0 to 3 and returns the first one not yet in integerHashSet,
   * adding it to the set; if every draw hits a used index, the last draw is returned anyway, so
   * repeats follow once the set fills.
   */
  private int getRandomNoRepeat() {
    int index = 0;
    Random value = new Random();
    for (int i = 0; i < 4; i++) {
      index = value.nextInt(4);
      if (!integerHashSet.contains(index)) {
        integerHashSet.add(index);
        break;
      }
    }
    return index;
  }

  private void initParam(Context context) {
    integerHashSet = new HashSet();
    integerHashSet.clear();
    setBackgroundColor(context.getResources().getColor(R.color.search_color_white));
    mHorizontalSpacing =
        (int) context.getResources().getDimension(R.dimen.search_game_label_horizontal_spacing);
    mVerticalSpacing =
        (int) context.getResources().getDimension(R.dimen.search_game_label_vertical_spacing);
    mLabelPaddingLeft =
        (int) context.getResources().getDimension(R.dimen.search_game_label_padding_left);
    mLabelPaddingTop =
        (int) context.getResources().getDimension(R.dimen.search_game_label_padding_top);
    mLabelDefaultBgRes = R.drawable.search_label_selector;
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    //记录上一个标签的属性，布局完一个计算下一个
    int perLabel_l = 0;
    int perLabel_t = 0;
    int count = getChildCount();
    int count2 = 0;
    perLabel_l = getPaddingLeft();
    perLabel_t = getPaddingTop();
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);

      //超过父控件或达到列数时，换行
      if (i > 0 && (perLabel_l + view.getMeasuredWidth() + getPaddingRight() >= getMeasuredWidth()
          || count2 == column)) {
        perLabel_l = getPaddingLeft();
        perLabel_t += view.getMeasuredHeight() + mVerticalSpacing;
        count2 = 0;
      }

      //layout该view
      view.layout(perLabel_l, perLabel_t, perLabel_l + view.getMeasuredWidth(),
          perLabel_t + view.getMeasuredHeight());
      perLabel_l += view.getMeasuredWidth() + mHorizontalSpacing;
      count2++;
    }

  }

  /**
   * Width is the parent's size, or 0 for an unspecified spec. Height is the padding plus one child
   * height and vertical spacing per row, minus one trailing spacing. Example: two rows of 30px
   * labels, spacing 10, no padding gives 40 + 40 − 10 = 70.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int specSize = measure(widthMeasureSpec);

    //初始化容器的高宽
    int height = getPaddingTop() + getPaddingBottom();

    int childCount = getChildCount();

    int perLabel_l = getPaddingLeft();
    int count = 0;

    for (int i = 0; i < childCount; i++) {
      View childView = getChildAt(i);
      childView.measure(childView.getMeasuredWidth(), childView.getMeasuredHeight());
      // The first child opens the first row; each later child opens a new row on the same test
      // onLayout uses.
      if (i == 0) {
        height += childView.getMeasuredHeight() + mVerticalSpacing;
      } else if (perLabel_l + getPaddingRight() + childView.getMeasuredWidth() >= specSize
          || count == column) {
        height += childView.getMeasuredHeight() + mVerticalSpacing;
        perLabel_l = getPaddingLeft();
        count = 0;
      }
      perLabel_l += childView.getMeasuredWidth() + mHorizontalSpacing;
      count++;
    }
    setMeasuredDimension(specSize, height - mVerticalSpacing);
  }

  // 父容器给定宽度（EXACTLY 或 AT_MOST）时取该值，否则为 0
  private int measure(int specModle) {
    int result = 0;
    //获取测量模式
    int specModel = MeasureSpec.getMode(specModle);
    //获取测量值
    int specSize = MeasureSpec.getSize(specModle);
    switch (specModel) {
      case MeasureSpec.AT_MOST:
      case MeasureSpec.EXACTLY:
        result = specSize;
        break;
      default:
        break;
    }
    return result;
  }

  /**
   * Each label gets one of the first four background drawables through getRandomNoRepeat, so the
   * used-index set carries over between calls.
   */
  public void addLabel(List<String> list) {
    removeAllViews();
    for (int i = 0; i < list.size() ; i++) {
      int drawableInt = drawableInts[getRandomNoRepeat()];
      TextView textView = buildLabel(list.get(i), drawableInt,i);
      addView(textView);
    }
  }

  public void addSameColorLabel(BoundedList<String> list) {
    removeAllViews();
    for (int i = 0; i < list.size() ; i++) {
      // Every label gets one fixed background, and the random index set is left untouched.
      TextView textView = buildLabel(list.get(i), R.drawable.search_bg_f2f2f2,i);
      addView(textView);
    }
  }

  /**
   * Height is fixed at 30 pixels inside LinearLayout params; text size 13 is in scaled pixels.
   */
  public TextView buildLabel(final String text, int drawableResId, final int position) {
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 30);
    TextView label = new TextView(getContext());
    label.setLayoutParams(lp);
    label.setGravity(Gravity.CENTER);
    label.setBackgroundResource(drawableResId);
    label.setPadding(mLabelPaddingLeft, mLabelPaddingTop, mLabelPaddingLeft, mLabelPaddingTop);
    label.setText(text);
    label.setTextSize(13);
    label.setTextColor(getResources().getColor(R.color.search_c_24));
    // Only labels built while a listener is set get a click handler; a listener set later does not
    // reach labels that already exist.
    if (mOnLabelClickListener != null) {
      label.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          mOnLabelClickListener.onLabelClick(v, text, position);
        }
      });
    }
    return label;
  }

  /**
   * Compares by reference, so it returns true only for a view that is itself a current child.
   */
  public boolean hasLabel(View v) {
    boolean result = false;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child == v) {
        result = true;
        break;
      }
    }
    return result;
  }

  public void removeAllLabels() {
    removeAllViews();
  }

  public void setColumn(int column) {
    this.column = column;
  }

  public void setOnLabelClickListener(LabelClickListener labelClickListener) {
    this.mOnLabelClickListener = labelClickListener;
  }

  /**
   * The new spacings are read on the next measure and layout pass; this method does not request
   * one itself.
   */
  public void setSpacing(int horizontalSpacing, int verticalSpacing) {
    this.mHorizontalSpacing = horizontalSpacing;
    this.mVerticalSpacing = verticalSpacing;
  }

  public void setVerticalSpacing(int verticalSpacing) {
    this.mVerticalSpacing = verticalSpacing;
  }

  public static interface LabelClickListener {
    void onLabelClick(View v, String text, int position);
  }
}
