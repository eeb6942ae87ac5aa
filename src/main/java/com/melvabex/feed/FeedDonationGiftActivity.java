/*
 * Shows a gift picker for a post in a window that is full width and as tall as its content, and
 * sends the chosen gift as a reward. A GiftFragment fills the container. When the user picks a
 * gift and count, onDonateGiftClick stores them and donateGift sends the request. On success it
 * dispatches a gift event for the post, copies the new score and diamond balances into the account
 * profile, logs an analytics event and closes.
 */
package com.melvabex.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.DonateGiftResponse;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.gift.GiftActionListener;
import com.melvabex.gift.GiftEventHub;
import com.melvabex.gift.GiftFragment;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.HashMap;
import java.util.Map;

public class FeedDonationGiftActivity extends BaseActivity  implements GiftActionListener {

    private GiftFragment giftFragment;
    private FrameLayout giftContainer;


    private String jid;
    private int dynamicId;//动态id

    /**
     * Only dynamicId is put in the intent; readIntentExtras also reads "jid", which stays null
     * when the extra is absent.
     */
    public static void launch(Context context, int dynamicId) {
        Intent intent = new Intent(context, FeedDonationGiftActivity.class);
        intent.putExtra("dynamicId", dynamicId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Creates and attaches the fragment only once, with chat_type 3 in its arguments; the
     * container is made visible on every call.
     */
    private void setupGiftFragment() {
        if (giftFragment == null) {
            giftFragment = new GiftFragment(this, null);
            Bundle args = new Bundle();
            args.putInt("chat_type", 3);
            giftFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_gift_container, giftFragment)
                    .commitAllowingStateLoss();
        }
        giftContainer.setVisibility(View.VISIBLE);
    }

    private void readIntentExtras() {
        jid = this.getIntent().getStringExtra("jid");
        dynamicId = this.getIntent().getIntExtra("dynamicId", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_activity_donation_gift);
        // Width fills the screen while height wraps the content, so the picker only takes the
        // space it needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftContainer = (FrameLayout) findViewById(R.id.fl_gift_container);
        readIntentExtras();
        setupGiftFragment();
    }



    //选取的礼物
    private GiftInfo selectedGift;

    //选取的礼物个数
    private int giftCount;

    private int sourceType;


    /**
     * Needs selectedGift set, which onDonateGiftClick does first. With no jid it sends an empty
     * target and type 7; with a jid it sends that jid and type 1.
     */
    protected void donateGift() {
        showLoadingDialog();
        ApiHolder.getInstance().getApi().giftReward(selectedGift.giftId, giftCount,
                jid == null ? "" : jid,
                jid == null ? 7 : 1, "", sourceType, "", dynamicId, 0)
                .subscribe(new BaseResultObserver<DonateGiftResponse>() {
                    @Override
                    public void onResult(BaseResult<DonateGiftResponse> result) {
                        dismissLoadingDialog();
                        if (result != null && result.getRc() == 0) {
                            if (result.getRc() == 0) {
                                // Post id 0 means no post to notify, so no gift event is sent.
                                if (dynamicId != 0) {
                                    GiftEventHub.dispatchEvent(dynamicId);
                                }
                                // Stores the balances the server returned so other screens see the
                                // spent score or diamonds.
                                IAccountInfo profile = AccountModule.getInstance().getProfile();
                                profile.setScore(result.getData().getScore());
                                profile.setDiamond(result.getData().getDiamond());
                                AccountModule.getInstance().changeProfile(profile);

                                //上报送礼成功
                                Map params = new HashMap<>();
                                params.put("pageName", GiftFragment.class.getSimpleName());
                                params.put("goodsId", selectedGift.giftId);
                                // The spend is priced in diamonds when the gift's score is 0, else
                                // in score points. Example: diamond 10 and count 3 give "30钻石";
                                // score 5 and count 2 give "10积分".
                                params.put("input", selectedGift.score == 0 ?
                                        selectedGift.diamond * giftCount + "钻石" :
                                        selectedGift.score * giftCount + "积分");
                                params.put("output", selectedGift.desc + " *" + giftCount);
                                ShareModule.getInstance().logEvent("Action_donate_gift_success", params);
                                finish();
                            }
                        } else {
                            CustomToast.showText(result != null ? result.getMsg() : "赠送失败...");
                        }
                    }

                    // On a network error the screen closes as well, after the failure toast.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        CustomToast.showText("赠送失败...");
                        finish();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    /**
     * Stores the pick and count, then sends the reward with a source type of 1.
     */
    @Override
    public void onDonateGiftClick( GiftInfo gift, int count) {
        selectedGift = gift;
        giftCount = count;
        sourceType = 1;
        donateGift();
    }

    @Override
    public void onSelectMemberClick(GiftInfo gift, int type) {
        //do nothing
    }
}
