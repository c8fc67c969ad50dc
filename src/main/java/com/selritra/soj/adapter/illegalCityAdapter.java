/*
 * Shows WZCity entries as rows of item_illegalcity, each a single city-name text that is hidden
 * when the name is empty.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.c.WZCity;
import com.selritra.soj.R;

public class illegalCityAdapter extends BaseListAdapter<WZCity> {

    public illegalCityAdapter(Context context) {
        super(context);
        // Sets the inherited context field that getView inflates from.
        this.context = context;

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflates only when there is no recycled view; otherwise the holder comes from the tag.
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_illegalcity, null);
            vh.Cityname = (TextView) v.findViewById(R.id.city_item);
            v.setTag(vh);
        } else vh = (ViewHolder) v.getTag();

        WZCity wzc = items.get(position);
        // A null entry leaves the row as it was last bound; an empty name hides the text rather
        // than showing a blank line.
        if (wzc != null) {
            if (TextUtils.isEmpty(wzc.city_name)) {
                vh.Cityname.setVisibility(View.GONE);
            } else {
                vh.Cityname.setVisibility(View.VISIBLE);
                vh.Cityname.setText(wzc.city_name);
            }

        }
        return v;
    }

    /**
     * Caches the city-name view for the row.
     */
    class ViewHolder {
        TextView Cityname;
    }
}
