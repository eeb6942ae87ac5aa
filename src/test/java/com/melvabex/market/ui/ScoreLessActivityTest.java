package com.melvabex.market.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.Downloads;
import com.melvabex.common.base.bean.MarketBean;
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
public class ScoreLessActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void tooFewPointsOffersAScorePackageAndBuyingOpensTheCashier() throws Exception {
        MarketModule.getInstance().startScoreLessActivtiyWithInt(30);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScoreLessActivity scoreLess = Robolectric.buildActivity(ScoreLessActivity.class, intent).setup().get();

        View root = scoreLess.findViewById(R.id.layId_root);
        Downloads.await(() -> root.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("积分不足，还差30积分", ((TextView) scoreLess.findViewById(R.id.txtId_less_score_title)).getText().toString());
        scoreLess.findViewById(R.id.txtId_buy_score).performClick();

        Intent cashier = shadowOf(scoreLess).getNextStartedActivity();
        assertEquals(MarketPayActivity.class.getName(), cashier.getComponent().getClassName());
        MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goods =
                (MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean) cashier.getSerializableExtra("params");
        assertEquals("202", goods.getGoodsId());
    }

    @Test
    public void aShortfallReplyWithoutGoodsClosesTheDialog() {
        MarketModule.getInstance().startScoreLessActivtiyWithJson("{\"rc\":10126,\"msg\":\"积分不足\",\"data\":null}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScoreLessActivity scoreLess = Robolectric.buildActivity(ScoreLessActivity.class, intent).setup().get();
        assertTrue(scoreLess.isFinishing());
    }
}
