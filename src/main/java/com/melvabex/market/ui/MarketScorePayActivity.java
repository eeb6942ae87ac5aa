/*
 * Shows a full-screen dialog that offers one goods item for points and places the order. start()
 * packs the item, a type key and a page name into the intent, and onCreate reads them back.
 * initViews then looks up the views, and bindData fills them and wires the buttons, so initViews
 * must run before bindData. Buying goes through purchase(), which either sends the user to log in
 * or creates an order on the server and closes the dialog once the answer arrives. Each call to
 * finish() goes through the override, so it plays the closing animation.
 */
package com.melvabex.market.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.MarketBean;
import com.melvabex.common.base.dialog.BaseDialogActivity;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.market.MarketApi;
import com.melvabex.market.R;
import com.melvabex.market.bean.GGOrderBean;
import com.melvabex.service.account.AccountModule;

public class MarketScorePayActivity extends BaseDialogActivity {

    /**
     * Starts the dialog for a result with request code 10000, so the calling Activity hears back
     * in its onActivityResult; the extras use the same keys that onCreate reads.
     */
    public static void start(Activity context, MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goods, int typeKey, String pageName) {
        Intent intent = new Intent(context, MarketScorePayActivity.class);
        intent.putExtra("params", goods);
        intent.putExtra("type_key", typeKey);
        intent.putExtra("page_name_key", pageName);
        context.startActivityForResult(intent, 10000);
    }

    /**
     * Same extras as the Activity overload, but started without a result, for callers that only
     * hold a Context.
     */
    public static void start(Context context, MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goods, int typeKey, String pageName) {
        Intent intent = new Intent(context, MarketScorePayActivity.class);
        intent.putExtra("params", goods);
        intent.putExtra("type_key", typeKey);
        intent.putExtra("page_name_key", pageName);
        context.startActivity(intent);
    }


    /**
     * Item received through the "params" extra; bindData and purchase read it without a null
     * check, so the caller must supply it.
     */
    MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goods;
    private ImageView goodsIcon;
    private TextView goodsTitle;
    private TextView goodsDesc;
    private TextView oldScore;
    private TextView newScore;
    private TextView buyButton;
    private TextView cancelButton;
    private View goodsCountLimitContainer, goodsTimeLimitContainer;
    private TextView goodsCountLimit, goodsTimeLimit;

    private int typeKey;
    private String pageName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_score_pay);
        // Makes the window span the whole screen in both directions instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        goods = (MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean) getIntent().getSerializableExtra("params");
        // Falls back to 0 when the caller gave no type key.
        typeKey = getIntent().getIntExtra("type_key", 0);
        pageName = getIntent().getStringExtra("page_name_key");

        // The views must be looked up before bindData writes to them.
        initViews();
        bindData();

    }

    private void bindData() {
        GlideUtils.loadImageView(this, goods.getGoodsImage(), goodsIcon);
        goodsTitle.setText(goods.getGoodsName());
        goodsDesc.setText(goods.getGoodsDesc());
        // The limit containers are only ever switched to visible here, so an item without the flag
        // keeps the visibility its layout declares.
        if (goods.isLimited()) {
            goodsCountLimitContainer.setVisibility(View.VISIBLE);
            // The stock and countdown texts are parsed as HTML, so any markup they carry is
            // rendered as styled text.
            goodsCountLimit.setText(Html.fromHtml(goods.getStockDesc()));
        }
        if (goods.isDiscount()) {
            goodsTimeLimitContainer.setVisibility(View.VISIBLE);
            goodsTimeLimit.setText(Html.fromHtml(goods.getCountDownText()));
        }
        oldScore.setText(Html.fromHtml(goods.getOriginalPriceText()));
        // ORs the strike-through flag into the existing paint flags, keeping the flags already
        // set, so the original price shows crossed out beside the discounted one.
        oldScore.getPaint().setFlags(oldScore.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        newScore.setText(Html.fromHtml(goods.getDiscountPriceText()));

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchase();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping anywhere on the full-screen root dismisses the dialog, like the cancel button.
        findViewById(R.id.layId_root_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Setting a listener, even a null one, marks the content view clickable, so taps inside
        // the content are consumed there and do not reach the root and close the dialog.
        findViewById(R.id.layId_content_container).setOnClickListener(null);
    }

    private void initViews() {
        goodsIcon = (ImageView) findViewById(R.id.img_goods_icon);
        goodsTitle = (TextView) findViewById(R.id.txtId_goods_title);
        goodsDesc = (TextView) findViewById(R.id.txtId_goods_desc);
        oldScore = (TextView) findViewById(R.id.txtId_old_score);
        newScore = (TextView) findViewById(R.id.txtId_new_score);
        buyButton = (TextView) findViewById(R.id.txtId_buy);
        cancelButton = (TextView) findViewById(R.id.txtId_cancel);

        goodsCountLimitContainer = findViewById(R.id.layId_goods_count_limite_container);
        goodsTimeLimitContainer = findViewById(R.id.layId_goods_time_limite_container);
        goodsCountLimit = (TextView) findViewById(R.id.txtId_goods_count_limite);
        goodsTimeLimit = (TextView) findViewById(R.id.txtId_goods_time_limite);
    }

    /**
     * Without a login, shows a prompt and starts the login flow with request code 100. Otherwise,
     * shows the loading indicator and asks the server to create an order for the item.
     */
    private void purchase() {
        if (!AccountModule.getInstance().isLogined()) {
            CustomToast.showText(getString(R.string.market_please_login_first));
            AccountModule.getInstance().login(this, 100);
        } else {
            showLoading();
            // The fourth argument is an order key built as uid_goodsId_millis; for uid 42, goods 7
            // and time 123456 it reads "42_7_123456", so repeated orders of the same item differ
            // by their timestamp.
            MarketApi.getInstance().getApi().createOrder(goods.getGoodsId(),
                    goods.getPrice(),
                    goods.getGoodsName(),
                    AccountModule.getInstance().getUid() + "_" + goods.getGoodsId() + "_" + System.currentTimeMillis(),
                    "GG",
                    goods.getGoodsDesc(), goods.getCid(), 0, 0).subscribe(new BaseResultObserver<GGOrderBean>() {
                @Override
                public void onResult(BaseResult<GGOrderBean> value) {
                    // If the dialog is already finishing, the answer is dropped without touching
                    // its views or showing a toast.
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    if (value != null && value.getRc() == 0 && !TextUtils.isEmpty(value.getData().getGameIds())) {

                    }
                    // The server message is shown only when the answer carries data whose show
                    // flag is set, whether or not the order succeeded.
                    if (value != null && value.getData() != null && value.getData().getShowMsg().isShow()) {
                        CustomToast.showText(value.getData().getShowMsg().getMsg());
                    }
                    // The dialog closes after any answer that was not dropped, whatever its result
                    // code.
                    finish();
                }
            });
        }
    }

    /**
     * Overridden so each finish() call, from cancel, a root tap, an order answer or an activity
     * result, plays the closing animation with no entry animation for the screen below.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.market_activity_close_top, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 1001 comes back, the dialog passes result code 10000 on to its own
        // caller and closes.
        if (requestCode == 1001) {
            setResult(10000);
            finish();
        }

    }
}
