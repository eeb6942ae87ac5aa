package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvabex.common.base.bean.MarketBean;
import com.melvabex.market.ui.MarketPayActivity;
import com.melvabex.market.ui.MarketScorePayActivity;

/**
 * Starts buying one goods: goods paid with money open the cashier (MarketPayActivity, where the
 * pay channel is chosen), goods paid with score open the score exchange dialog. From an activity
 * both are started for result with request code 10000.
 */
public class MarketPayLauncher {

    public static void startPay(Context context, MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goods,
                                int redEnvelopes, int typeKey, String pageName) {
        startPay(context, goods, redEnvelopes, typeKey, pageName, 0);
    }

    public static void startPay(Context context, MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goods,
                                int redEnvelopes, int typeKey, String pageName, int goodsTypeId) {
        if (!goods.isMoneyPay()) {
            if (context instanceof Activity) {
                MarketScorePayActivity.start((Activity) context, goods, typeKey, pageName);
            } else {
                MarketScorePayActivity.start(context, goods, typeKey, pageName);
            }
            return;
        }
        Intent intent = new Intent(context, MarketPayActivity.class);
        intent.putExtra("params", goods);
        intent.putExtra("userRedEnvelopes", redEnvelopes);
        intent.putExtra("type_key", typeKey);
        intent.putExtra("page_name_key", pageName);
        intent.putExtra("goods_type_id", goodsTypeId);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 10000);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
