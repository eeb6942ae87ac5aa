/*
 * Pages through a list of image URIs, loading each into a freshly inflated page with Glide and
 * playing GIFs as animations. With more than one image the pager reports an effectively endless
 * count and maps each position back onto the list with a modulo, so swiping wraps around.
 * instantiateItem creates the pages and destroyItem removes them.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.feed.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<View> pageViews;
    private List<Uri> uris;

    public ImagePagerAdapter(Activity activity, List<Uri> data) {
        this.activity = activity;
        this.uris = data;
        createPageViews();
    }

    private void createPageViews() {
        pageViews = new ArrayList<View>();
        for (int i=0; i<uris.size(); i++) {
            View page = View.inflate(activity, R.layout.feed_item_image_browser, null);
            pageViews.add(page);
        }
    }

    /**
     * Builds a new page on each call. The position wraps onto the list, so with 3 URIs position 7
     * shows the image at index 1; GIFs use a source disk cache so the original file is stored.
     */
    public View createPage(ViewGroup container, int position) {
        View page = View.inflate(activity, R.layout.feed_item_image_browser, null);
        ImageView imageView = (ImageView)page.findViewById(R.id.iv_image_browser);

        Uri uri = uris.get(position % uris.size());
        if (ActivityUtils.isGif(activity, uri)) {
            Glide.with(activity).load(uri).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            Glide.with(activity).load(uri).into(imageView);
        }

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // 设置成最大，使用户看不到边界
        return uris.size() > 1 ? Integer.MAX_VALUE : uris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }
}
