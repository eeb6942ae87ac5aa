/*
 * Hosts a RewardView built in code and hands it the room id and from-type taken from the arguments
 * once the view exists. requestCardBackground may be called before the view is created; it only
 * records a flag that onViewCreated applies.
 */
package com.melvabex.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.base.BaseFragment;

public class RewardFragment extends BaseFragment{
    private RewardView rewardView;

    // Applied once the view exists in onViewCreated
    private boolean pendingCardBackground = false;


    /**
     * Both values are set here, so onViewCreated can read them from the arguments.
     */
    public static RewardFragment newInstance(String roomId,int fromType){
        RewardFragment fragment = new RewardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId",roomId);
        bundle.putInt("fromType",fromType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onVisible() {

    }


    /**
     * A call made after onViewCreated has run only sets the flag and does not change the current
     * view.
     */
    public void requestCardBackground() {
        pendingCardBackground = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rewardView = new RewardView(getActivity());
        return rewardView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String id = getArguments().getString("roomId");
        int forType = getArguments().getInt("fromType");
        rewardView.setRoomId(id,forType);
        if (pendingCardBackground) {
            rewardView.setCardBackground();
        }
    }
}
