package com.melvabex.common.weigdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvabex.common.utils.EmotionUtils;

import java.util.List;

/**
 * One page of the emoji keyboard: the named emojis (EmotionUtils.emojiMap), then a delete key as
 * the last cell.
 */
public class EmotionItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    private final int itemWidth;

    public EmotionItemAdapter(Context context, List<String> names, int itemWidth) {
        this.context = context;
        this.names = names;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return names.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return position < names.size() ? names.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The emoji name at position (e.g. "[微笑]"), null for the delete key. */
    public String getEmotionName(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        if (position < names.size()) {
            Integer res = EmotionUtils.emojiMap.get(names.get(position));
            imageView.setImageResource(res == null ? 0 : res);
            imageView.setContentDescription(names.get(position));
        } else {
            imageView.setImageResource(android.R.drawable.ic_input_delete);
            imageView.setContentDescription("删除");
        }
        return imageView;
    }
}
