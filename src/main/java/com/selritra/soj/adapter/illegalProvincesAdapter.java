/*
 * Shows WZProvince entries as rows of item_illegalprovince, each one province-name text that is
 * hidden when the name is empty.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.c.WZProvince;
import com.selritra.soj.R;

public class illegalProvincesAdapter extends BaseListAdapter<WZProvince> {

    public illegalProvincesAdapter(Context context) {
        super(context);
        // Sets the inherited context field that getView inflates from.
        this.context = context;

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflates only when no recycled view is given; otherwise the holder is read back from the
        // tag.
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_illegalprovince, null);
            vh.Province = (TextView) v.findViewById(R.id.province);
            v.setTag(vh);
        } else vh = (ViewHolder) v.getTag();

        WZProvince bean = items.get(position);
        // A null entry leaves the row as it was last bound; an empty province name hides the text
        // instead of showing an empty line.
        if (bean != null) {
            if (TextUtils.isEmpty(bean.province)) {
                vh.Province.setVisibility(View.GONE);
            } else {
                vh.Province.setVisibility(View.VISIBLE);
                vh.Province.setText(bean.province);
            }
        }
        return v;
    }

    /**
     * Caches the province-name view for the row.
     */
    class ViewHolder {
        TextView Province;
    }
}
