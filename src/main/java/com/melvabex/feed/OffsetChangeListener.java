/*
 * Callback that receives a vertical offset and its total range from ListenerHub.
 */
package com.melvabex.feed;

public interface OffsetChangeListener {

    void onOffsetChanged(int verticalOffset, int totalRange);
}
