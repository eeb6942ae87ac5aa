/*
 * Backs a list of hot-city names with plain string items, recycling each row through a
 * HotCityViewHolder kept in the view tag. A null list counts as empty in getCount, while getCity
 * and getItem read the list directly by position.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvabex.login.R;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private Context context;
    private List<String> cities;

    public HotCityAdapter(Context context,List<String> cities) {
        this.context = context;
        this.cities = cities;
    }

    public String getCity(int position) {
        return cities.get(position);
    }

    @Override
    public int getCount() {
        return  cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row inflates the layout and caches its TextView in the tag; a recycled row recovers
     * that holder, so only views made here may come back as convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder hotCityViewHolder;
        if (convertView == null) {
            hotCityViewHolder = new HotCityViewHolder();
            convertView = View.inflate(context, R.layout.account_adapt_hot_city, null);
            hotCityViewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_hot_city);
            convertView.setTag(hotCityViewHolder);
        } else {
            hotCityViewHolder = (HotCityViewHolder) convertView.getTag();
        }
        hotCityViewHolder.cityName.setText(getCity(position));
        return convertView;
    }

    class HotCityViewHolder {
        public TextView cityName;
    }
}
