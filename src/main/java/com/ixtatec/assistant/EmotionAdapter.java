/*
 * Supplies square image cells for an emotion grid: one cell per emotion name, whose image is
 * resolved by EmotionUtils.getImgByName, plus one trailing cell showing a delete icon. Cells are
 * built fresh on each getView call at the side length given to the constructor, with padding of
 * one eighth of that side.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvabex.common.utils.EmotionUtils;
import com.melvabex.login.R;

import java.util.List;

public class EmotionAdapter extends BaseAdapter {

    private List<String> emotions;
    private Context context;
    private int size;

    public EmotionAdapter(Context context,List<String> emotions,int size) {
        this.context = context;
        this.emotions = emotions;
        this.size = size;
    }

    public String getEmotion(int position) {
        return emotions.get(position);
    }
    @Override
    public int getCount() {
        // The count is one more than the list so the final position is the delete cell; with three
        // emotions, positions 0 to 2 are emotions and 3 is delete.
        return emotions.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getEmotion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(size, size);
        imageView.setPadding(size / 8, size/8, size/8, size / 8);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(R.drawable.common_selector_bg_trans2white);
        if (position == getCount() - 1){
            imageView.setImageResource(R.drawable.common_emotion_delete_icon);
        }
        else
        {
            imageView.setImageResource(EmotionUtils.getImgByName(emotions.get(position)));
        }
        return imageView;
    }
}
