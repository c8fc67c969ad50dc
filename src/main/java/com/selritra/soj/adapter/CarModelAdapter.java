/*
 * Lists car brands with an icon and a name. Each icon url is img_url followed by the brand id and
 * ".png", loaded through setImage. The adapter implements SectionIndexer for letter-based fast
 * scrolling. getPositionForSection finds the first item whose first_alph starts with the given
 * letter, ignoring case. getSectionForPosition returns the code of brand_name's first character.
 * getSections returns null.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selritra.common.bean.CarBrandInfo;
import com.selritra.soj.R;
import com.selritra.soj.utils.ZXHLog;

import java.util.List;

/**
 * 车型品牌 adapter
 * 
 */
public class CarModelAdapter extends BaseImageAdapter<CarBrandInfo> implements SectionIndexer {

	private String img_url;

	public CarModelAdapter(Context context, String img_url) {
		super(context);
		this.img_url = img_url;
	}

	public CarModelAdapter(Context context, String img_url, List<CarBrandInfo> basics) {
		super(context, basics);
		this.img_url = img_url;
	}
	
	public void setImgUrl(String img_url){
		this.img_url = img_url;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_carmodel, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.carmodel_item_icon);
			holder.brand = (TextView) convertView.findViewById(R.id.carmodel_item_brand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarBrandInfo carBrandInfo = items.get(position);
		if(carBrandInfo != null){
			// For brand_id 12 the path is img_url + "12.png". If img_url starts with neither a web
			// scheme nor a local path, setImage also prepends Constant.IMG_URL.
			setImage(holder.icon, img_url + carBrandInfo.brand_id +".png");
			holder.brand.setText(carBrandInfo.brand_name);
			ZXHLog.d("System.out", "brand pic : " + img_url + carBrandInfo.brand_id +".png");
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView brand;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns a character code, so "Benz" gives 66 ('B'). This reads brand_name, while
		// getPositionForSection reads first_alph.
		return items.get(position).brand_name.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first match, or -1 when no item starts with that letter.
		// For example, section 65 ('A') matches the first first_alph beginning with "a" or "A".
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).first_alph;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims the string and uppercases its first character, so " audi" gives "A".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
