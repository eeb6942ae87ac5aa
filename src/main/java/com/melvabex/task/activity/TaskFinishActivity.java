/*
 * Runs a tap-driven reward celebration in steps tracked by state. When the window first gains
 * focus, a closed gift image pulses. The first tap on the confirm button or the background opens
 * the gift, spins a halo and flies each reward from the screen centre into a centred row, one
 * after another. The second tap shrinks every reward toward the bottom-right corner, may open
 * ChargeInfoActivity a second later, and then finishes with startCode as the result. Rewards, task
 * status and flags come from the launching intent, and layout sizes are converted from dp once in
 * loadIntentData.
 */
package com.melvabex.task.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.bean.CelebrateRewardsBean;
import com.melvabex.common.bean.QueryTaskStatusBean;
import com.melvabex.common.bean.TaskTipsBean;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.task.R;
import com.melvabex.task.bean.TaskForcastBean;
import com.melvabex.task.service.GGService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 完成任务奖励界面
 */
public class TaskFinishActivity extends BaseActivity implements View.OnClickListener{

    private ImageView starsImage;
    private ImageView haloImage;
    private ImageView gifImage;
    private ImageView headerImage;

    private TextView sureButton;
    private TextView detailButton;

    private RelativeLayout rootLayout;

    private View sampleItemView;
    private ImageView sampleIcon;
    private TextView sampleValue;
    private int itemWidth;
    private int itemHeight;
    private int itemSpacing;
    private int itemTopMargin;
    private int bottomOffset;

    /**
     * Left margin of the first reward, chosen so the whole row is centred; loadIntentData shows
     * how it is derived.
     */
    private int startLeftMargin;

    /**
     * Screen point, in pixels, that rewards fly to on the second tap: 20dp in from the right edge
     * and 40dp up from the bottom.
     */
    private int targetX;
    private int targetY;

    private int rewardCount;

    /**
     * Step of the celebration: 0 before the first focus, 1 while the closed gift pulses, 2 after
     * the rewards are shown, 3 once they leave. onClick acts only on the step it expects, so
     * repeated taps cannot replay a step.
     */
    private int state = 0;

    /**
     * Pulse animation started in onWindowFocusChanged; it repeats forever, so onClick cancels it
     * before playing the open animation.
     */
    private AnimatorSet mainAnimator;

    /**
     * Kept so onDestroy can stop the endlessly rotating halo.
     */
    private ObjectAnimator haloAnimator;

    private QueryTaskStatusBean taskStatus;

    private boolean showTaskTips;

    List<CelebrateRewardsBean.RewardsBean>  rewards;

    /**
     * Maps a reward type to the icon source handed to GlideUtils; types absent from the map get no
     * icon.
     */
    private Map<Integer, String> rewardIcons = GGService.actionCodes;

    /**
     * Reward views added on the first tap, in reward order; the second tap animates each of them
     * out, and the re-enable delay is scaled by their count.
     */
    private List<View> rewardViews = new ArrayList<>();

