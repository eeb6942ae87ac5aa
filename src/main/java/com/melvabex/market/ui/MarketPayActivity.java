package com.melvabex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.MarketBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.ggpay.domesticpay.PayActivity;
import com.melvabex.market.MarketApi;
import com.melvabex.market.R;
import com.melvabex.market.bean.PayOrderBean;

import java.util.Map;

/**
 * 收银台: buys the "params" goods with money. The chosen channel's order is made on the server,
 * PayActivity hands it to that channel's SDK, and the goods count as bought only when the server
 * then reports the order as paid; the screen then returns RESULT_OK.
 */
public class MarketPayActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PAY = 1001;

    private MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goods;
    private int redEnvelopes;
    private RadioGroup payTypeGroup;
    private TextView resultText;
    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_pay_layout);
        goods = (MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean) getIntent().getSerializableExtra("params");
        redEnvelopes = getIntent().getIntExtra("userRedEnvelopes", 0);
        pageName = getIntent().getStringExtra("page_name_key");
        if (goods == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txtId_goods_name)).setText(goods.getGoodsName());
        if (!TextUtils.isEmpty(goods.getDiscountPriceText())) {
            ((TextView) findViewById(R.id.txtId_goods_price)).setText(Html.fromHtml(goods.getDiscountPriceText()));
        }
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_pay_type);
        resultText = (TextView) findViewById(R.id.txtId_pay_result);
        findViewById(R.id.txtId_pay).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    private String payType() {
        int checked = payTypeGroup.getCheckedRadioButtonId();
        if (checked == R.id.rb_pay_wechat) {
            return "wechat";
        } else if (checked == R.id.rb_pay_qq) {
            return "qq";
        }
        return "alipay";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.txtId_pay) {
            makeOrder();
        }
    }

    private void makeOrder() {
        resultText.setText(R.string.market_str_pay_ordering);
        showLoading();
        final String payType = payType();
        MarketApi.getInstance().makePayOrder(goods.getGoodsId(), goods.getCid(), payType, redEnvelopes)
                .subscribe(new BaseResultObserver<PayOrderBean>() {
                    @Override
                    public void onResult(BaseResult<PayOrderBean> result) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        if (result == null || result.getRc() != 0 || result.getData() == null) {
                            resultText.setText(result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : getString(R.string.market_str_pay_unpaid));
                            return;
                        }
                        orderId = result.getData().getOrderId();
                        Bundle extraData = new Bundle();
                        if (result.getData().getPayParams() != null) {
                            for (Map.Entry<String, String> param : result.getData().getPayParams().entrySet()) {
                                extraData.putString(param.getKey(), param.getValue());
                            }
                        }
                        extraData.putString("platform", payType);
                        extraData.putString("orderId", orderId);
                        Intent intent = new Intent(MarketPayActivity.this, PayActivity.class);
                        intent.putExtra("extraData", extraData);
                        startActivityForResult(intent, REQUEST_PAY);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAY) {
            return;
        }
        int code = data == null ? -1 : data.getIntExtra("payPayResultCode", -1);
        String msg = data == null ? null : data.getStringExtra("payPayResultMsg");
        if (code != 0) {
            showUnpaid(msg);
            return;
        }
        // The channel says paid; the goods are bought only if the server has the order as paid.
        MarketApi.getInstance().queryPayOrder(orderId).subscribe(new BaseResultObserver<PayOrderBean>() {
            @Override
            public void onResult(BaseResult<PayOrderBean> result) {
                if (isFinishing()) {
                    return;
                }
                if (result != null && result.getRc() == 0 && result.getData() != null && "paid".equals(result.getData().getStatus())) {
                    CustomToast.showResource(R.string.market_str_pay_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showUnpaid(null);
                }
            }
        });
    }

    private void showUnpaid(String msg) {
        String text = getString(R.string.market_str_pay_unpaid);
        resultText.setText(TextUtils.isEmpty(msg) ? text : text + "（" + msg + "）");
    }
}
