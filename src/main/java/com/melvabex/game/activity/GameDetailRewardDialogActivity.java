/*
 * Shows a reward prompt over this activity so a signed-in user can spend points on a game room,
 * and ends the activity when the prompt is closed. onCreate reads the room id, source type and
 * reward count from the intent and loads three preset amounts from config. It then shows either a
 * login prompt or the reward dialog, and a successful login comes back through onActivityResult to
 * open the reward dialog. In the reward dialog, preset taps and typed input both write
 * selectedScore, which the confirm button checks against sentinel values and the user's balance
 * before submitReward posts it with a remark. rewardPending decides whether dismissing the reward
 * dialog also finishes the activity.
 */
package com.melvabex.game.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Config;
import com.melvabex.common.bean.ScoreGoodInfoData;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.track.AdEvents;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.KeyboardUtils;
import com.melvabex.game.R;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.market.MarketModule;
import com.melvabex.service.thirdshare.ShareModule;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：游戏详情页打赏
 */

public class GameDetailRewardDialogActivity extends BaseActivity {
    /**
     * Room id from the "room_id" extra, sent with each reward request.
     */
    private String roomId;
    /**
     * Source type from the "fromType" extra, default 0; only used as a field of the success event.
     */
    private int fromType;

    /**
     * Count from the "reward_number" extra, shown as "已有N人打赏" when above zero.
     */
    private int rewardNumber;

    private Animation rotateAnimation;
    /**
     * The first three configured amounts, index-aligned with scoreViews.
     */
    private List<Integer> rewardScores;
    /**
     * Amount the confirm button submits: -1 means nothing chosen, -2 means the custom field was
     * opened or cleared, 0 is rejected, and other values are checked against the balance.
     */
    private int selectedScore;
    private InputMethodManager inputMethodManager;
    private long lastScoreInputTime;
    /**
     * Preset views in the order showRewardDialog adds them, so view i shows rewardScores[i].
     */
    private List<TextView> scoreViews;
    private View loadingView;

    private LinearLayout rootLayout;
    private AlertDialog loginDialog;
    private AlertDialog rewardDialog;
    //为true时关闭打赏对话框不结束当前Activity
    public boolean rewardPending = false;

    private void loadRewardScores() {
        // The configured list needs at least three entries, because the loop below calls get(0),
        // get(1) and get(2).
        List<Config.RewardInfo> rewardScoreArray = AppPreferences.getConfig().getRewardScoreDiamond().getRewardScore();
        rewardScores = new ArrayList<>();
        rewardScores.clear();
        for (int i = 0; i < 3; i++) {
            rewardScores.add(rewardScoreArray.get(i).getAmount());
        }
    }

    /**
     * Paints the view at selectedIndex as selected and every other preset view as normal.
     */
    private void highlightScore(int selectedIndex) {
        for (int i = 0; i < scoreViews.size(); i++) {
            scoreViews.get(i).setTextColor(selectedIndex == i ? getResources().getColor(R.color.game_theme_green_color) : getResources().getColor(R.color.game_factory_999999));
            scoreViews.get(i).setBackgroundResource(selectedIndex == i ? R.drawable.game_detail_shape_card_award_one_pressed : R.drawable.game_detail_shape_card_award_one_normal);
        }
        if (selectedIndex > 0 && selectedIndex < rewardScores.size()) {
            selectedScore = rewardScores.get(selectedIndex);
        }
    }

