/*
 * Gift panel for a chat. It lists stored gifts in a tabbed ViewPager, tracks the selected gift and
 * a quantity, shows diamond and score balances, and runs a free-gift countdown. The sub and add
 * buttons and their long presses all rewrite the shared count field, and each gift selection or
 * page change resets it to 1. On donate it checks the selection and the balance first. It then
 * passes the gift and count to l: onSelectMemberClick on page 0 of chat type 1, onDonateGiftClick
 * otherwise. onCreateView binds the views before it builds the pager, countdown and balances,
 * which all depend on them.
 */
package com.melvabex.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.GiftPagerAdapter;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.R;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.FreeGift;
import com.melvabex.common.bean.GiftGroup;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.KeyboardUtils;
import com.melvabex.common.weigdt.PagerSlidingTabStrip;
import com.melvabex.common.weigdt.RushBuyCountDownTimerView;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.account.IAccountListener;
import com.melvabex.service.market.MarketModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class GiftFragment extends BaseFragment implements ViewPager.OnPageChangeListener
        , View.OnClickListener, View.OnLongClickListener, RushBuyCountDownTimerView.OnCountDownListener, GiftPanelCallback, IAccountListener {

    public RelativeLayout giftLayout;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;

    public TextView diamondCount;
    public TextView scoreCount;

    public TextView donateButton;
    public TextView donateCountView;
    public RelativeLayout optContainer;
    public View subButton;
    public View addButton;
    public ImageView giftImage;
    public ImageView logoImage;
    public TextView descView;

    private GiftPagerAdapter adapter;
    private RushBuyCountDownTimerView countDownView;
    /**
     * Null until onGiftSelected runs; the donate path and hasInsufficientBalance both treat null
     * as nothing chosen.
     */
    private GiftInfo selectedGift = null;
    /**
     * Quantity to send. Single taps on sub never take it below 1, while add raises it with no
     * upper limit.
     */
    private int count = 1;
    private GiftActionListener l;
    private FreeGift freeGift;
    /**
     * Index of the current tab. A second page exists only when chatType is 1.
     */
    private int selectedPage = 0;
    /**
     * Comes from the chat_type argument, default 2. Value 1 adds a second tab and turns page 0's
     * button into member selection; value 3 shows the logo and description.
     */
    private int chatType;
    private View contextView;
    private String roomId = "";


    /**
     * A non-default constructor, which is what the ValidFragment lint suppression covers. The chat
     * type and roomId still come from getArguments in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public GiftFragment(GiftActionListener l, View contextView) {
        this.l = l;
        this.contextView = contextView;
    }

    /**
     * Called when the countdown view reaches zero. It hides the countdown, detaches this listener
     * and shows the free-gift image again.
     */
    @Override
    public void onCountdownFinished() {
        countDownView.setVisibility(View.GONE);
        countDownView.setCountDownLisenter(null);
        giftImage.setVisibility(View.VISIBLE);
    }


    /**
     * Compares the time elapsed since the stored completion time with the free-gift period, which
     * is stored in hours.
     */
    private void refreshCountDown() {
        long freeGiftCompleteTime = AppPreferences.getFreeGiftCompleteTime();
        // A stored time of 0 leaves both views as they are.
        if (0 == freeGiftCompleteTime) {
            return;
        }
        long curTime = System.currentTimeMillis();
        int freeGiftTime = AppPreferences.getFreeGiftTime();
        long count = curTime - freeGiftCompleteTime;
        if (count < freeGiftTime * 60 * 60 * 1000) {
            // count is overwritten with the remaining milliseconds, so the check below compares
            // remaining time with the period.
            count = freeGiftTime * 60 * 60 * 1000 - count;
            giftImage.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setCountDownLisenter(this);
            // Example: a period of 2 hours is 7,200,000 ms. With 30 minutes elapsed, 5,400,000 ms
            // remain, which is 5400 s, giving h=1, m=30, s=0.
            int seconds = (int) (count / 1000);
            int s = seconds % 60;
            int m = (seconds / 60) % 60;
            int h = seconds / 3600;
            countDownView.setTime(h, m, s);
            countDownView.start();
        }

        // This branch is reached when the first block was skipped because elapsed time exceeds the
        // period. At exactly the period, neither branch changes the views.
        if (count > freeGiftTime * 60 * 60 * 1000) {
            giftImage.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.GONE);
            countDownView.setCountDownLisenter(this);
        }
    }

    /**
     * Both groups start as copies of the same stored gift list. The second group and its tab are
     * added only when chatType is 1.
     */
    private void setupPager() {
        adapter = new GiftPagerAdapter(viewPager, this);
        viewPager.setAdapter(adapter);
        List<GiftInfo> gifts = AppPreferences.getGiftList();
        List<String> titles = new ArrayList<>();

        titles.add("专属");
        List<GiftInfo> oneGroup = new ArrayList<>();
        oneGroup.addAll(gifts);
        List<GiftInfo> twoGroup = new ArrayList<>();
        twoGroup.addAll(gifts);
        List<GiftGroup> datas = new ArrayList<>();
        datas.add(new GiftGroup(oneGroup));
        if (chatType == 1) {
            datas.add(new GiftGroup(twoGroup));
            titles.add("全员");
        }
        adapter.setData(datas, titles);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        // Applies page 0's button label and count reset directly, without waiting for a
        // page-change callback.
        onPageSelected(0);
        adapter.notifyAdapters();
    }

    @Override
    public void onVisible() {
        refreshBalances();
    }

    public void setCount(int count) {
        this.count = count;
        donateCountView.setText(count + "");
    }

    /**
     * Resets count to 1. It shows the score balance for a gift with score above 0 and the diamond
     * balance otherwise.
     */
    @Override
    public void onGiftSelected(GiftInfo giftInfo) {
        selectedGift = giftInfo;
        setCount(1);
        donateButton.setVisibility(View.VISIBLE);
        optContainer.setVisibility(View.VISIBLE);
        if (giftInfo.score > 0) {
            scoreCount.setVisibility(View.VISIBLE);
            diamondCount.setVisibility(View.INVISIBLE);
        } else {
            scoreCount.setVisibility(View.INVISIBLE);
            diamondCount.setVisibility(View.VISIBLE);
        }
    }

    public void refreshBalances() {
        // Skips the update while the views are not yet bound.
        if (diamondCount != null && scoreCount != null) {
            diamondCount.setText(AccountModule.getInstance().getDiamond() + "");
            scoreCount.setText(AccountModule.getInstance().getScore() + "");
        }
    }

    @Override
    public GiftInfo getSelectedGift() {
        return selectedGift;
    }

    /**
     * Cost is unit price times count in one currency: score when diamond is 0, diamond otherwise.
     * Example: diamond 5 and count 3 need 15, so a balance of 14 returns true. No selection also
     * counts as insufficient.
     */
    public boolean hasInsufficientBalance() {
        if (selectedGift == null) return true;
        if (selectedGift.diamond == 0) {
            return AccountModule.getInstance().getScore() < selectedGift.score * count;
        } else {
            return AccountModule.getInstance().getDiamond() < selectedGift.diamond * count;
        }
    }

    @Override
    public void onChangeed(IAccountInfo iAccountInfo) {

    }

    @Override
    public void onClick(View v) {
        if (v == donateButton) {
            // On page 0 of a chatType 1 chat, the gift goes to member selection. Every other case
            // donates directly and logs an Action_donate_gift event.
            if (selectedPage == 0 && chatType == 1) {
                if (selectedGift == null) {
                    CustomToast.showText("请选择礼物...");
                    return;
                }
                if (hasInsufficientBalance()) {
                    CustomToast.showText("当前钻石或者积分不足...");
                    MarketModule.getInstance().startMarketListActivity();
                    return;
                }

                l.onSelectMemberClick(selectedGift, count);
            } else {
                if (selectedGift == null) {
                    CustomToast.showText("请选择礼物...");
                    return;
                }
                if (hasInsufficientBalance()) {
                    CustomToast.showText("当前钻石或者积分不足...");
                    MarketModule.getInstance().startMarketListActivity();
                    return;
                }
                l.onDonateGiftClick(selectedGift, count);
                Map evt = new HashMap<>();
                evt.put("pageName", GiftFragment.class.getSimpleName());
                evt.put("goodsId", selectedGift.giftId);
                // Records the total cost. For example, score 0, diamond 5 and count 3 give 15 with
                // the diamond suffix.
                evt.put("input", selectedGift.score == 0 ? (selectedGift.diamond * count) + "钻石" : (selectedGift.score * count + "积分"));
                evt.put("output", selectedGift.desc + " *" + count);
                ShareModule.getInstance().logEvent("Action_donate_gift", evt);
            }
            // Reached only when a branch succeeded; an early return for no selection or low
            // balance skips it.
            if (contextView != null) {
                KeyboardUtils.hideKeyboard(GlobalApp.CONTEXT, contextView);
            }
        } else if (v == subButton) {
            // Single taps never lower the count below 1.
            if (count > 1) {
                count--;
                donateCountView.setText(count + "");
            }
        } else if (v == addButton) {
            count++;
            donateCountView.setText(count + "");
        } else if (v == giftImage) {
            freeGift = AppPreferences.getFreeGiftConf();

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_fragment_chat_gift, container, false);
        // 拦截触摸事件，避免穿透到下层
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Must be read before setupPager and onPageSelected, which use chatType.
        chatType = getArguments().getInt("chat_type", 2);
        roomId = getArguments().getString("roomId");
        giftLayout = (RelativeLayout) v.findViewById(R.id.rl_gift_layout);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tb_gift_detail);
        viewPager = (ViewPager) v.findViewById(R.id.gift_viewpager);

        diamondCount = (TextView) v.findViewById(R.id.tv_diamond_count);
        scoreCount = (TextView) v.findViewById(R.id.tv_score_count);

        donateButton = (TextView) v.findViewById(R.id.tv_donate_gift);
        donateCountView = (TextView) v.findViewById(R.id.tv_donate_gift_count);
        optContainer = (RelativeLayout) v.findViewById(R.id.rl_opt_container);
        giftImage = (ImageView) v.findViewById(R.id.iv_gift);
        countDownView = (RushBuyCountDownTimerView) v.findViewById(R.id.rc_coutdown);
        subButton = v.findViewById(R.id.v_sub);
        addButton = v.findViewById(R.id.v_add);

        logoImage = (ImageView) v.findViewById(R.id.iv_logo);
        descView = (TextView) v.findViewById(R.id.tv_desc);

        giftImage.setOnClickListener(this);
        countDownView.setOnClickListener(this);
        donateCountView.setOnClickListener(this);
        donateButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        subButton.setOnLongClickListener(this);
        addButton.setOnLongClickListener(this);

        if (chatType == 3) {
            logoImage.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
        } else {
            logoImage.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        }

        // Order matters: setupPager calls onPageSelected(0), which resets count, and then
        // setCount(1) shows 1 in the count view.
        setupPager();
        refreshCountDown();
        refreshBalances();
        setCount(1);
        // Paired with unregisterLoginListener in onDestroyView.
        AccountModule.getInstance().registerLoginListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountModule.getInstance().unregisterLoginListener(this);
        // Stops the countdown view that refreshCountDown may have started.
        countDownView.stop();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Recomputes the countdown from the stored time each time the panel becomes invisible.
        refreshCountDown();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The count resets on every tab switch, and the label switches because page 0 of a
        // chatType 1 chat selects members instead of donating.
        selectedPage = position;
        adapter.notifyAdapters();
        setCount(1);
        if (selectedPage == 0 && chatType == 1) {
            donateButton.setText("选择成员");
        } else {
            donateButton.setText("赠送礼物");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A long press steps the count by 10. Subtracting clamps at 1, so 7 becomes -3 and then 1.
     * Adding from 1 gives 11, which is changed to 10; from 2 it gives 12, which stays.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == subButton) {
            count -= 10;
            count = count <= 1 ? 1 : count;
            donateCountView.setText(count + "");
        } else if (v == addButton) {
            count += 10;
            count = count == 11 ? 10 : count;
            donateCountView.setText(count + "");
        }
        // Returning true consumes the long press, so a normal click does not also fire.
        return true;
    }

    @Override
    public void onLogin(IAccountInfo iAccountInfo) {

    }

    @Override
    public void onLogout() {

    }
}
