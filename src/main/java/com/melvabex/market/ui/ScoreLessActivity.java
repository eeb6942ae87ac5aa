/*
 * Offers one goods item for purchase in a dialog-style screen, and the "type" extra picks one of
 * three paths. Type 1 shows the offer from a JSON result passed in the intent, type 2 goes
 * straight to the purchase screen, and any other value fetches the offer from the server by score
 * count. The root stays GONE until showGoodInfo has data, and each failure path finishes the
 * activity. Buying starts MarketPayActivity with request code 10000, and a RESULT_OK reply shows a
 * success toast and closes.
 */
package com.melvabex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.MarketBean;
import com.melvabex.common.base.dialog.BaseDialogActivity;
import com.melvabex.common.bean.ScoreGoodInfoData;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.market.MarketApi;
import com.melvabex.market.R;

import io.reactivex.disposables.Disposable;

public class ScoreLessActivity extends BaseDialogActivity implements View.OnClickListener {

    /**
     * Read only on the fallback path of parseIntent and sent as the argument to getScoreGoodInfo.
     */
    private int scoreCount;

    private TextView scoreTitleText;
    private ImageView goodsIcon;
    private TextView scoreDetailText;
    private TextView scoreCountText;
    private TextView buyButton;
    private View rootLayout;
    /**
     * Passed unchanged to the payment screen as "page_name_key".
     */
    private String pageName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_base_score_less_layout);
        initViews();
        parseIntent();
    }

    @Override
    public void onClick(View v) {
        // A tap on the root closes the dialog; the buy button has its own listener, so its taps do
        // not reach here.
        if (v.getId() == R.id.layId_root) {
            finish();
        }
    }

    /**
     * Captures the offer data so the payment intent can be built when the button is pressed, or
     * called directly on the type 2 path.
     */
    private class BuyClickListener implements View.OnClickListener {

        private ScoreGoodInfoData scoreData;

        public BuyClickListener(ScoreGoodInfoData goodInfoData) {
            this.scoreData = goodInfoData;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ScoreLessActivity.this, MarketPayActivity.class);
            intent.putExtra("params", scoreData.getGoodInfo());
            intent.putExtra("diamondCount", scoreData.getDiamondCount());
            intent.putExtra("userRedEnvelopes", scoreData.getUserRedEnvelopes());
            intent.putExtra("type_key", 2);
            intent.putExtra("page_name_key", pageName);
            // Request code 10000 is the one onActivityResult checks for; this dialog finishes
            // right after starting the payment screen.
            ScoreLessActivity.this.startActivityForResult(intent, 10000);
            finish();
        }
    }

    private void showGoodInfo(ScoreGoodInfoData scoreData) {
        // The root is made visible before the null check, but the null branch finishes
        // immediately.
        rootLayout.setVisibility(View.VISIBLE);
        MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goodInfo = scoreData.getGoodInfo();
        if (goodInfo == null) {
            CustomToast.showResource(R.string.market_base_no_enough_rewards);
            finish();
            return;
        }
        GlideUtils.loadImageView(this, goodInfo.getGoodsImage(), goodsIcon);
        // The discount price text is parsed as HTML, so markup from the server is rendered as
        // styling.
        scoreCountText.setText(Html.fromHtml(goodInfo.getDiscountPriceText()));
        scoreDetailText.setText(goodInfo.getGoodsDesc());
        scoreTitleText.setText(scoreData.getLackScoreTextInfo());
        buyButton.setOnClickListener(new BuyClickListener(scoreData));
    }

    private void initViews() {
        rootLayout = findViewById(R.id.layId_root);
        rootLayout.setVisibility(View.GONE);
        rootLayout.setOnClickListener(this);

        scoreTitleText = (TextView) findViewById(R.id.txtId_less_score_title);
        TextView scoreDescText = (TextView) findViewById(R.id.txtId_less_score_desc);
        goodsIcon = (ImageView) findViewById(R.id.imgId_score_icon);
        scoreDetailText = (TextView) findViewById(R.id.txtId_score_detail);
        scoreCountText = (TextView) findViewById(R.id.txtId_score_count);
        buyButton = (TextView) findViewById(R.id.txtId_buy_score);
    }

    private void requestGoodInfo() {
        MarketApi.getInstance().getApi()
                .getScoreGoodInfo(scoreCount)
                .subscribe(new BaseResultObserver<ScoreGoodInfoData>() {
                    @Override
                    public void onResult(BaseResult<ScoreGoodInfoData> result) {
                        dismissLoading();
                        // Besides null data, an offer without a goods id is treated as no offer,
                        // so the toast is shown and the screen closes.
                        if (result == null
                                || result.getData() == null
                                || result.getData().getGoodInfo() == null
                                || TextUtils.isEmpty(result.getData().getGoodInfo().getGoodsId())) {
                            CustomToast.showResource(R.string.market_base_no_enough_rewards);
                            finish();
                            return;
                        }
                        if (result.getData() != null) {
                            showGoodInfo(result.getData());
                        } else {
                            CustomToast.showResource(R.string.market_base_no_enough_rewards);
                            finish();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // The activity closes here since its root is still hidden. Any further
                        // error handling is left to the base observer.
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading indicator starts at subscription; onResult and onError both
                        // dismiss it.
                        super.onSubscribe(d);
                        showLoading();
                    }

                });

    }

    /**
     * type 1: 用传入的积分结果展示商品; type 2: 直接进入购买; 其他: 按积分数请求商品信息
     */
    public void parseIntent() {
        pageName = getIntent().getStringExtra("page_name_key");
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            BaseResult<ScoreGoodInfoData> result = BaseResult.fromJson(getIntent().getStringExtra("intent_score_json"), ScoreGoodInfoData.class);
            // Only result codes 10126 and 10150 are accepted. JSON that fails to parse into a
            // result gives null and also closes the screen.
            if (result == null || (result.getRc() != 10126 && result.getRc() != 10150)) {
                finish();
                return;
            }
            if (result.getData() != null) {
                showGoodInfo(result.getData());
            } else {
                finish();
            }
        } else if (type == 2) {
            BaseResult<ScoreGoodInfoData> result = BaseResult.fromJson(getIntent().getStringExtra("intent_score_json"), ScoreGoodInfoData.class);
            if (result == null || result.getData() == null) {
                finish();
                return;
            }
            // Goes straight to payment without showing anything; the view passed in is ignored by
            // onClick, and the root stays hidden.
            new BuyClickListener(result.getData()).onClick(rootLayout);
        } else {
            // Defaults to 0 when the extra is missing, and that value is still sent in the
            // request.
            scoreCount = getIntent().getIntExtra("intent_score_count", 0);
            requestGoodInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the purchase screen started with code 10000 shows the
        // success toast and closes.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            CustomToast.showResource(R.string.market_str_pay_success);
            finish();
        }
    }
}
