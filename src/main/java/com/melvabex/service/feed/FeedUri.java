/*
 * Route paths for feed screens and the feed provider: FeedModule builds its navigation requests
 * from these, and the injector resolves FeedService at FEED_SERVICE_PROVIDER.
 */
package com.melvabex.service.feed;

public class FeedUri {
    public static final String FEED_SERVICE_PROVIDER = "/feed/serviceProvider";

    public static final String DETAIL = "/feed/detail";
    public static final String FEED_COMMENT_DETAIL = "/feed/commentDetail";
    public static final String FEED_DONATION_GIFT = "/feed/donationGift";
    public static final String PUBLISH = "/feed/publish";
    public static final String FEED_FRAGMENT = "/feed/feedFragment";

}
