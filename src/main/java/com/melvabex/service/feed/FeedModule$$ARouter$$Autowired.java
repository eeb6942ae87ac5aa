package com.melvabex.service.feed;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;
import com.ixtatec.assistant.f;

public class FeedModule$$ARouter$$Autowired implements g {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // target must be a FeedModule or the cast throws. The object at FEED_SERVICE_PROVIDER must
        // implement FeedService.
        serializationService = f.a().a(SerializationService.class);
        //noinspection WrongConstant
        ((FeedModule)target).feedService = (FeedService)f.a().a(FeedUri.FEED_SERVICE_PROVIDER).j();
    }
}
