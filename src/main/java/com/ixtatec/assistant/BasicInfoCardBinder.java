/*
 * Binds a basic-info bean to a card with a collapsible description, labelled type, version, update
 * time, minimum version, contractor and size lines, and an HTML block. onCreateViewHolder inflates
 * the card and the holder caches its views. onBindViewHolder casts the item to BasicInfo and fills
 * the views through bindBasicInfo. A button click then switches the description between three
 * lines and full length, and shows or hides the extra-info container with it.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.bean.BasicInfo;

public class BasicInfoCardBinder extends ItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createHolder(inflater, container);
    }

    @NonNull
    protected BasicInfoViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View view = View.inflate(GlobalApp.CONTEXT, R.layout.game_detail_card_basic_info, null);
        return new BasicInfoViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindBasicInfo((BasicInfoViewHolder) holder, (BasicInfo) item);
    }

    /**
     * Runs on every bind, including a rebind of a recycled holder, so each branch sets visibility
     * itself. The description always restarts collapsed at three lines with an end ellipsis,
     * whatever state the toggle left it in.
     */
    protected void bindBasicInfo(@NonNull final BasicInfoViewHolder holder, @NonNull final BasicInfo item) {
        if (!TextUtils.isEmpty(item.desc)) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(Html.fromHtml(item.desc));
            holder.desc.setMaxLines(3);
            holder.desc.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        // Each label fills one placeholder of a string resource and is then parsed as HTML. An
        // empty or null field is passed as an empty string, so String.format never prints the word
        // null.
        holder.type.setText(Html.fromHtml(String.format(GlobalApp.CONTEXT.getString(R.string.game_str_game_type), TextUtils.isEmpty(item.type) ? "" : item.type)));
        holder.version.setText(Html.fromHtml(String.format(GlobalApp.CONTEXT.getString(R.string.game_str_game_version),
                TextUtils.isEmpty(item.version) ? "" : item.version)));
        holder.updateTime.setText(Html.fromHtml(String.format(GlobalApp.CONTEXT.getString(R.string.game_str_game_update_time),
                TextUtils.isEmpty(item.updateTime) ? "" : item.updateTime)));
        holder.minVersion.setText(Html.fromHtml(String.format(GlobalApp.CONTEXT.getString(R.string.game_str_game_support_min_version),
                TextUtils.isEmpty(item.minVersion) ? "" : item.minVersion)));
        holder.contractor.setText(Html.fromHtml(String.format(GlobalApp.CONTEXT.getString(R.string.game_str_game_contractor),
                TextUtils.isEmpty(item.contractor) ? "" : item.contractor)));

        // Only a positive byte count is formatted; a size of zero or less leaves the size view's
        // text as it was. formatFileSize turns the byte count into a short string with a unit such
        // as kB or MB.
        if(item.size > 0) {
            String sizeVal = Formatter.formatFileSize(GlobalApp.CONTEXT,item.size);
            holder.size.setText(Html.fromHtml(String.format(GlobalApp.CONTEXT.getString(R.string.game_str_game_size), sizeVal)));
        }

        // The HTML block is written only when it is non-empty; otherwise its view keeps its
        // previous text.
        if (!TextUtils.isEmpty(item.testHtml)) {
            holder.testHtml.setText(Html.fromHtml(item.testHtml));
        }

        // Toggles between the collapsed description and the full one with the extra info block
        holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands only when the extra container has children and the description is at the
                // collapsed limit of three. Any other state, including an empty container, takes
                // the collapse branch, so a card with nothing extra never expands. A limit of 1000
                // lines leaves realistic text uncut.
                if (holder.otherContainer.getChildCount() > 0 && holder.desc.getMaxLines() == 3) {
                    holder.desc.setMaxLines(1000);
                    holder.otherContainer.setVisibility(View.VISIBLE);
                    holder.showMoreButton.setText(GlobalApp.CONTEXT.getString(R.string.game_game_detail_close));
                } else {
                    holder.desc.setMaxLines(3);
                    holder.otherContainer.setVisibility(View.GONE);
                    holder.showMoreButton.setText(GlobalApp.CONTEXT.getString(R.string.game_game_detail_look_more));
                }
            }
        });
    }

    /**
     * Looks up every view once, at construction; bindBasicInfo reads the private fields directly
     * because the holder is nested in the binder.
     */
    public static class BasicInfoViewHolder extends RecyclerView.ViewHolder {

        public BasicInfoViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.tv_desc);
            updateTime = itemView.findViewById(R.id.tv_game_update_time);
            type = itemView.findViewById(R.id.tv_game_type);
            version = itemView.findViewById(R.id.tv_game_version);
            size = itemView.findViewById(R.id.tv_game_size);
            minVersion = itemView.findViewById(R.id.tv_support_min_version);
            contractor = itemView.findViewById(R.id.tv_game_contractor);
            testHtml = itemView.findViewById(R.id.tv_test_html);
            otherContainer = itemView.findViewById(R.id.ll_other);
            showMoreButton = itemView.findViewById(R.id.tv_other_show_more);
        }

        private TextView desc;
        private TextView updateTime;
        private TextView type;
        private TextView version;
        private TextView size;
        private TextView minVersion;
        private TextView contractor;
        private TextView testHtml;
        private LinearLayout otherContainer;
        private TextView showMoreButton;
    }
}
