package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.chat.bean.ConcernMsg;

import me.drakeet.multitype.ItemViewBinder;

/** Prompt to follow the chat partner; a tap on the follow key goes to onContentClick. */
public class ConcernMsgProvider extends ItemViewBinder<ConcernMsg, ConcernMsgProvider.ConcernHolder> {

    private final MessageClickListener listener;

    public ConcernMsgProvider(MessageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ConcernHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ConcernHolder(inflater.inflate(R.layout.chat_item_concern, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ConcernHolder holder, @NonNull final ConcernMsg item) {
        holder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(item, v);
                }
            }
        });
    }

    static class ConcernHolder extends RecyclerView.ViewHolder {
        final TextView followText;

        ConcernHolder(@NonNull View itemView) {
            super(itemView);
            followText = (TextView) itemView.findViewById(R.id.tv_follow);
        }
    }
}
