/*
 * Shows a grid of selectable feed tags in three categories (game, article, picture) read from
 * cached tag config in AppPreferences, plus a gift selector row that appears when the help tag is
 * picked inside a room. initData stores the option listener and, if config exists, builds a
 * five-column grid and simulates a click on the game title so that category loads first. Title
 * clicks recolor the titles and swap the adapter's list; tapping a tag makes it the only selection
 * and re-checks the gift row. setSelectListener must come before initData, because setTags calls
 * selectListener, and onSureClick hands the selection to the listener.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.bean.TagConfigResponse;
import com.melvabex.common.bean.TagInfo;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.feed.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *
 * 游戏 or 文章 or 图片
 */
public class FeedTagListView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by initData; it is used on sure clicks and gift-row clicks.
     */
    private FeedInputMenu.OptionListener listener;
    /**
     * Stays null when no cached config exists, and title clicks then leave the adapter alone.
     */
    private TagConfigResponse configResponse;
    /**
     * A tag whose value equals this string counts as the help tag that can reveal the gift row.
     */
    public static final String HELP_DESC = "求助";
    private SelectListener selectListener;
    /**
     * A null or empty room id keeps the gift row hidden whatever tag is selected.
     */
    private String roomId;

    public interface SelectListener{
        void onHelpTagSelected(boolean isVisible);
    }

    public TextView tv_feed_game_title;
    public TextView tv_feed_article_title;
    public TextView tv_feed_picture_title;
    public RecyclerView rv_feed_tag_list;

    public RelativeLayout rl_gift_select_tag;
    public TextView tv_select_gift;
    public ImageView iv_gift_selected_icon;
    public TextView tv_gift_count;

    public FeedTagListView(Context context) {
        this(context, null);
    }

    public FeedTagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedTagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.feed_tag_layout, this);
        tv_feed_game_title =  findViewById(R.id.tv_feed_game_title);
        tv_feed_article_title =  findViewById(R.id.tv_feed_article_title);
        tv_feed_picture_title =  findViewById(R.id.tv_feed_picture_title);
        rv_feed_tag_list =  findViewById(R.id.rv_feed_tag_list);

        rl_gift_select_tag =  findViewById(R.id.rl_gift_select_tag);
        tv_select_gift =  findViewById(R.id.tv_select_gift);
        iv_gift_selected_icon =  findViewById(R.id.iv_gift_selected_icon);
        tv_gift_count =  findViewById(R.id.tv_gift_count);

        tv_feed_game_title.setOnClickListener(this);
        tv_feed_article_title.setOnClickListener(this);
        tv_feed_picture_title.setOnClickListener(this);
        rl_gift_select_tag.setOnClickListener(this);
        // Starts hidden; the host has to make it visible.
        setVisibility(GONE);
    }

    private void loadConfigData() {
        // With no cached config the adapter stays null, so onSureClick shows the missing-config
        // toast.
        TagConfigResponse configResponse = AppPreferences.getDynamicTags();
        if (configResponse != null) {
            this.configResponse = configResponse;
            // Five tags per row.
            rv_feed_tag_list.setLayoutManager(new GridLayoutManager(GlobalApp.CONTEXT, 5));
            rv_feed_tag_list.setHasFixedSize(true);
            rv_feed_tag_list.setItemAnimator(new DefaultItemAnimator());
            this.adapter = new TagAdapter(GlobalApp.CONTEXT);
            rv_feed_tag_list.setAdapter(adapter);
            // performClick runs onClick synchronously, so the game category is loaded and
            // highlighted before initData returns.
            tv_feed_game_title.performClick();
        }
    }

    public void initData(FeedInputMenu.OptionListener listener) {
        this.listener = listener;
        loadConfigData();

    }

    @Override
    public void onClick(View v) {
        if (v == tv_feed_game_title) {
            // The active title gets its category's accent color and the other two reset to the
            // default text color.
            tv_feed_game_title.setTextColor(getContext().getResources().getColor(R.color.common_fc613a));
            tv_feed_article_title.setTextColor(getContext().getResources().getColor(R.color.feed_c_ff333333));
            tv_feed_picture_title.setTextColor(getContext().getResources().getColor(R.color.feed_c_ff333333));
            if (configResponse != null) {
                // setTags also clears the selection, so switching categories discards the chosen
                // tag.
                adapter.setTags(configResponse.getGame());
            }
        } else if (v == tv_feed_article_title) {
            tv_feed_game_title.setTextColor(getContext().getResources().getColor(R.color.feed_c_ff333333));
            tv_feed_article_title.setTextColor(getContext().getResources().getColor(R.color.feed_c_ffcd48));
            tv_feed_picture_title.setTextColor(getContext().getResources().getColor(R.color.feed_c_ff333333));
            if (configResponse != null) {
                adapter.setTags(configResponse.getArticle());
            }
        } else if (v == tv_feed_picture_title) {
            tv_feed_game_title.setTextColor(getContext().getResources().getColor(R.color.feed_c_ff333333));
            tv_feed_article_title.setTextColor(getContext().getResources().getColor(R.color.feed_c_ff333333));
            tv_feed_picture_title.setTextColor(getContext().getResources().getColor(R.color.feed_c_ff41baf7));
            if (configResponse != null) {
                adapter.setTags(configResponse.getGallery());
            }
        } else if (v == rl_gift_select_tag) {
            // The gift row only reports a dismissal to the listener, so initData must have
            // supplied a non-null listener before the row is tapped.
            listener.onFeedMenuDismissed();
        }
    }

    /**
     * Null until loadConfigData finds config.
     */
    private TagAdapter adapter;

    public class TagAdapter extends RecyclerView.Adapter {
        private List<TagInfo> tags = new ArrayList<>();
        /**
         * A HashSet, but taps keep at most one element in it; membership uses TagInfo's equals and
         * hashCode.
         */
        private Set<TagInfo> selectedTags = new HashSet<>();

        private Context context;
        private int itemPadding;

        public TagAdapter(Context context) {
            this.context = context;
            // 10 dp converted to pixels once and handed to every TagView.
            itemPadding = DensityUtils.dpToPx(context, 10.0F);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTagItem((TagViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTagViewHolder(parent, viewType);
        }

        public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.feed_tag_item_layout, null);
            return new TagViewHolder(view);
        }

        /**
         * Returns the live set, not a copy, so later taps or setTags change what a caller holds.
         */
        public Set<TagInfo> getSelectedTags() {
            return selectedTags;
        }

        public void bindTagItem(TagViewHolder holder, int position) {
            final TagInfo info = tags.get(position);
            // The selected state comes from membership in selectedTags, so each rebind draws the
            // current selection.
            holder.tagView.setTextAndColor(info.getValue(), info.getColor(), selectedTags.contains(info),itemPadding);
            holder.tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before adding gives single selection; tapping the selected tag
                    // again keeps it selected.
                    selectedTags.clear();
                    selectedTags.add(info);

                    updateGiftSelectTag();

                    // A full refresh redraws the previously selected item as unselected.
                    notifyDataSetChanged();
                }
            });
        }

        private void updateGiftSelectTag() {
            Iterator<TagInfo> iterator = selectedTags.iterator();
            // The row is first hidden and the listener told false; it shows only when roomId is
            // non-empty and the selected tag's value equals HELP_DESC, e.g. room "r1" plus tag
            // "求助" makes it VISIBLE.
            rl_gift_select_tag.setVisibility(View.INVISIBLE);
            selectListener.onHelpTagSelected(false);
            if (TextUtils.isEmpty(roomId)){
                return;
            }
            while (iterator.hasNext()) {
                if (TextUtils.equals(HELP_DESC, iterator.next().getValue())){
                    rl_gift_select_tag.setVisibility(View.VISIBLE);
                    selectListener.onHelpTagSelected(true);
                    break;
                }
            }
        }

        /**
         * tags must be non-null, because ArrayList.addAll throws NullPointerException on null; the
         * list is copied into this adapter's own list.
         */
        public void setTags(List<TagInfo> tags) {
            selectedTags.clear();
            this.tags.clear();
            this.tags.addAll(tags);
            // A new list starts with no selection, so the gift row is hidden and the listener told
            // false.
            rl_gift_select_tag.setVisibility(View.INVISIBLE);
            selectListener.onHelpTagSelected(false);
            notifyDataSetChanged();
        }
    }


    public void onSureClick() {
        if (adapter == null) {
            CustomToast.showText("当前没有拿到标签配置信息...");
            return;
        }

        Set<TagInfo> selectedTags = adapter.getSelectedTags();
        // At least one tag is required; with single selection that means exactly one.
        if (selectedTags.size() == 0) {
            CustomToast.showText("请至少选择一个标签");
            return;
        }

        if (listener !=null) {
            listener.onTagsSelected(selectedTags);
        }
    }

    /**
     * giftInfo must be non-null; the prompt text is hidden and the count is shown as "*" plus the
     * number, e.g. 3 gives "*3".
     */
    public void setGiftInfoAndCount(GiftInfo giftInfo,int count){
        tv_select_gift.setVisibility(View.INVISIBLE);
        tv_gift_count.setVisibility(View.VISIBLE);
        iv_gift_selected_icon.setVisibility(View.VISIBLE);
        GlideUtils.loadImageView(GlobalApp.CONTEXT,giftInfo.giftImage,iv_gift_selected_icon);
        tv_gift_count.setText("*" + count);

    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TagView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The item layout must contain a TagView with the id tag_view, or the cast or later
            // calls fail.
            tagView = (TagView) itemView.findViewById(R.id.tag_view);
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
