package com.melvabex.common.support.gallery.activity.showPicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.melvabex.common.R;

import java.util.ArrayList;

/**
 * Full-screen picture pager. Extras: EXTRA_URLS (the pictures), EXTRA_POSITION (the page to open
 * with) and, for the opening animation, the thumbnail's EXTRA_WIDTH/EXTRA_HEIGHT and its window
 * position EXTRA_X/EXTRA_Y. Each page is a ShowPictureFragment.
 */
public class GalleryShowPictureActivity extends FragmentActivity {

    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_X = "x";
    public static final String EXTRA_Y = "y";

    private ViewPager viewPager;
    private ArrayList<String> urls;
    private int initialPosition;
    private boolean showEnterAnimation = true;
    private boolean closing;
    private boolean closeAnimationEnabled;

    public static void start(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, GalleryShowPictureActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_POSITION, position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra(EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        initialPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        final int width = intent.getIntExtra(EXTRA_WIDTH, 50);
        final int height = intent.getIntExtra(EXTRA_HEIGHT, 50);
        final int x = intent.getIntExtra(EXTRA_X, 0);
        final int y = intent.getIntExtra(EXTRA_Y, 0);

        viewPager = new ViewPager(this);
        viewPager.setId(R.id.gallery_view_pager);
        viewPager.setBackgroundColor(Color.TRANSPARENT);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ShowPictureFragment.newInstance(urls.get(position), width, height, position, x, y);
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        viewPager.setCurrentItem(initialPosition, false);
        setContentView(viewPager);
    }

    public boolean isShowEnterAnimation() {
        return showEnterAnimation;
    }

    public void setShowEnterAnimation(boolean showEnterAnimation) {
        this.showEnterAnimation = showEnterAnimation;
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public boolean isClosing() {
        return closing;
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    public boolean isCloseAnimationEnabled() {
        return closeAnimationEnabled;
    }

    public void closeGallery() {
        finish();
        overridePendingTransition(0, 0);
    }
}
