/*
 * A ViewPager that moves forward one page at a time on a timer and wraps from the last page back
 * to the first. Construction creates a ScrollHandler bound to this view and at once posts the
 * first delayed SCROLL message. Touches then cancel or repost that message.
 */
package com.melvabex.common.weigdt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

  /**
   * Default delay between pages, in milliseconds as passed to sendEmptyMessageDelayed.
   */
  private static final int DEFAULT_INTERVAL = 3000;

  /**
   * The "what" code of the posted message; touch handling also removes pending messages by this
   * code.
   */
  public static final int SCROLL = 0;

  // 自动滚动的定时器
  private int interval = DEFAULT_INTERVAL;
  // 自动滚动开启状态
  public boolean isAutoScroll = true;
  public boolean needRestart = true;

  private ScrollHandler mHandler;

  public AutoScrollViewPager(Context context) {
    super(context);
    init();
  }

  public AutoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    mHandler = new ScrollHandler(this);
    sendScrollMessage();
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    // A press cancels the pending scroll only while auto scroll is on. A release or a cancel
    // reposts it whenever needRestart is set.
    if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
      mHandler.removeMessages(SCROLL);
    } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        && needRestart) {
      sendScrollMessage();
    }
    return super.dispatchTouchEvent(ev);
  }

  // 自动滚动
  public void scroll() {
    // Does nothing with no adapter or a single page; otherwise it moves one page forward with
    // animation and wraps, so with 5 pages item 4 goes to 0.
    PagerAdapter adapter = getAdapter();
    int currentItem = getCurrentItem();
    if (null != adapter) {
      int page = adapter.getCount();
      if (page > 1) {
        int nextPage = currentItem + 1;
        if (nextPage < 0) {
          setCurrentItem(page - 1, true);
        } else if (nextPage == page) {
          setCurrentItem(0, true);
        } else {
          setCurrentItem(nextPage, true);
        }
      }
    }
  }

  public void sendScrollMessage() {
    // Removing first keeps at most one SCROLL message pending, so repeated touches do not stack
    // timers.
    mHandler.removeMessages(SCROLL);
    mHandler.sendEmptyMessageDelayed(SCROLL, interval);
  }

  public void setAutoScroll(boolean autoScroll) {
    isAutoScroll = autoScroll;
  }

  /**
   * Only later sendScrollMessage calls use the new value; a message already posted keeps its old
   * delay.
   */
  public void setInterval(int interval) {
    this.interval = interval;
  }
}
