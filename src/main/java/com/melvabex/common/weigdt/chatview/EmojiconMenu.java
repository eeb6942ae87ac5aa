package com.melvabex.common.weigdt.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: one grid per group (the first shown), a tab row to switch groups and a delete
 * key.
 */
public class EmojiconMenu extends EmojiconMenuBase {
    private final List<GridView> grids = new ArrayList<>();

    public EmojiconMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(List<EmojiconGroup> groups) {
        removeAllViews();
        grids.clear();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (EmojiconGroup group : groups) {
            GridView grid = new GridView(getContext());
            grid.setNumColumns(7);
            grid.setAdapter(new EmojiconAdapter(group.getEmojicons(), size));
            grid.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) {
                    listener.onEmojiconClicked(group.getEmojicons().get(position));
                }
            });
            grid.setVisibility(grids.isEmpty() ? VISIBLE : GONE);
            grids.add(grid);
            addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * 4));
        }
        LinearLayout tabs = new LinearLayout(getContext());
        tabs.setOrientation(HORIZONTAL);
        for (int i = 0; i < groups.size(); i++) {
            final int index = i;
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(groups.get(i).getIcon());
            tab.setOnClickListener(v -> {
                for (int g = 0; g < grids.size(); g++) {
                    grids.get(g).setVisibility(g == index ? VISIBLE : GONE);
                }
            });
            tabs.addView(tab, new LayoutParams(size, size));
        }
        View gap = new View(getContext());
        tabs.addView(gap, new LayoutParams(0, size, 1));
        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClicked();
            }
        });
        tabs.addView(delete, new LayoutParams(size * 2, size));
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
    }

    private static class EmojiconAdapter extends BaseAdapter {
        private final List<Emojicon> emojicons;
        private final int size;

        EmojiconAdapter(List<Emojicon> emojicons, int size) {
            this.emojicons = emojicons;
            this.size = size;
        }

        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public Object getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Emojicon emojicon = emojicons.get(position);
            if (emojicon.getIcon() != 0) {
                ImageView image = new ImageView(parent.getContext());
                image.setImageResource(emojicon.getIcon());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                return image;
            }
            TextView text = new TextView(parent.getContext());
            text.setText(emojicon.getEmojiText());
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return text;
        }
    }
}
