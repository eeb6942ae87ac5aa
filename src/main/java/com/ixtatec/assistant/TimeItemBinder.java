/*
 * Shows a time divider row in the message list. One holder is made per inflated common_time_item,
 * and each bind just copies the message's text into its TextView.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.chat.bean.TimeMsg;
import me.drakeet.multitype.ItemViewBinder;

public class TimeItemBinder extends ItemViewBinder<TimeMsg, TimeItemBinder.TimeHolder> {

    @NonNull
    @Override
    protected TimeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Not attached here; RecyclerView adds the view, and the parent only gives layout params.
        View container = inflater.inflate(R.layout.common_time_item, parent, false);
        return new TimeHolder(container);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimeHolder holder, @NonNull TimeMsg msg) {
        holder.timeText.setText(msg.text);
    }

    public static class TimeHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final TextView timeText;

        public TimeHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}
