package com.ixtatec.assistant;

/**
 * Opens the "more" list of one search channel (0 game, 1 novel, 2 dynamic, 3 room).
 */
public interface TabSwitchListener {
    void onTabSwitch(int position);
}