    /**
     * Read from the intent; a non-zero value hides the detail link, and the value is returned as
     * the result code on finish.
     */
    private int startCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_finish_task_layout);
        // bindListeners sets listeners on these views, so the views are found first.
        bindViews();
        loadIntentData();
        bindListeners();
    }

    private void loadIntentData(){
        itemWidth = DensityUtils.dip2px(this, 80f);
        itemHeight = DensityUtils.dip2px(this, 120f);
        itemSpacing = DensityUtils.dip2px(this, 20f);
        itemTopMargin = DensityUtils.dip2px(this, 106f);
        bottomOffset = DensityUtils.dip2px(this, 40f);
        startCode = getIntent().getIntExtra("startActivityCode",0);
        if(startCode != 0){
        }
        taskStatus = (QueryTaskStatusBean) getIntent().getSerializableExtra("extrasData");
        showTaskTips = getIntent().getBooleanExtra("showTaskTips",false);
        // The intent must carry the reward list, since its size is read straight away to lay out
        // the row.
        rewards = (List<CelebrateRewardsBean.RewardsBean>) getIntent().getSerializableExtra("celebrateRewardsData");
        rewardCount = rewards.size();
        // Centres the row by halving the width left after all items and gaps. On a 1080px screen
        // at 3x density, items are 240px and gaps are 60px, so three rewards give (1080 - 2*60 -
        // 3*240)/2 = 120. They land at 120, 420 and 720, leaving 120px on the right.
        startLeftMargin = (DensityUtils.getScreenWidth(GlobalApp.CONTEXT) - (rewardCount -1) * itemSpacing - rewardCount*itemWidth)/2;
        targetX = DensityUtils.getScreenWidth(GlobalApp.CONTEXT) - DensityUtils.dip2px(GlobalApp.CONTEXT,20f);
        targetY = DensityUtils.getScreenHeight(GlobalApp.CONTEXT)-DensityUtils.dip2px(GlobalApp.CONTEXT, 40f);
    }

    private void bindListeners(){
        sureButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    private void bindViews(){
        gifImage = findViewById(R.id.iv_gif_show);
        haloImage = findViewById(R.id.iv_halos_bg);
        starsImage = findViewById(R.id.iv_stars_bg);
        headerImage = findViewById(R.id.iv_task_finish_header);
        sureButton = findViewById(R.id.tv_task_finish_sure);
        detailButton = findViewById(R.id.tv_task_finish_goto_detail);
        // Underlines the detail link text through its paint flags.
        detailButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        sampleItemView = View.inflate(this, R.layout.task_finish_item, null);
        sampleIcon = sampleItemView.findViewById(R.id.iv_task_finish_type);
        sampleValue = sampleItemView.findViewById(R.id.tv_task_finish_value);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can come and go many times; the state check starts the pulse only on the first
        // gain.
        if(hasFocus && state == 0){
            state = 1;
            gifImage.setImageResource(R.drawable.task_finish_not_open);
            mainAnimator = new AnimatorSet();
            // Shrinks the closed gift to 0.8 and back every 500ms on both axes, repeating until
            // the first tap cancels it.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(gifImage,"scaleX",1.0f,0.8f,1.0f);
            animatorX.setRepeatCount(ObjectAnimator.INFINITE);
            animatorX.setDuration(500);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(gifImage,"scaleY",1.0f,0.8f,1.0f);
            animatorY.setRepeatCount(ObjectAnimator.INFINITE);
            animatorY.setDuration(500);
            mainAnimator.play(animatorX).with(animatorY);
            mainAnimator.start();
        }
    }

    /**
     * Back presses do nothing, so the screen closes only through the two-tap sequence.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onDestroy() {
        if (haloAnimator != null) {
            haloAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // First tap: open the gift and bring the rewards in.
        if (((v == sureButton || v == rootLayout) && state == 1)) {
            state = 2;

            mainAnimator.cancel();
            gifImage.setImageResource(R.drawable.task_finish_open);
            AnimatorSet set = new AnimatorSet();
            // Pops the opened gift up from nothing, overshoots to 1.2 and settles at full size.
            ObjectAnimator animatorX =  ObjectAnimator.ofFloat(gifImage,"scaleX",0.0f,1.2f,1.0f);
            animatorX.setDuration(800);
            ObjectAnimator animatorY =  ObjectAnimator.ofFloat(gifImage,"scaleY",0.0f,1.2f,1.0f);
            animatorY.setDuration(800);
            set.play(animatorX).with(animatorY);
            set.start();

            haloImage.setVisibility(View.VISIBLE);
            starsImage.setVisibility(View.VISIBLE);

            headerImage.setVisibility(View.GONE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(haloImage, "rotation", 0, 360);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            // One full turn every 2.8s at constant speed, until onDestroy cancels it.
            animator.setDuration(1400*2);
            animator.start();
            haloAnimator = animator;

            sureButton.setText(getString(R.string.task_mine_task_sure));
            // The detail link is offered only when the screen was started without a startCode.
            detailButton.setVisibility(startCode == 0 ? View.VISIBLE : View.GONE);
            int int_num = 0;
            for (CelebrateRewardsBean.RewardsBean bean : rewards){

                // Each reward gets its own view, already laid out at its final spot in the row.
                View itemView = addRewardView(int_num, bean);

                itemView.setVisibility(View.VISIBLE);
                itemView.setScaleX(0.0f);
                itemView.setScaleY(0.0f);
                int[] location = new int[2];
                gifImage.getLocationOnScreen(location);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.getLayoutParams();

                int screenWidth = DensityUtils.getScreenWidth(GlobalApp.CONTEXT);
                int screenHeight = DensityUtils.getScreenHeight(GlobalApp.CONTEXT);

                // Starts the view offset so its top-left corner sits at the screen centre, then
                // moves it to its laid-out spot. With leftMargin 120 on a 1080px screen, it begins
                // at +420 and ends at 0.
                PropertyValuesHolder translationX =PropertyValuesHolder.ofFloat("translationX",(screenWidth/2)-params.leftMargin,0.0f);
                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY",(screenHeight/2)-params.topMargin,0.0f);
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",0.0f,1.0f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",0.0f,1.0f);

                // Pivot at the item centre so it grows from its middle; the view is itemWidth by
                // itemHeight.
                itemView.setPivotX(itemWidth / 2f);
                itemView.setPivotY(itemHeight / 2f);
                ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(itemView,translationX,
                        translationY,scaleX,scaleY);
                // Staggers the flights so each begins as the one before ends: three rewards start
                // at 0, 600 and 1200ms, and the last lands at 1800ms.
                animator1.setDuration(600).setStartDelay(int_num *600);
                animator1.start();

                rewardViews.add(itemView);

                int_num ++;
            }
            // Taps are blocked until the last reward has landed, 600ms per reward, so the second
            // step cannot start mid-flight.
            sureButton.setEnabled(false);
            rootLayout.setEnabled(false);
            detailButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sureButton.setEnabled(true);
                    rootLayout.setEnabled(true);
                }
            },600 * rewardViews.size());

        } else if (((v == sureButton || v == rootLayout) && state == 2)) {
            // Second tap: hide the celebration and send the rewards away.
            state = 3;
            sureButton.setVisibility(View.INVISIBLE);
            haloImage.setVisibility(View.INVISIBLE);
            starsImage.setVisibility(View.INVISIBLE);
            gifImage.setVisibility(View.INVISIBLE);
            detailButton.setVisibility(View.INVISIBLE);

            for (int i = 0; i < rewardViews.size(); i++) {
                View view = rewardViews.get(i);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

                // Moves each view from its spot until its top-left corner reaches targetX/targetY,
                // shrinking it to nothing over 1000ms.
                PropertyValuesHolder translationX =PropertyValuesHolder.ofFloat("translationX",0f,
                        targetX-params.leftMargin);
                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY",0f,
                        targetY - params.topMargin);
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",1.0f,0.0f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",1.0f,0.0f);

                view.setPivotX(itemWidth / 2f);
                view.setPivotY(itemHeight / 2f);

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationX,
                        translationY,scaleX,scaleY);
                animator.setDuration(1000);
                animator.start();
            }

            // Runs once the 1000ms exit animation has had time to finish.
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaskTipsBean taskTipsBean = AppPreferences.getTaskTipsData();
                    // The tips screen opens only when the intent asked for it, stored tips exist
                    // and AppPreferences reports the first showing today.
                    if(showTaskTips&&taskTipsBean!=null&& AppPreferences.isFirstShowToday()){
                        Intent intent = new Intent(TaskFinishActivity.this,ChargeInfoActivity.class);
                        intent.putExtra("extra",taskTipsBean);
                        startActivity(intent);
                    }
                    // startCode is handed back as the result code whether or not the tips screen
                    // opened.
                    setResult(startCode);
                    finish();
                }
            }, 1000);

        } else if(v == detailButton && taskStatus !=null){
            // Detail link with task status present: wraps the status's game recommendation and
            // tasks in a TaskForcastBean titled 已完成任务.
            TaskForcastBean forcastBean = new TaskForcastBean();
            TaskForcastBean.DataBean dataBean = new TaskForcastBean.DataBean();
            dataBean.setGameRecommend(taskStatus.getGameRecommend());
            dataBean.setTasks(taskStatus.getTasks());
            dataBean.setTaskTitle("已完成任务");
            forcastBean.setData(dataBean);
        }
    }

    /**
     * Inflates a fresh item for one reward, sets its icon and description, and adds it to the root
     * at a fixed top margin. The left margin steps by itemWidth plus itemSpacing per index, so
     * index 2 in the example above sits at 120 + 2*300 = 720.
     */
    private View addRewardView(int index,CelebrateRewardsBean.RewardsBean data) {
        View itemView = View.inflate(this,R.layout.task_finish_item,null);
        ImageView ivType = itemView.findViewById(R.id.iv_task_finish_type);
        TextView tvValue = itemView.findViewById(R.id.tv_task_finish_value);
        if (rewardIcons.containsKey(data.getRewardType())) {
            GlideUtils.loadImageView(this, rewardIcons.get(data.getRewardType()), ivType);
        }
        tvValue.setText(data.getDesc());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        params.topMargin = itemTopMargin;
        params.leftMargin = startLeftMargin + (itemWidth + itemSpacing) * index;
        rootLayout.addView(itemView, params);

        return itemView;
    }
}
