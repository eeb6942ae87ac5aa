/*
 * Lets the user pick one rank period and one category from two flows of tag views, then returns
 * both ids and their names to the caller. onCreate reads tagId and the current selections from the
 * intent and closes the screen when tagId is 0. Otherwise tagId chooses which stored config from
 * AppPreferences, game or novel rank metrics, fills the tags. populateTags builds the tags only on
 * its first call with data but restyles them on every call. A tag click therefore just stores the
 * new id and calls it with null. The confirm button packs the selection into the result intent and
 * finishes.
 */
package com.melvabex.feed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.bean.RankGameAndNovelConfigInfo;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.weigdt.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.melvabex.common.GlobalApp;
public class FeedPeriodAndCategoryActivity extends BaseActivity implements View.OnClickListener {

    private FlowLayout periodFlow;
    private FlowLayout categoryFlow;
    /**
     * Tag views in insertion order; each view's tag holds the Integer id that the restyle loops
     * compare against the selection.
     */
    private List<TextView> periodViews = new ArrayList<>();
    private List<TextView> categoryViews = new ArrayList<>();
    private TextView confirmButton;
    private int tagId;
    private int rankPeriodId;
    private int categoryId;
    /**
     * Beans keyed by id, so onClick can look up the display names of the selected period and
     * category.
     */
    private Map<Integer, RankGameAndNovelConfigInfo.RankPeriodsBean> periodsById = new HashMap<>();
    private Map<Integer, RankGameAndNovelConfigInfo.CategorysBean> categoriesById = new HashMap<>();

    private void loadConfig() {
        // Any tagId other than these two leaves both flows empty, and confirm then returns only
        // the ids.
        if (tagId == 1006001) {
            populateTags(AppPreferences.getGameRankMetrics());
        } else if (tagId == 1006002) {
            populateTags(AppPreferences.getNovelRankMetrics());
        }
    }

    private void populateTags(RankGameAndNovelConfigInfo data) {
        if (data != null) {
            // Building runs only while both view lists are empty, so later calls never add
            // duplicate tags.
            if (periodViews.size() == 0 && categoryViews.size() == 0) {
                List<RankGameAndNovelConfigInfo.RankPeriodsBean> rankPeriods = data.getRankPeroids();
                for (int i = 0; i < rankPeriods.size(); i++) {
                    final RankGameAndNovelConfigInfo.RankPeriodsBean bean = rankPeriods.get(i);
                    TextView tvFilter = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.feed_rank_config_tag_item, null);
                    // The id is boxed into the view tag; the click listener and the restyle loops
                    // read it back with an Integer cast.
                    tvFilter.setTag(bean.getRankPeriodId());
                    tvFilter.setText(bean.getRankPeriodName());
                    tvFilter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the clicked period and repaints both flows; passing null
                            // skips the build step.
                            rankPeriodId = (Integer) v.getTag();
                            populateTags(null);
                        }
                    });
                    periodViews.add(tvFilter);
                    periodFlow.addView(tvFilter);
                    periodsById.put(bean.rankPeriodId, bean);
                }
                List<RankGameAndNovelConfigInfo.CategorysBean> categorys = data.getCategories();
                for (int j = 0; j < categorys.size(); j++) {
                    final RankGameAndNovelConfigInfo.CategorysBean bean = categorys.get(j);
                    TextView tvFilter = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.feed_rank_config_tag_item, null);
                    tvFilter.setTag(bean.getCategoryId());
                    tvFilter.setText(bean.getCategoryName());
                    tvFilter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            categoryId = (Integer) v.getTag();
                            populateTags(null);
                        }
                    });
                    categoryViews.add(tvFilter);
                    categoryFlow.addView(tvFilter);
                    categoriesById.put(bean.getCategoryId(), bean);
                }
            }
        }

        // A tag whose id equals the selection gets the green background and white text; every
        // other tag gets the gray background and opaque gray text. For example, with rankPeriodId
        // 2 and periods 1, 2 and 3, only the tag for 2 turns green. If no tag carries the stored
        // id, none is highlighted.
        for (TextView tv : periodViews) {
            int value = (Integer) tv.getTag();
            tv.setBackgroundResource(value == rankPeriodId ? R.drawable.feed_rank_config_tag_green_shape_bg :
                    R.drawable.feed_rank_config_tag_gray_shape_bg);
            tv.setTextColor(value == rankPeriodId ? Color.WHITE : 0xff666666);
        }
        // Same restyle rule for categories, keyed by categoryId.
        for (TextView tv : categoryViews) {
            int value = (Integer) tv.getTag();
            tv.setBackgroundResource(value == categoryId ? R.drawable.feed_rank_config_tag_green_shape_bg :
                    R.drawable.feed_rank_config_tag_gray_shape_bg);
            tv.setTextColor(value == categoryId ? Color.WHITE : 0xff666666);
        }
    }

    private void initViews() {
        periodFlow = findViewById(R.id.flow_period);
        categoryFlow = findViewById(R.id.flow_category);
        confirmButton = findViewById(R.id.tv_sure);
        confirmButton.setOnClickListener(this);
    }

    private void readArguments() {
        tagId = getIntent().getIntExtra("tagId", 0);
        // The period defaults to 2 and the category to 0 when the caller passes none.
        rankPeriodId = getIntent().getIntExtra("rankPeriodId", 2);
        categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            Intent data = new Intent();
            data.putExtra("rankPeriodId", rankPeriodId);
            data.putExtra("categoryId", categoryId);
            // A name is added only when the selected id was among the loaded beans; both ids are
            // always returned.
            if (periodsById.containsKey(rankPeriodId)) {
                data.putExtra("rankPeriodName", periodsById.get(rankPeriodId).getRankPeriodName());
            }
            if (categoriesById.containsKey(categoryId)) {
                data.putExtra("categoryName", categoriesById.get(categoryId).getCategoryName());
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public static int defaultRankPeriodId = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_activity_period_and_category_layout);
        // Sizes the window to the full screen width and the height of its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        readArguments();
        // Without a tagId no config can be chosen, so the screen closes before any views are set
        // up.
        if (tagId == 0) {
            finish();
            return;
        }
        initViews();
        loadConfig();
    }
}
