/*
 * Serves the GameService contract by building reward UI for a room. getRewardFragment returns a
 * fragment that has already asked for its card background. getRewardView returns a standalone view
 * built on the application context. init does nothing.
 */
package com.melvabex.game;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melvabex.common.GlobalApp;
import com.melvabex.game.fragment.RewardView;
import com.melvabex.game.fragment.RewardFragment;
import com.melvabex.service.game.GameService;

public class GameServiceImpl implements GameService {
    public GameServiceImpl() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment getRewardFragment(String roomId, int sensorType) {
        RewardFragment rewardFragment = RewardFragment.newInstance(roomId, sensorType);
        rewardFragment.requestCardBackground();
        return rewardFragment;
    }

    @Override
    public View getRewardView(String roomId, boolean isLand, int sensorType) {
        // The application context is used, so the view carries no activity theme or lifecycle.
        RewardView rewardView = new RewardView(GlobalApp.CONTEXT,isLand,sensorType);
        rewardView.setRoomId(roomId, sensorType);
        return rewardView;
    }

}
