/*
 * Renders a game's notices as a titled list of red text lines. bindNotice hides both the title and
 * the list when there are no notices. Otherwise it rebuilds the list with one TextView for each
 * notice that has content.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameNoticeInfo;

public class NoticeCardBinder extends ItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createHolder(inflater, container);
    }

    @NonNull
    protected NoticeViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View view = inflater.inflate(R.layout.game_notice_layout, null);
        return new NoticeViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindNotice((NoticeViewHolder) holder, (GameNoticeInfo) item);
    }

    protected void bindNotice(@NonNull final NoticeViewHolder holder, @NonNull final GameNoticeInfo item) {
        // A null or empty list hides the whole block. A list whose entries all have empty content
        // still shows the title, above an empty list.
        if (item.getNotice() == null || item.getNotice().isEmpty()) {
            holder.noticeRoot.setVisibility(View.GONE);
            holder.noticeTitle.setVisibility(View.GONE);
        } else {
            // Old children are removed first because the holder may have been bound to another
            // item.
            holder.noticeRoot.removeAllViews();
            holder.noticeRoot.setVisibility(View.VISIBLE);
            holder.noticeTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.getNotice().size(); i++) {
                if (!TextUtils.isEmpty(item.getNotice().get(i).getNoticeContent())) {
                    TextView textView = new TextView(GlobalApp.CONTEXT);
                    textView.setTextColor(GlobalApp.CONTEXT.getResources().getColor(R.color.common_red));
                    // Sized in sp, so the text follows the user's font-size setting.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    // Concatenating the parsed HTML with an empty string turns it into a plain
                    // String, so the tags are stripped and their styling is dropped rather than
                    // kept as spans.
                    textView.setText("" + Html.fromHtml(item.getNotice().get(i).getNoticeContent()));
                    // Adds 1.2 pixels to each line and multiplies the line height by 1.2.
                    textView.setLineSpacing(1.2f,1.2f);
                    holder.noticeRoot.addView(textView);
                }
            }
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout noticeRoot;

        private TextView noticeTitle;

        public NoticeViewHolder(View view) {
            super(view);
            noticeRoot = view.findViewById(R.id.game_notice_root);
            noticeTitle = view.findViewById(R.id.game_notice_title);
        }
    }
}
