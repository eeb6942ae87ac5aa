/*
 * Pages through a list of image uris passed in "datas", starting at the "position" extra, and
 * shows a "current/total" counter. The pager gets a very large virtual range, and each page is
 * mapped back to an image with a modulo, so swiping wraps around in both directions. When position
 * is -1, the bottom bar and delete area appear. Delete returns "action_del", back just finishes,
 * and select opens the gallery. Results travel back in the "extra_label" and "extra_icon_url"
 * extras.
 */
package com.melvabex.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.ImagePagerAdapter;
import com.melvabex.common.utils.ActivityUtils;

import java.util.List;

/**
 * 图片浏览Activity
 */
public class ImageBrowserActivity extends AppCompatActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private ImageView backTopButton;
    private TextView indexText, deleteButton, selectButton;

    private List<Uri> uris;
    private ImagePagerAdapter adapter;

    /**
     * Index of the first image shown; -1 instead switches initViews into edit mode.
     */
    private int position;

    private void readArguments() {
        uris = (List<Uri>) (List) getIntent().getStringArrayListExtra("datas");
        position = getIntent().getIntExtra("position", 0);
    }


    private void finishWithResult(String action, Uri uri) {
        Intent intent = new Intent();
        intent.putExtra("extra_label", action);
        intent.putExtra("extra_icon_url", uri);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_image_brower);
        indexText = (TextView) findViewById(R.id.tv_image_index);
        // Only edit mode looks up and wires the delete, select and back buttons; otherwise those
        // fields stay null.
        if (position == -1) {
            deleteButton = (TextView) findViewById(R.id.tv_del);
            selectButton = (TextView) findViewById(R.id.tv_select);
            backTopButton = (ImageView) findViewById(R.id.iv_backtop);
            LinearLayout lLayout = (LinearLayout) findViewById(R.id.ll_bottom);
            RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rl_del);
            lLayout.setVisibility(View.VISIBLE);
            rLayout.setVisibility(View.VISIBLE);
            backTopButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            selectButton.setOnClickListener(this);
        }
    }

    private void setupPager() {
        adapter = new ImagePagerAdapter(this, uris);
        viewPager.setAdapter(adapter);
        // count must be nonzero because it divides below. For example, with 3 images and position
        // 1, Integer.MAX_VALUE / 2 is 1073741823; divided by 3 and multiplied back it stays
        // 1073741823, and adding 1 gives 1073741824. onPageSelected then computes 1073741824 % 3 =
        // 1 and shows "2/3".
        final int count = uris.size();
        // start in the middle of the virtual range so paging works in both directions
        int defaultPosition = (Integer.MAX_VALUE / 2 / count) * count + position;
        // A single image hides the counter entirely.
        if (count > 1) {
            indexText.setVisibility(View.VISIBLE);
            indexText.setText((position + 1) + "/" + count);
        } else {
            indexText.setVisibility(View.GONE);
        }
        // Only onPageSelected acts; it keeps the counter in step with the real image index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                final int index = position % count;
                indexText.setText((index + 1) + "/" + count);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(defaultPosition);
    }


    /**
     * 处理拍照/相册数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            // Both codes finish with "action_reselect". The camera uses ActivityUtils.photoUri and
            // the gallery uses the uri returned in data.
            switch (requestCode) {
                //去拍照
                case ActivityUtils.REQUEST_CAMERA: {
                    if (resultCode == RESULT_CANCELED) {
                        ActivityUtils.openCamera(ImageBrowserActivity.this);
                    } else {
                        //拍照之后
                        finishWithResult("action_reselect", ActivityUtils.photoUri);
                    }
                }
                break;
                //去选择相册图片
                case ActivityUtils.REQUEST_GALLERY: {
                    if (resultCode != RESULT_CANCELED) {
                        // The gallery image uri is taken from the returned intent.
                        finishWithResult("action_reselect", data.getData());
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Matches by view id, so this one handler serves all three edit-mode buttons.
        if (v.getId() == R.id.tv_del) {
            finishWithResult("action_del", null);
        } else if (v.getId() == R.id.tv_select) {
            ActivityUtils.openGallery(this);
        } else if (v.getId() == R.id.iv_backtop) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_activity_image_brower);
        readArguments();
        initViews();
        setupPager();
    }
}
