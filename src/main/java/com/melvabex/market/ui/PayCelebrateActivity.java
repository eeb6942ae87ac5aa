/*
 * Runs a reward celebration in taps gated by the stage field: after the window first gains focus
 * an unopened gift pulses, the first tap opens it with a rotating halo and flies the rewards into
 * a centred row one after another, and the second tap hides everything, flies the rewards to the
 * lower-right corner and closes with result code 1000. initData reads the reward list from the
 * "celebrateRewardsData" extra and finishes at once if it is absent. It also computes the pixel
 * metrics that addRewardView uses to place each item and that onClick uses for the fly-in and
 * fly-out offsets.
 */
package com.melvabex.market.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.bean.CelebrateRewardsBean;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.ScreenUtils;
import com.melvabex.market.R;
import com.melvabex.common.bean.QueryTaskStatusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCelebrateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When the context is an Activity this uses startActivityForResult, so that caller gets the
     * result code set when the screen closes. Any other context cannot receive a result and must
     * start the activity in a new task.
     */
    public static void start(Context context, QueryTaskStatusBean extras,
                             ArrayList<CelebrateRewardsBean.RewardsBean> celebrateRewards,
                             boolean showTaskTips,
                             int startActivityCode) {
        Intent intent = new Intent(context, PayCelebrateActivity.class);
        intent.putExtra("extrasData", extras);
        intent.putExtra("celebrateRewardsData", celebrateRewards);
        intent.putExtra("showTaskTips", showTaskTips);
        intent.putExtra("startActivityCode", startActivityCode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, startActivityCode);
        } else {
            // setFlags replaces any flags already on the intent; FLAG_ACTIVITY_NEW_TASK is
            // required when starting an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // data
    List<CelebrateRewardsBean.RewardsBean> celebrateRewards;

    // views
    private ImageView gifImage;
    private ImageView halosImage;
    private ImageView starsImage;
    private TextView gotoDetailText;
    private RelativeLayout rootLayout;
    /**
     * Inflated once in initViews and never added to the layout; rewardTypeIcon and rewardValueText
     * below point into this detached view.
     */
    private View rewardItemView;
    private ImageView rewardTypeIcon;
    private TextView rewardValueText;

    /**
     * Created on the first focus in stage 0 and cancelled on the first tap; it repeats forever
     * until then.
     */
    private AnimatorSet pulseAnimator;
    private ObjectAnimator halosAnimator;
    /**
     * 0 means not yet shown, 1 means the gift is pulsing and waits for a tap, 2 means the rewards
     * are shown, and 3 means closing, after which taps do nothing.
     */
    private int stage = 0;
    /**
     * Works as a set of known reward types 1 to 4: the code only checks whether a type has an
     * entry before loading that reward's picture URL.
     */
    private Map<Integer, Drawable> drawableByType = new HashMap<>();
    /**
     * Holds the item views in reward order; its size sets the click-unlock delay and the fly-out
     * loop walks it.
     */
    private List<View> rewardViews = new ArrayList<>();

    // 几个关键的间距和动画位置
    private int itemWidth, itemHeight;
    private int itemSpacing;
    private int itemTopMargin;
    private int tipOffset;
    private int startLeftMargin;
    /**
     * Target for each item's top-left corner when it flies out, 20 dp from the right edge and 40
     * dp from the bottom.
     */
    private int endX, endY;
    private int rewardCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_pay_celebrate_layout);
        initViews();
        initData();
        bindClickListener();
    }

    /**
     * Empty on purpose, so the back key cannot close the screen; it closes only through the second
     * tap.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can return many times, for example after a dialog; the stage check starts the
        // pulse only once. Waiting for focus means the window is already visible when the
        // animation begins.
        if (hasFocus && stage == 0) {
            stage = 1;
            gifImage.setImageResource(R.drawable.market_task_finish_not_open);
            pulseAnimator = new AnimatorSet();
            // Scales from 1 to 0.8 and back every 500 ms about the view's default pivot, its
            // centre.
            ObjectAnimator oax2 = ObjectAnimator.ofFloat(gifImage, "scaleX", 1f, 0.8f, 1f);
            oax2.setRepeatCount(ValueAnimator.INFINITE);
            oax2.setDuration(500L);
            ObjectAnimator oay2 = ObjectAnimator.ofFloat(gifImage, "scaleY", 1f, 0.8f, 1f);
            oay2.setRepeatCount(ValueAnimator.INFINITE);
            oay2.setDuration(500L);
            pulseAnimator.play(oax2).with(oay2);
            pulseAnimator.start();
        }
    }

    private void initData() {
        drawableByType.put(1, getResources().getDrawable(R.drawable.market_task_finish_gold));
        drawableByType.put(2, getResources().getDrawable(R.drawable.market_task_finish_redbag));
        drawableByType.put(3, getResources().getDrawable(R.drawable.market_task_finish_mod));
        drawableByType.put(4, getResources().getDrawable(R.drawable.market_task_finish_vip));

        // Sizes are given in dp and converted to pixels for the current density.
        itemWidth = DensityUtils.dp2px(this, 80);
        itemHeight = DensityUtils.dp2px(this, 120);
        itemSpacing = DensityUtils.dp2px(this, 20);
        itemTopMargin = DensityUtils.dp2px(this, 106);
        tipOffset = DensityUtils.dp2px(this, 40);

        celebrateRewards = (List<CelebrateRewardsBean.RewardsBean>) getIntent().getSerializableExtra("celebrateRewardsData");
        if (celebrateRewards == null) {
            finish();
        } else {
            // 计算起始位置
            rewardCount = celebrateRewards.size();
            // Centres the row of items. Example with screen 1080 px and density 3: itemWidth 240
            // and spacing 60, and 3 rewards give (1080 − 2·60 − 3·240) / 2 = 120, so the row spans
            // 120 to 960. The result is negative when the row is wider than the screen.
            startLeftMargin = (ScreenUtils.getScreenWidth(this) - (rewardCount - 1) * itemSpacing - rewardCount * itemWidth) / 2;
            endX = ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 20);
            endY = ScreenUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 40);
        }
    }

    private void bindClickListener() {
        rootLayout.setOnClickListener(this);
    }

    private View addRewardView(int index) {
        // Each call inflates a fresh item with no parent, so its size and position come only from
        // the params passed to addView.
        View view = View.inflate(this, R.layout.market_task_finish_item, null);
        ImageView rewardTypeIcon = (ImageView) view.findViewById(R.id.iv_task_finish_type);
        TextView rewardValueText = (TextView) view.findViewById(R.id.tv_task_finish_value);
        // 设置好内容
        if (drawableByType.containsKey(celebrateRewards.get(index).getRewardType())) {
            // The picture is loaded only for types 1 to 4; any other type keeps the icon the item
            // layout sets.
            GlideUtils.loadImageView(getContext(), celebrateRewards.get(index).getPicUrl(), rewardTypeIcon);
        }
        rewardValueText.setText(celebrateRewards.get(index).getDesc());
        // 设置好位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        params.topMargin = itemTopMargin;
        // Example continuing the one above: index 2 gives 120 + (240 + 60) · 2 = 720.
        params.leftMargin = startLeftMargin + (itemWidth + itemSpacing) * index;
        rootLayout.addView(view, params);
        // 返回view
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == rootLayout && stage == 1) {
            stage = 2;// 可以拆开了
            // The scale set started next begins at 0, so any scale left by cancelling the pulse is
            // overwritten.
            pulseAnimator.cancel();
            gifImage.setImageResource(R.drawable.market_task_finish_open);
            // 播放一个缩放动画
            AnimatorSet oAnimatorSet = new AnimatorSet();
            ObjectAnimator oax = ObjectAnimator.ofFloat(gifImage, "scaleX", 0f, 1.2f, 1f);
            oax.setDuration(800);
            ObjectAnimator oay = ObjectAnimator.ofFloat(gifImage, "scaleY", 0f, 1.2f, 1f);
            oay.setDuration(800);
            oAnimatorSet.play(oax).with(oay);
            oAnimatorSet.start();
            // 显示背后的光晕和星星
            halosImage.setVisibility(View.VISIBLE);
            starsImage.setVisibility(View.VISIBLE);
            // 播放光晕旋转动画
            ObjectAnimator oar = ObjectAnimator.ofFloat(halosImage, "rotation", 0f, 360f);
            oar.setInterpolator(new LinearInterpolator());
            oar.setRepeatCount(ValueAnimator.INFINITE);
            oar.setDuration(2800);
            halosAnimator = oar;
            oar.start();
            // 逐渐显示出奖励物品
            int i = 0;
            for (CelebrateRewardsBean.RewardsBean reward : celebrateRewards) {
                if (drawableByType.get(reward.getRewardType()) != null) {
                    // These two calls update the detached shared item from initViews; the view
                    // actually shown is filled by addRewardView.
                    GlideUtils.loadImageView(getContext(), celebrateRewards.get(i).getPicUrl(), rewardTypeIcon);
                }
                rewardValueText.setText(reward.getDesc());
                final View currentItemView = addRewardView(i);
                currentItemView.setVisibility(View.VISIBLE);
                // Scale 0 keeps the item invisible during its start delay until its turn comes.
                currentItemView.setScaleX(0);
                currentItemView.setScaleY(0);
                // 播放奖励物品放大并飞至起始位置动画 这里的起始位置是当前屏幕的正中央
                int[] location = new int[2];
                gifImage.getLocationOnScreen(location);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) currentItemView.getLayoutParams();
                int screenWidth = ScreenUtils.getScreenWidth(this);
                int screenHeight = ScreenUtils.getScreenHeight(this);
                // The item starts with its top-left at the screen centre and slides to its slot.
                // Example: leftMargin 720 on a 1080 px screen starts at 540 − 720 = −180.
                PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("translationX", screenWidth / 2 - p.leftMargin, 0f);
                PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("translationY", screenHeight / 2 - p.topMargin, 0f);
                PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                currentItemView.setPivotX(itemWidth / 2f);
                currentItemView.setPivotY(itemHeight / 2f);
                ObjectAnimator rewardItemEnterAnim = ObjectAnimator.ofPropertyValuesHolder(currentItemView, pvhX1, pvhY1, pvhSX, pvhSY);
                // Each item waits i·600 ms and runs 600 ms, so item i finishes at (i+1)·600 ms and
                // the items appear strictly one after another.
                rewardItemEnterAnim.setDuration(600).setStartDelay(i * 600);
                rewardItemEnterAnim.start();

                rewardViews.add(currentItemView);
                i++;
            }

            // 奖励动画结束前禁止再次点击
            rootLayout.setEnabled(false);
            gotoDetailText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootLayout.setEnabled(true);
                }
            }, rewardViews.size() * 600);
        } else if (v == rootLayout && stage == 2) {
            stage = 3;
            // 隐藏背后的光晕和星星
            halosAnimator.cancel();
            halosImage.setVisibility(View.INVISIBLE);
            starsImage.setVisibility(View.INVISIBLE);
            // 让主体界面的元素也都消失
            gifImage.setVisibility(View.INVISIBLE);
            gotoDetailText.setVisibility(View.INVISIBLE);
            // 接下来让所有的奖励飞走并消失
            for (int i = 0; i < rewardViews.size(); i++) {
                final View currentItemView = rewardViews.get(i);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) currentItemView.getLayoutParams();
                // All items fly out together. Example: endX 1080 − 60 = 1020 with leftMargin 720
                // moves the item 300 px right while it shrinks to 0.
                PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("translationX", 0, endX - p.leftMargin);
                PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("translationY", 0, endY - p.topMargin);
                PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
                PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                currentItemView.setPivotX(itemWidth / 2f);
                currentItemView.setPivotY(itemHeight / 2f);
                ObjectAnimator rewardItemEnterAnim = ObjectAnimator.ofPropertyValuesHolder(currentItemView, pvhX1, pvhY1, pvhSX, pvhSY);
                rewardItemEnterAnim.setDuration(1000);
                rewardItemEnterAnim.start();
            }
            // 延迟关闭activity
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(1000);
                    finish();
                }
            }, 1000);

        } else if (v == gotoDetailText) {

        }
    }

    private void initViews() {
        gifImage = (ImageView) findViewById(R.id.iv_gif_show);
        halosImage = (ImageView) findViewById(R.id.iv_halos_bg);
        starsImage = (ImageView) findViewById(R.id.iv_stars_bg);
        gotoDetailText = (TextView) findViewById(R.id.tv_task_finish_goto_detail);
        gotoDetailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // 为了方便操作 重用一个
        rewardItemView = View.inflate(this, R.layout.market_task_finish_item, null);
        rewardTypeIcon = (ImageView) rewardItemView.findViewById(R.id.iv_task_finish_type);
        rewardValueText = (TextView) rewardItemView.findViewById(R.id.tv_task_finish_value);
    }
}
