/*
 * Keeps the favorites tab of the riders-help list in step with favorite changes made elsewhere.
 * Incoming beans are de-duplicated and put ahead of the adapter's current items. Every question
 * that has any entry with iswish 0 is then dropped, and the rest is cut to one bean per questionid
 * before it is shown on the UI thread. The shared RidersHelpIndexActivity.mTempFavList is cleared
 * once the update has been posted.
 */
package com.selritra.soj.activites.ridershelp;

import android.view.View;

import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.soj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的一键提醒 tab3
 * 
 */
public class FavFragment extends BaseRidersHelpFragment {

	private List<RidersHelpDetailsBean> finalList = new ArrayList<RidersHelpDetailsBean>();
	private List<RidersHelpDetailsBean> finalList2 = new ArrayList<RidersHelpDetailsBean>();
	private List<Integer> queIntList = new ArrayList<Integer>();

	@Override
	public int getType() {
		return 3;
	}
	
	@Override
	public String getNoDataRemind() {
		return getResourceString(R.string.ridershelp_favnodata);
	}
	
	@Override
	public String getIdentification() {
		return this.getClass().getName();
	}

	@Override
	public void setTagsView() {
		
	}

	@Override
	public void onDiaglogDismissAndRefresh(List<RidersHelpDetailsBean> resultList) {
		favListChange(resultList);
	}
	
	/**
	 * FavListChange by concern
	 * @param resultList
	 */
	public void favListChange(RidersHelpDetailsBean resultList){
		//当list传入只有一个数据的时候我们用这个方法
		List<RidersHelpDetailsBean> temp1 = new ArrayList<RidersHelpDetailsBean>();
		// Wraps a single bean in a list so it goes through the same merge.
		temp1.add(resultList);
		favListChange(temp1);
	}

	/**
	 * update list by concern
	 * 
	 * @param resultList
	 */
	public void favListChange(List<RidersHelpDetailsBean> resultList){
		List<RidersHelpDetailsBean> list2 = deleteRepeat(resultList);
		
				finalList.clear();
				finalList2.clear();
				queIntList.clear();
				
				if(mAdapter.getItems().size() >= 0){
					// New beans go first, so when duplicates are pruned later the incoming copy of
					// a question wins over the adapter's older one.
					finalList.addAll(list2);//把返回的点过赞的item数据加入到finalList中
					finalList.addAll(mAdapter.getItems());//把带有赞的数据加入到finalList中
				}
				
				for (RidersHelpDetailsBean bean : finalList) {
					if (bean.iswish == 0) {
						queIntList.add(bean.questionid);
					}
				}
		
				// Every bean whose questionid was marked with iswish 0 is collected, including
				// other copies of that question. Example: incoming {id 5, iswish 0} with adapter
				// items {id 5, iswish 1} and {id 7, iswish 1} leaves only id 7.
				for (Integer item : queIntList) {
					int item3 = item.intValue();
					for (RidersHelpDetailsBean bean2 : finalList) {
						if (bean2.questionid == item3) {
							finalList2.add(bean2);
						}
					}
				}
		
				if (finalList2 != null && finalList2.size() > 0) {
					finalList.removeAll(finalList2);
				}
		
				if (finalList.size() > 1) {
					removeRepeat(finalList);
				}
				// The adapter and the views are changed on the UI thread; the runnable reads the
				// finalList field, which holds the merged result.
				getActivity().runOnUiThread(new Runnable() {
		
					@Override
					public void run() {
						mAdapter.recyle();
						mAdapter.addList(finalList, true);
						if (mAdapter.getItems().size() > 0) {
							mListView.setVisibility(View.VISIBLE);
							mNoDataLayout.setVisibility(View.GONE);
						} else {
							mListView.setVisibility(View.GONE);
							mNoDataLayout.setVisibility(View.VISIBLE);
							mNoData.setText(getNoDataRemind());
						}
					}
				});
		
				RidersHelpIndexActivity.mTempFavList.clear();			
	}
	
	public List<RidersHelpDetailsBean> deleteRepeat(
			List<RidersHelpDetailsBean> list) {
		List<RidersHelpDetailsBean> list2 = new ArrayList<RidersHelpDetailsBean>();
		for (RidersHelpDetailsBean t2 : list) {
			if (!(list2.contains(t2))) {
				list2.add(t2);
			}
		}
		return list2;
	}

	/**
	 * Keeps the first bean for each questionid and removes later ones in place; j runs downward so
	 * that a removal never shifts an index still to be checked.
	 */
	public List<RidersHelpDetailsBean> removeRepeat(
			List<RidersHelpDetailsBean> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = list.size() - 1; j > i; j--) {
					if (list.get(i).questionid == list.get(j).questionid) {
						list.remove(j);
					}
				}
			}
		}
		return list;
	}
}
