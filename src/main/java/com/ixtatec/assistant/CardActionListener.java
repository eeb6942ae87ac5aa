/*
 * Callbacks a card list uses to report item clicks, deletes, more-menu taps and ad-view touches to
 * its host, and to have the host show or hide loading and decide whether delete buttons appear.
 */
package com.ixtatec.assistant;

import android.view.View;

import com.melvabex.common.card.m.Card;

public interface CardActionListener {
    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 关闭loading
     */
    void dismissLoading();

    /**
     * 卡片的点击
     * @param card 被点击的item
     */
    void onItemClick(Card card);

    /**
     * 卡片删除
     */
    void onItemDelete(Card card);

    /**
     * 卡片-更多的点击
     */
    void onItemMoreActionClick(Card card, View view);

    /**
     * 广告item的触摸回调
     */
    boolean onTouchAdView(float rawX, float rawY);

    /**
     * 是否显示删除按钮
     */
    boolean showClose();
}
