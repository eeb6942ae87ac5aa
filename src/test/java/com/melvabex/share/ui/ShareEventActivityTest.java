package com.melvabex.share.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixtatec.assistant.Backend;
import com.melvabex.share.R;
import com.melvabex.service.thirdshare.ShareModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareEventActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    /** Native graphics: a WeChat share decodes the bundled logo for its thumbnail, which the default graphics would fake. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutWeChatQqOrAnOpenChatNothingIsShared() throws Throwable {
        signIn("dave", "dave123");
        Map<String, String> params = new HashMap<>();
        params.put("dynamic_id", "1");
        ShareModule.getInstance().startShowShareActivity("新版本攻略", "第一关先拿钥匙", "https://example.com/dynamic/1", "", params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareEventActivity activity = Robolectric.buildActivity(ShareEventActivity.class, intent).setup().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_channel).getVisibility());

        activity.findViewById(R.id.ll_wechat).performClick();
        assertEquals("您未安装微信，请选择其他方式分享", latestToast());
        activity.findViewById(R.id.ll_wechat_moment).performClick();
        assertEquals("您未安装微信，请选择其他方式分享", latestToast());
        activity.findViewById(R.id.ll_qq).performClick();
        assertEquals("请先安装QQ", latestToast());
        assertEquals(false, activity.isFinishing());

        activity.findViewById(R.id.ll_gg).performClick();
        Intent gg = shadowOf(activity).getNextStartedActivity();
        GGShareActivity share = Robolectric.buildActivity(GGShareActivity.class, gg).setup().visible().get();
        share.findViewById(R.id.tv_ok).performClick();
        assertEquals("评论点什么吧~", latestToast());
        ((EditText) share.findViewById(R.id.et_share_comment)).setText("一起来玩");
        share.findViewById(R.id.tv_ok).performClick();
        waitFor(share::isFinishing);
        assertEquals("分享失败", latestToast());
    }
}