    /**
     * On rc 0 it logs a success event with fromType and rewardScore, shows a toast, refreshes the
     * account profile and finishes. Any other rc clears rewardPending and shows the server
     * message.
     */
    private void submitReward(final int rewardScore, final String remark) {
        ApiHolder.getInstance().getApi().rewardScore(selectedScore, roomId, remark)
                .subscribe(new BaseResultObserver<ScoreGoodInfoData>() {
                    @Override
                    public void onResult(BaseResult<ScoreGoodInfoData> contentBeanBaseResult) {
                        dismissLoading();
                        if (contentBeanBaseResult.getRc() == 0) {
                            Map<String, Object> significantData = new HashMap<>();
                            significantData.put(AdEvents.keyRewardFromType, fromType);
                            significantData.put(AdEvents.keyRewardScore, rewardScore);
                            ShareModule.getInstance().logEvent(AdEvents.actionRewardSuccess, significantData);
                            CustomToast.showText("积分打赏成功");
                            AccountModule.getInstance().updateProfile();
                            finish();
                        } else {
                            rewardPending = false;
                            CustomToast.showText(contentBeanBaseResult.getMsg());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Hands the subscription to the base activity's addDisposable.
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * 用来当前Activity给积分打赏
     *
     * @param rewardNum 已打赏人数
     */
    public static void launch(Context context, String groupId, int rewardNum, int fromType) {
        Intent intent = new Intent(context, GameDetailRewardDialogActivity.class);
        // These extra keys must match the ones onCreate reads.
        intent.putExtra("room_id", groupId);
        intent.putExtra("fromType", fromType);
        intent.putExtra("reward_number", rewardNum);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a Context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showLoginDialog() {
        // Login prompt shown when no account is signed in; any way of closing it, apart from the
        // login button, ends the activity through the dismiss listener set below.
        loginDialog = new AlertDialog.Builder(GameDetailRewardDialogActivity.this).create();
        loginDialog.setCancelable(true);
        loginDialog.setCanceledOnTouchOutside(true);
        LinearLayout root = (LinearLayout) View.inflate(this, R.layout.game_detail_card_author_score_login_layout, null);
        loginDialog.setView(root);
        loginDialog.show();
        TextView txtIdDialogTitle = (TextView) root.findViewById(R.id.tv_title);
        txtIdDialogTitle.setText(R.string.game_factory_author_score_login_yes);
        //登录
        root.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 is what onActivityResult matches to open the reward dialog after
                // login.
                AccountModule.getInstance().login(GameDetailRewardDialogActivity.this, 11);
                // Going to login keeps this activity so the result can open the reward dialog.
                loginDialog.setOnDismissListener(null);
                loginDialog.dismiss();
            }
        });

        //取消登录
        root.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });

        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the login prompt without going to login ends this activity.
                GameDetailRewardDialogActivity.this.finish();
            }
        });
    }

    /**
     * 显示打赏对话框
     */
    private void showRewardDialog() {
        // Must run after loadRewardScores, since it reads rewardScores[0..2] and appends to
        // scoreViews.
        rewardDialog = new AlertDialog.Builder(GameDetailRewardDialogActivity.this).create();
        rewardDialog.setCancelable(true);
        rewardDialog.setCanceledOnTouchOutside(true);
        RelativeLayout root = (RelativeLayout) View.inflate(this, R.layout.game_detail_topic_reward_dialog_layout, null);
        rewardDialog.setView(root);
        rewardDialog.show();
        loadingView = root.findViewById(R.id.ll_loading_view);
        //标题
        TextView txtIdDialogTitle = (TextView) root.findViewById(R.id.txtId_dialog_title);
        txtIdDialogTitle.setText("挥舞积分，对游戏打赏");
        //已打赏人数
        TextView tvAwardCount = (TextView) root.findViewById(R.id.tv_awardcount);
        // For example, a count of 5 shows "已有5人打赏".
        if (rewardNumber > 0) {
            tvAwardCount.setText("已有" + rewardNumber + "人打赏");
            tvAwardCount.setVisibility(View.VISIBLE);
        } else if (rewardNumber == 0) {
            tvAwardCount.setVisibility(View.INVISIBLE);
        }
        //我的积分
        TextView tvMyCore = (TextView) root.findViewById(R.id.tv_my_core);
        tvMyCore.setText(getString(R.string.game_str_community_reward_my_integral) + AccountModule.getInstance().getScore());
        //积分一
        TextView scoreOneTxt = (TextView) root.findViewById(R.id.tv_score_one);
        scoreOneTxt.setText(rewardScores.get(0) + getString(R.string.game_str_community_reward_integral));
        scoreViews.add(scoreOneTxt);
        // Defaults the choice to the first preset until the user taps or types.
        selectedScore = rewardScores.get(0);
        //积分二
        TextView scoreTwoTxt = (TextView) root.findViewById(R.id.tv_score_two);
        scoreTwoTxt.setText(rewardScores.get(1) + getString(R.string.game_str_community_reward_integral));
        scoreViews.add(scoreTwoTxt);
        //积分三
        TextView scoreThreeTxt = (TextView) root.findViewById(R.id.tv_score_three);
        scoreThreeTxt.setText(rewardScores.get(2) + getString(R.string.game_str_community_reward_integral));
        scoreViews.add(scoreThreeTxt);
        //备注
        final EditText editTextDesc = (EditText) root.findViewById(R.id.et_desc);
        // This hint also becomes the remark sent when the description is left empty.
        editTextDesc.setHint("感谢GG,感谢大神");
        initRotateAnimation();
        final EditText editTextScore = (EditText) root.findViewById(R.id.et_score);
        editTextScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Typed text replaces the current choice; "50" gives 50.
                    selectedScore = Integer.parseInt(s.toString().trim());
                    if (System.currentTimeMillis() - lastScoreInputTime > 1000) {
                        lastScoreInputTime = System.currentTimeMillis();
                    }
                } else {
                    selectedScore = -2; //表示输入了值但被清空了
                }
            }
        });

        for (int i = 0; i < scoreViews.size(); i++) {
            final int finalIndex = i;
            final int finalValue = rewardScores.get(i);
            scoreViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTextScore.setCursorVisible(false);
                    // Clearing the field fires afterTextChanged, which sets selectedScore to -2,
                    // so the preset value has to be assigned after this call, on the line below
                    // highlightScore.
                    editTextScore.setText("");
                    editTextScore.setHint(getString(R.string.game_str_community_other));
                    highlightScore(finalIndex);
                    selectedScore = finalValue;
                    // The keyboard is hidden only if the input method manager reports it is
                    // active.
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (mInputMethodManager.isActive()) {
                        KeyboardUtils.hideSoftInput(GameDetailRewardDialogActivity.this, editTextScore);
                    }
                }
            });
        }
        //其他
        editTextScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the custom field drops any preset highlight and sets -2 until digits
                // are typed.
                resetScoreViews();
                selectedScore = -2;
                editTextScore.requestFocus();
                editTextScore.setCursorVisible(true);
            }
        });

        //确定按钮
        TextView tvAward = (TextView) root.findViewById(R.id.tv_award);
        tvAward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three sentinel checks each show their own toast and stop before any request.
                if (selectedScore == 0) {
                    CustomToast.showText(getString(R.string.game_factory_card_award_mixscore));
                    return;
                }
                if (selectedScore == -1) {
                    CustomToast.showText(getString(R.string.game_factory_card_award_please_select));
                    return;
                }

                if (selectedScore == -2) {
                    CustomToast.showText(getString(R.string.game_factory_card_award_please_input));
                    return;
                }

                // An amount above the current balance opens the market's low-score screen with
                // that amount and does not submit.
                if (selectedScore > AccountModule.getInstance().getScore()) {
                    MarketModule.getInstance().startScoreLessActivtiyWithInt(selectedScore);
                    return;
                }
                // Marks a request as in flight so the dismiss listener below keeps the activity
                // alive; submitReward clears it on failure.
                rewardPending = true;
                Editable descText = editTextDesc.getText();
                // Sends the trimmed description if one was typed, otherwise the hint text set
                // above.
                if (descText != null && !TextUtils.isEmpty(descText.toString())) {
                    submitReward(selectedScore, descText.toString().trim());
                } else {
                    if (editTextDesc.getHint() != null && !TextUtils.isEmpty(editTextDesc.getHint().toString())) {
                        submitReward(selectedScore, editTextDesc.getHint().toString());
                    }
                }
            }
        });

        // A dismiss while rewardPending is true only resets the flag; otherwise closing the
        // dialog, including by back or outside touch, finishes the activity.
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rewardPending) {
                    rewardPending = false;
                } else {
                    GameDetailRewardDialogActivity.this.finish();
                }
            }
        });
    }


    private void initRotateAnimation() {
        // Full turn around the view's center, linear, 500 ms, and fillAfter keeps the end state.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(500L);
    }

    /**
     * Returns every preset view to the unselected color and background.
     */
    private void resetScoreViews() {
        //重置选中状态打分背景｜颜色
        for (int i = 0; i < scoreViews.size(); i++) {
            scoreViews.get(i).setTextColor(getResources().getColor(R.color.game_factory_999999));
            scoreViews.get(i).setBackgroundResource(R.drawable.game_detail_shape_card_award_one_normal);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login with request code 11 reopens the reward dialog. A failed or
        // cancelled login ends this activity. Other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    showRewardDialog();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 11) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.game_detail_topic_reward_dialog_activity);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        scoreViews = new ArrayList<>();
        // Stays -1 until showRewardDialog picks the first preset.
        selectedScore = -1;

        Intent intent = getIntent();
        roomId = intent.getStringExtra("room_id");
        fromType = intent.getIntExtra("fromType", 0);
        rewardNumber = intent.getIntExtra("reward_number", 0);
        loadRewardScores();

        // Signed-in users go straight to the reward dialog; others must log in first.
        if (!AccountModule.getInstance().isLogined()) {
            showLoginDialog();
        } else {
            showRewardDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialog so its window does not outlive the activity.
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }
}
