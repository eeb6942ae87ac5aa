package com.ixtatec.assistant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.ggpay.domesticpay.PayActivity;
import com.melvabex.login.AccountTests;
import com.melvabex.market.ui.MarketPayActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plugin proxy: a plugin's network_request goes to the app's server with the user's token;
 * its jump_to_pay opens the cashier, whose pay channel answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeActiveProviderTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void aPluginRequestCarriesTheUsersToken() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("bob", "secret");
        Robolectric.setupContentProvider(NativeActiveProvider.class, "com.ixtatec.assistant.nativeactive");
        Bundle extras = new Bundle();
        extras.putString("requestUrl", "/api/getHotWords");
        extras.putString("requestParams", "{\"from\":\"plugin\"}");

        Bundle result = RuntimeEnvironment.getApplication().getContentResolver()
                .call(Uri.parse("content://com.ixtatec.assistant.nativeactive"), "network_request", null, extras);

        assertEquals(0, result.getInt("result_code"));
        assertTrue(result.getString("requestResult").contains("hotWords"));
        JsonObject sent = server.lastRequest("getHotWords");
        assertEquals(AccountManager.getInstance().getToken(), sent.get("token").getAsString());
        assertEquals("plugin", sent.get("from").getAsString());
    }

    @Test
    public void aPluginPaymentOpensTheCashierAndStaysUnpaid() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("bob", "secret");
        int scoreBefore = server.userScore();
        Robolectric.setupContentProvider(NativeActiveProvider.class, "com.ixtatec.assistant.nativeactive");
        Bundle extras = new Bundle();
        extras.putString("pay_msg", "{\"goodsId\":\"201\",\"cId\":\"c201\",\"title\":\"500积分\",\"iconUrl\":\"\",\"price\":600}");

        Bundle result = RuntimeEnvironment.getApplication().getContentResolver()
                .call(Uri.parse("content://com.ixtatec.assistant.nativeactive"), "jump_to_pay", null, extras);

        assertEquals(0, result.getInt("result_code"));
        Intent cashierIntent = ShellTests.nextStarted();
        assertEquals(MarketPayActivity.class.getName(), cashierIntent.getComponent().getClassName());
        MarketPayActivity cashier = Robolectric.buildActivity(MarketPayActivity.class, cashierIntent).setup().get();
        assertEquals("500积分", ((TextView) cashier.findViewById(com.melvabex.market.R.id.txtId_goods_name)).getText().toString());
        assertEquals("￥6.0元", ((TextView) cashier.findViewById(com.melvabex.market.R.id.txtId_goods_price)).getText().toString());
        cashier.findViewById(com.melvabex.market.R.id.rb_pay_alipay).performClick();
        cashier.findViewById(com.melvabex.market.R.id.txtId_pay).performClick();

        Intent[] payIntent = new Intent[1];
        ShellTests.waitFor(() -> (payIntent[0] = shadowOf(cashier).getNextStartedActivity()) != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent[0]).setup().get();
        ShellTests.waitFor(pay::isFinishing);
        shadowOf(cashier).receiveResult(payIntent[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        String shown = ((TextView) cashier.findViewById(com.melvabex.market.R.id.txtId_pay_result)).getText().toString();
        assertTrue(shown, shown.startsWith("支付未完成"));
        JsonArray orders = server.orders();
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("201", order.get("goodsId").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(scoreBefore, server.userScore());
    }
}
