package com.melvabex.common.support.webview;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ixtatec.assistant.Backend;
import com.melvabex.common.R;
import com.melvabex.common.base.bean.MarketBean;
import com.melvabex.market.ui.MarketPayActivity;
import com.melvabex.market.ui.ScoreLessActivity;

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
 * A web page's pay launch: the page calls launchPayActivity on the JS bridge of the app's web
 * page, which goes through the "too few points" route straight to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJSInterfaceTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void thePagesPayLaunchOpensTheCashierWithItsGoods() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, "活动", "https://www.example.com/event");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.webview_content);
        WebViewJSInterface bridge = (WebViewJSInterface) shadowOf(view).getJavascriptInterface(WebViewJSInterface.WEBVIEWJSINTERFACE);

        bridge.launchPayActivity("{\"rc\":10126,\"data\":{\"goodsInfo\":{\"goodsId\":\"202\",\"goodsName\":\"100积分\"},\"diamondCount\":5}}", 2);

        Intent scoreLess = shadowOf(app).getNextStartedActivity();
        assertEquals(ScoreLessActivity.class.getName(), scoreLess.getComponent().getClassName());
        ScoreLessActivity page = Robolectric.buildActivity(ScoreLessActivity.class, scoreLess).setup().get();
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals(MarketPayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("202", ((MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean) cashier.getSerializableExtra("params")).getGoodsId());
        assertEquals(5, cashier.getIntExtra("diamondCount", 0));
        assertTrue(page.isFinishing());
    }
}
