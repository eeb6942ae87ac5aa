/*
 * Keeps one process-wide instance that shares feed state between callers: a DynamicFeedApi store
 * and a ListenerHub made once in the private constructor, plus a counter, an ad observer and a
 * dynamic-button listener that callers set and read back. Only creation of the instance is
 * synchronized; the setters and getters are plain field reads and writes.
 */
package com.melvabex.feed;

import android.view.View;
import android.widget.ImageView;

import com.melvabex.service.feed.AdChangeObserver;
import com.melvabex.service.feed.DynamicBtnClickLIstener;

public class FeedStateManager {

  /**
   * Declared volatile so the double-checked read in getInstance sees a fully built object when
   * another thread created it.
   */
  private static volatile FeedStateManager instance;
  private int count = 0;
  private View adView;
  private AdChangeObserver adChangeObserver;
  private DynamicBtnClickLIstener dynamicBtnClickListener;
  private ImageView adImage;
  private DynamicFeedApi store;
  private final ListenerHub holder;

  private FeedStateManager() {
    this.store = new DynamicFeedApi();
    this.holder = new ListenerHub();
  }

  public static FeedStateManager getInstance() {
    if (instance == null) {
      // Lock, then test again, so two threads that both passed the first null test still create
      // only one instance.
      synchronized (FeedStateManager.class) {
        if (instance == null) {
          instance = new FeedStateManager();
        }
      }
    }
    return instance;
  }

  public DynamicBtnClickLIstener getDynamicBtnClickListener() {
    return dynamicBtnClickListener;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setAdView(View adView) {
    this.adView = adView;
  }

  public void setAdImage(ImageView adImage) {
    this.adImage = adImage;
  }

  public void setAdChangeObserver(AdChangeObserver adChangeObserver) {
    this.adChangeObserver = adChangeObserver;
  }

  public void setDynamicBtnClickListener(DynamicBtnClickLIstener dynamicBtnClickListener) {
    this.dynamicBtnClickListener = dynamicBtnClickListener;
  }

  public DynamicFeedApi getStore() {
    return store;
  }

  public AdChangeObserver getAdChangeObserver() {
    return adChangeObserver;
  }

  public ListenerHub getHolder() {
    return holder;
  }

  public int getCount() {
    return count;
  }
}
