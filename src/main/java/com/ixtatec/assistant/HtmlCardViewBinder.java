/*
 * Binds web cards in a MultiType list onto an HtmlCardContentView that is created in code with the
 * CardActionListener. Each bind passes the WebCard to the view's bindView, which does all the
 * rendering.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.feed.m.WebCard;
import com.melvabex.feed.v.HtmlCardContentView;

public class HtmlCardViewBinder extends ItemViewBinder {

	private CardActionListener listener;
	
	public HtmlCardViewBinder(CardActionListener listener){
		this.listener = listener;
	}
	


	
    @NonNull
    protected HtmlCardHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener is given once when the view is built, so every bind of this holder shares
        // it.
        return new HtmlCardHolder(new HtmlCardContentView(parent.getContext(), listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindWebCard((HtmlCardHolder) holder, (WebCard) item);
    }

    protected void bindWebCard(@NonNull HtmlCardHolder holder, @NonNull WebCard card) {
        holder.htmlView.bindView(card);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public class HtmlCardHolder extends RecyclerView.ViewHolder {
        public HtmlCardContentView htmlView;

        public HtmlCardHolder(View view) {
            super(view);
            // The root view is the content view built in createHolder, so this cast always matches
            // it.
            htmlView = (HtmlCardContentView) view;
        }
    }
}
