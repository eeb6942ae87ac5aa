/*
 * Screen where the user gives diamonds or points to the target named by the "jid_tag" extra and
 * returns the outcome to the launching fragment. The launcher passes a type: 1 means diamonds, 2
 * and 3 mean points, each sent through a different API call. Three preset amounts come from the
 * stored reward configuration, and a free-entry field counts as a fourth choice. selectedIndex
 * links the pieces: clicks and touches set it, refreshSelection redraws from it, and
 * submitDonation turns it into donationAmount before calling the API. Every response finishes the
 * activity, with RESULT_OK plus type-specific extras only on full success.
 */
package com.melvabex.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.DonationDiamondReturnInfo;
import com.melvabex.chat.bean.UserSortInfo;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Config;
import com.melvabex.common.bean.ScoreGoodInfoData;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 频道 打赏Activity
 *
 */

public class ChatDonationActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView totalScoreView; // 钻石 积分总数 显示
    private TextView scoreOneView; // 打赏固定钻石/积分1
    private TextView scoreTwoView; // 打赏固定钻石/积分2
    private TextView scoreThreeView;// 打赏固定钻石/积分3
    private EditText scoreInput;  // 自主输入数量
    private TextView descView; // 激励信息展示区
    private TextView sureView; // 确定
    private int donationType = 0; // 打赏类型 1:钻石打赏 2:积分打赏 3:积分打赏
    private String jidTag = ""; // 标记当前的钻石/积分打赏给谁
    private List<TextView> amountViews = new ArrayList<>();
    /**
     * 0–2 select a preset, and 3 means the custom input field (set by onTouch).
     */
    private int selectedIndex = 0; // 当前选中的积分打赏项目index
    private List<Config.RewardInfo> rewardInfos = new ArrayList<>();
    /**
     * Stays in a field because the response callbacks read it back to put the sent amount in the
     * result Intent.
     */
    private int donationAmount = 0; // 当前选中的钻石 积分打赏项目的值


    private void readIntent() {
        donationType = getIntent().getIntExtra("donation_type", 0);
        jidTag = getIntent().getStringExtra("jid_tag");
    }

    /**
     * The extras written here are the ones readIntent reads back. The result comes back to this
     * fragment's onActivityResult under requestCode.
     */
    public static void start(BaseFragment baseFragment, int type, String jidTag, int requestCode) {
        Intent intent = new Intent(GlobalApp.CONTEXT, ChatDonationActivity.class);
        intent.putExtra("donation_type", type);
        intent.putExtra("jid_tag", jidTag);
        baseFragment.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        totalScoreView = (TextView) findViewById(R.id.tv_donation_total_score);
        scoreOneView = (TextView) findViewById(R.id.tv_score_one);
        scoreTwoView = (TextView) findViewById(R.id.tv_score_two);
        scoreThreeView = (TextView) findViewById(R.id.tv_score_three);
        scoreInput = (EditText) findViewById(R.id.et_score);
        descView = (TextView) findViewById(R.id.tv_donation_desc);
        sureView = (TextView) findViewById(R.id.tv_donation_sure);

        // Type 1 shows the diamond balance; every other type shows the points balance.
        String info = donationType == 1
                ? getString(R.string.chat_str_current_diamond)
                : getString(R.string.chat_str_current_score);
        int amount = donationType == 1
                ? AccountModule.getInstance().getDiamond()
                : AccountModule.getInstance().getScore();

        totalScoreView.setText(Html.fromHtml(getString(R.string.chat_str_donation_desc, info, amount)));


        // Type 1 takes the diamond presets and types 2 and 3 both take the points presets. With no
        // stored configuration the screen closes.
        Config.RewardScoreAndDiamond rewardScoreAndDiamond = AppPreferences.getRewardScoreDiamond();

        if (rewardScoreAndDiamond != null) {
            // 更新打赏选项的显示内容
            List<Config.RewardInfo> donationInfos = donationType == 1 ?
                    rewardScoreAndDiamond.getRewardDiamond() : rewardScoreAndDiamond.getRewardScore();

            rewardInfos.clear();
            rewardInfos.addAll(donationInfos);

            refreshSelection();
        } else {
            // 奖励配置为空
            finish();
        }
    }

    /**
     * Sets label i from rewardInfos[i] and highlights only the selected slot, so rewardInfos needs
     * at least as many entries as amountViews. During initViews amountViews is still empty, so
     * only the description is set; the labels first appear in onResume after bindListeners has
     * added the three views.
     */
    private void refreshSelection() {
        for (int i = 0; i < amountViews.size(); i++) {
            amountViews.get(i).setText(rewardInfos.get(i).getAmountDesc());
            amountViews.get(i).setBackgroundResource(selectedIndex == i
                    ? R.drawable.chat_factory_shape_card_award_one_pressed
                    : R.drawable.chat_factory_shape_card_award_one_normal);
        }
        // Index 3 (custom input) has no preset description, so the previous text stays.
        if (selectedIndex >= 0 && selectedIndex < 3) {
            descView.setText(rewardInfos.get(selectedIndex).getDesc());
        }
    }

    private void bindListeners() {
        scoreOneView.setOnClickListener(this);
        scoreTwoView.setOnClickListener(this);
        scoreThreeView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        scoreInput.setOnTouchListener(this);
        // List order must match the indices onClick assigns: one is 0, two is 1, three is 2.
        amountViews.add(scoreOneView);
        amountViews.add(scoreTwoView);
        amountViews.add(scoreThreeView);
    }

    /**
     * For index 3, an empty field falls back to the first preset, and text that is not an integer
     * becomes 0. For example, " 50 " trims and parses to 50, while "abc" gives 0 and "-5" gives
     * -5; both of those are rejected below with a toast.
     */
    private void submitDonation() {
        if (selectedIndex < 3) {
            donationAmount = rewardInfos.get(selectedIndex).getAmount();
        } else {
            if (TextUtils.isEmpty(scoreInput.getText())) {
                donationAmount = rewardInfos.get(0).getAmount();
            } else {
                try {
                    donationAmount = Integer.parseInt(scoreInput.getText().toString().trim());
                } catch (NumberFormatException e) {
                    donationAmount = 0;
                }
            }

        }

        if (donationAmount <= 0) {
            CustomToast.showText("请输入有效数字!");
            return;
        }

        showLoading();
        Bundle bundle = new Bundle();
        bundle.putString("jid_tag", jidTag);

        if (donationType == 1) {
            bundle.putInt("diamond_tag", donationAmount);

            // Response handling is the same for all three types: a null result or a non-zero rc
            // shows a failure message, and a server message flagged for display is shown instead
            // of success and sets no result. Only a clean success sets RESULT_OK. finish() runs in
            // every onResult branch.
            ChatApiManager.getInstance().getApi().rewardDiamond(jidTag, donationAmount)
                    .subscribe(new BaseResultObserver<DonationDiamondReturnInfo>() {
                        @Override
                        public void onResult(BaseResult<DonationDiamondReturnInfo> baseResult) {
                            dismissLoading();
                            if (baseResult == null) {
                                CustomToast.showText("钻石赠送失败");

                            } else {
                                if (baseResult.getRc() != 0) {
                                    CustomToast.showText(baseResult.getMsg());
                                } else {
                                    if (baseResult.getData().getShowMsg() != null && baseResult.getData().getShowMsg().isShow()) {
                                        CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                                    } else {
                                        CustomToast.showText("钻石赠送成功");
                                        Intent data = new Intent();
                                        // The caller receives the server transaction id and the
                                        // diamond count.
                                        data.putExtra("transactionId", baseResult.getData().getTransactionId());
                                        data.putExtra("count", donationAmount);
                                        setResult(Activity.RESULT_OK, data);

                                    }
                                }
                            }
                            finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Registers the subscription with the activity through addDisposable,
                            // the same way each request in this class does.
                            addDisposable(disposable);
                        }
                    });
        } else if (donationType == 2) {
            bundle.putInt("score_tag", donationAmount);

            ChatApiManager.getInstance().getApi().jumpRewardSort(jidTag, donationAmount)
                    .subscribe(new BaseResultObserver<UserSortInfo>() {
                        @Override
                        public void onResult(BaseResult<UserSortInfo> baseResult) {
                            dismissLoading();
                            if (baseResult == null) {
                                CustomToast.showText("积分赠送失败");

                            } else {
                                if (baseResult.getRc() != 0) {
                                    CustomToast.showText(baseResult.getMsg());
                                } else {
                                    if (baseResult.getData().getShowMsg() != null && baseResult.getData().getShowMsg().isShow()) {
                                        CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                                    } else {
                                        CustomToast.showText("积分赠送成功");
                                        Intent data = new Intent();
                                        // The points-for-sort call returns the target's new
                                        // position as currentSort along with the count.
                                        data.putExtra("currentSort", baseResult.getData().getCurrentSort());
                                        data.putExtra("count", donationAmount);
                                        setResult(Activity.RESULT_OK, data);

                                    }
                                }
                            }
                            finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            addDisposable(disposable);
                        }
                    });

        } else if (donationType == 3) {
            bundle.putInt("score_tag", donationAmount);
            // Type 3 goes through ApiHolder rather than ChatApiManager. Here the amount comes before
            // the jid, and the third argument is empty.
            ApiHolder.getInstance().getApi().rewardScore(donationAmount, jidTag, "")
                    .subscribe(new BaseResultObserver<ScoreGoodInfoData>() {
                        @Override
                        public void onResult(BaseResult<ScoreGoodInfoData> baseResult) {
                            dismissLoading();
                            if (baseResult == null) {
                                CustomToast.showText("积分赠送失败");

                            } else {
                                if (baseResult.getRc() != 0) {
                                    CustomToast.showText(baseResult.getMsg());
                                } else {
                                    if (baseResult.getData().getShowMsg() != null && baseResult.getData().getShowMsg().isShow()) {
                                        CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                                    } else {
                                        CustomToast.showText("积分赠送成功");
                                        Intent data = new Intent();
                                        // Type 3 returns only the amount, under the "score" key.
                                        data.putExtra("score", donationAmount);
                                        setResult(Activity.RESULT_OK, data);

                                    }
                                }
                            }
                            finish();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            addDisposable(disposable);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == scoreOneView) {
            selectedIndex = 0;
            refreshSelection();

        } else if (v == scoreTwoView) {
            selectedIndex = 1;
            refreshSelection();

        } else if (v == scoreThreeView) {
            selectedIndex = 2;
            refreshSelection();

        } else if (v == sureView) {
            submitDonation();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_donation);

        // readIntent must come first because initViews branches on donationType.
        readIntent();
        initViews();


        // A missing type or target closes the screen, and listeners are bound only on the valid
        // path.
        if (donationType == 0 || TextUtils.isEmpty(jidTag)) {
            finish();
        } else {
            bindListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen comes back to the foreground, the first preset is selected again
        // and any custom choice is dropped.
        selectedIndex = 0;
        refreshSelection();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == scoreInput) {
            // Only the press selects the custom slot. Returning false lets the EditText still
            // handle the touch itself, for focus and the keyboard.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selectedIndex = 3;
                refreshSelection();
            }
        }
        return false;
    }
}
