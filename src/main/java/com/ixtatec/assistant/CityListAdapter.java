/*
 * Feeds an ExpandableListView from a list of City entries, each acting as a group whose key is the
 * header text and whose value list supplies the child rows. Group and child views are inflated
 * once and reused through a holder stored in the view tag. Every lookup goes through getCity, so
 * positions index straight into the list and its value lists. getGroupCount treats a null list as
 * empty, while the other lookups assume a non-null list and in-range positions.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melvabex.login.R;
import com.melvabex.login.account.model.City;

import java.util.List;

public class CityListAdapter extends BaseExpandableListAdapter {

    private List<City> cities;

    private Context context;

    private final LayoutInflater inflater;

    public CityListAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
        inflater = LayoutInflater.from(context);
    }

    public City getCity(int position) {
        return cities.get(position);
    }

    /**
     * Picks the City at groupPosition first, then the entry at childPosition in its value list;
     * for example (1, 2) gives the third name of the second group.
     */
    public String getCityName(int groupPosition, int childPosition) {
        return getCity(groupPosition).getValue().get(childPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {

        return getCityName(groupPosition, childPosition);

    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * On first use the row layout is inflated and its TextView cached in a ChildViewHolder set as
     * the tag; a recycled convertView yields that holder from getTag, so the cast relies on every
     * child view having come from this branch.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.account_adapter_city, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_city);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(getCityName(groupPosition,childPosition));
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
       return getCity(groupPosition).getValue().size();
    }

    public Object getGroup(int groupPosition) {
        return getCity(groupPosition);
    }

    public int getGroupCount() {
        return cities == null ? 0 :cities.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.account_item_adapter_char, null);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_char);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(getCity(groupPosition).getKey());
        return convertView;
    }

    /**
     * Group and child IDs are plain positions from getGroupId and getChildId, so an ID follows its
     * position rather than its City.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupViewHolder {
        public TextView label;
    }

    public class ChildViewHolder{
        public TextView name;
    }

}
