/*
 * Callback that receives the duration a user picks in SelectDurationActivity.
 */
package com.ixtatec.assistant;

import com.melvabex.chat.activity.SelectDurationActivity;

public interface DurationSelectListener {
    void onDurationSelected(SelectDurationActivity.Duration duration);
}
