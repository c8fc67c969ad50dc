/*
 * Suggestion list for a place input: rows show a name and its city plus district, and a tap hands
 * the place to an ItemClickListener. The list is filled from outside with search results, so its
 * Filter passes items through unchanged and only triggers a redraw.
 */
package com.selritra.soj.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selritra.soj.BaseActivity;
import com.selritra.soj.bean.PositionBean;

/**
 * 地点输入的联想列表：联想结果由地图检索给出，选中后交给 ItemClickListener。
 */
public class SelectPositionAdapter extends BaseListAdapter<PositionBean> implements Filterable {

	/**
	 * Callback the hosting screen gets when a suggestion row is tapped.
	 */
	public interface ItemClickListener {
		/**
		 * @param addressInfo 城市+城区+名称，用于地理编码
		 * @param key 名称
		 */
		void itemClickListener(String addressInfo, String key);
	}

	private ItemClickListener mListener;

	public SelectPositionAdapter(BaseActivity activity, ItemClickListener listener) {
		super(activity);
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		final PositionBean bean = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.key);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.city + bean.district);
		// The listener is set again on each bind so a recycled row reports the bean it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.itemClickListener(bean.city + bean.district + bean.key, bean.key);
			}
		});
		return convertView;
	}

	/** 不再过滤：列表即检索结果。 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The result is always the full current items list, whatever the constraint, so
				// typing never hides rows.
				results.values = items;
				results.count = items.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// A chosen row turns into its key as text; any other object becomes an empty
				// string.
				return resultValue instanceof PositionBean ? ((PositionBean) resultValue).key : "";
			}
		};
	}
}
