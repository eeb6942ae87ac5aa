/*
 * Sets FeedModule.feedService when ARouter injects a FeedModule: the target is cast to FeedModule
 * and given the provider that ARouter resolves at FeedUri.FEED_SERVICE_PROVIDER, cast to
 * FeedService; a target of any other type makes the cast throw ClassCastException.
 */
package com.melvabex.service.feed;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class FeedModule$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        //noinspection WrongConstant
        ((FeedModule)target).feedService = (FeedService)ARouter.getInstance().build(FeedUri.FEED_SERVICE_PROVIDER).navigation();
    }
}
