package com.melvabex.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.ggpay.domesticpay.PayActivity;
import com.melvabex.login.AccountTests;
import com.melvabex.market.R;
import com.melvabex.service.market.MarketModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    private static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void buyingGoodsWithAlipayComesBackUnpaidAndCreditsNothing() throws Exception {
        int scoreBefore = server.userScore();
        MarketModule.getInstance().startMarketListActivity();
        Intent marketIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, marketIntent).setup().get();
        View root = market.getWindow().getDecorView();

        TextView goods = Downloads.await(() -> Views.withText(root, "500积分"));
        ((View) goods.getParent()).performClick();

        Intent cashierIntent = nextStarted(market);
        assertEquals(MarketPayActivity.class.getName(), cashierIntent.getComponent().getClassName());
        MarketPayActivity cashier = Robolectric.buildActivity(MarketPayActivity.class, cashierIntent).setup().get();
        assertEquals("500积分", ((TextView) cashier.findViewById(R.id.txtId_goods_name)).getText().toString());
        cashier.findViewById(R.id.rb_pay_alipay).performClick();
        cashier.findViewById(R.id.txtId_pay).performClick();

        Intent payIntent = Downloads.await(() -> nextStarted(cashier));
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("alipay", payIntent.getBundleExtra("extraData").getString("platform"));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        Downloads.await(() -> pay.isFinishing() ? true : null);
        assertEquals(-1, shadowOf(pay).getResultIntent().getIntExtra("payPayResultCode", 0));

        shadowOf(cashier).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        String shown = ((TextView) cashier.findViewById(R.id.txtId_pay_result)).getText().toString();
        assertTrue(shown, shown.startsWith("支付未完成"));
        JsonArray orders = server.orders();
        assertEquals("unpaid", orders.get(orders.size() - 1).getAsJsonObject().get("status").getAsString());
        assertEquals("alipay", orders.get(orders.size() - 1).getAsJsonObject().get("payType").getAsString());
        assertEquals(scoreBefore, server.userScore());
    }

    @Test
    public void aScoreExchangeRefusedWithoutDataClosesTheDialog() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("bob", "secret");
        MarketModule.getInstance().startMarketListActivity();
        Intent marketIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, marketIntent).setup().get();
        TextView goods = Downloads.await(() -> Views.withText(market.getWindow().getDecorView(), "免广告卡(7天)"));
        ((View) goods.getParent()).performClick();
        MarketScorePayActivity dialog = Robolectric.buildActivity(MarketScorePayActivity.class, nextStarted(market)).setup().get();
        server.setReply("forumShopMakeOrder", 10126, "积分不足");
        try {
            dialog.findViewById(R.id.txtId_buy).performClick();
            Downloads.await(() -> dialog.isFinishing() ? true : null);
        } finally {
            server.clearReply("forumShopMakeOrder");
        }
    }
}
