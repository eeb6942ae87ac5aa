package com.melvabex.common.weigdt.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "+" panel under a chat's input bar. Items by id: 3 diamonds, 4 picture, 6 points, 7 gift,
 * 8 game, 9 private text, 10 private picture, 11 post. A channel (chat type 1) shows 4, 6, 7, 8, 11;
 * a private chat (2) shows 3, 4, 7, 9, 10.
 */
public class ChatExtendMenu extends LinearLayout {

    public interface ChatExtendMenuItemClickListener {
        void onItemClick(int itemId, View view);
    }

    private static final int[] GROUP_ITEMS = {4, 6, 7, 8, 11};
    private static final int[] PRIVATE_ITEMS = {3, 4, 7, 9, 10};

    private final List<TextView> items = new ArrayList<>();
    private ChatExtendMenuItemClickListener listener;
    private int[] disabled = new int[0];
    private int[] invisible = new int[0];

    public ChatExtendMenu(Context context) {
        this(context, null);
    }

    public ChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Builds the items of the given chat type (1 channel, 2 private). */
    public void init(int chatType) {
        removeAllViews();
        items.clear();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (final int id : chatType == 1 ? GROUP_ITEMS : PRIVATE_ITEMS) {
            TextView item = new TextView(getContext());
            item.setId(View.generateViewId());
            item.setTag(id);
            item.setText(labelOf(id));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                if (listener != null && v.isEnabled()) {
                    listener.onItemClick(id, v);
                }
            });
            items.add(item);
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        apply();
    }

    private static String labelOf(int id) {
        switch (id) {
            case 3:
                return "钻石";
            case 4:
                return "图片";
            case 6:
                return "积分";
            case 7:
                return "礼物";
            case 8:
                return "启动";
            case 9:
                return "私密文字";
            case 10:
                return "私密图片";
            case 11:
                return "动态";
            default:
                return "";
        }
    }

    public void setChatExtendMenuItemClickListener(ChatExtendMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** Items with these ids are shown greyed out and do nothing; -1 clears the set. */
    public void setDisableSet(int... ids) {
        disabled = ids;
        apply();
    }

    /** Items with these ids are hidden; -1 clears the set. */
    public void setInvisibleSet(int... ids) {
        invisible = ids;
        apply();
    }

    /** Replaces a word in the item labels (e.g. "启动" by "阅读" in a novel channel). */
    public void updateSpecialText(String from, String to) {
        for (TextView item : items) {
            item.setText(item.getText().toString().replace(from, to));
        }
    }

    private void apply() {
        for (TextView item : items) {
            int id = (Integer) item.getTag();
            boolean enabled = !contains(disabled, id);
            item.setEnabled(enabled);
            item.setAlpha(enabled ? 1f : 0.4f);
            item.setVisibility(contains(invisible, id) ? GONE : VISIBLE);
        }
    }

    private static boolean contains(int[] ids, int id) {
        for (int value : ids) {
            if (value == id) {
                return true;
            }
        }
        return false;
    }
}
