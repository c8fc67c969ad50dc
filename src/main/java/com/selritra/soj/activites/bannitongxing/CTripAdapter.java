/*
 * Binds trip group items to list rows and, when built with a listener and list view, also runs a
 * header above the list with a search box, a grid of nearby users and a featured block for an
 * official group. Each row shows the group picture, name, tags, member count and start and
 * destination text. Its join button and picture pass clicks to the ICTrip listener. For mType 1 or
 * 2, each addList call rescans the whole item list to refresh the featured block. The first
 * constructor sets no listener and builds no header, so the header fields stay null.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selritra.common.Constant;
import com.selritra.common.bean.ctrip.CTripGroupItemBean;
import com.selritra.common.bean.ctrip.CTripNearPersonBean;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseImageAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.view.CircleImageView;
import com.selritra.soj.view.XListView;

import java.text.SimpleDateFormat;
import java.util.List;

public class CTripAdapter extends BaseImageAdapter<CTripGroupItemBean> {

	/**
	 * 1 and 2 choose the row status label and turn on the featured-block scan; other values leave
	 * both alone.
	 */
	private int mType;
	/**
	 * Receives join, open-group, search and keyboard requests; only the second constructor sets
	 * it.
	 */
	private ICTrip mListener;
	private LinearLayout mTopContainer1;
	/**
	 * Holds the featured block; isOfficalChecked treats null as having no header and skips
	 * updates.
	 */
	private LinearLayout mTopContainer2;
	private GridView mNearUsersView;
	private EditText mSearchEdit;
	private ImageView mHGroundImg;
	private ImageView mHIsOfficalImg;
	private CircleImageView mHHeadImg;
	private TextView mHName;
	private TextView mHGroupName;
	private TextView mHGroupTag;
	private TextView mHLocate;
	private TextView mHJoinNum;
	private TextView mHTime;
	/**
	 * Created in initHeaderView, so it stays null when the first constructor is used.
	 */
	private GroupPeopleAdapter mGroupPeopleAdapter;
	private EditText ctrip_searchedit2;
	/**
	 * Starts as an empty string, so the equalsIgnoreCase check in getView never sees null when the
	 * second constructor leaves it unset.
	 */
	private String fromWhere="";

	/**
	 * Row-only adapter with no header; a fromWhere of "MainFirst01" in any case swaps the join
	 * button and text label for the status icon.
	 */
	public CTripAdapter(Context context, int type,String fromWhere) {
		super(context);
		this.mType = type;
		this.fromWhere=fromWhere;
		
	}

	/**
	 * Adds the header at once, so it exists before any rows arrive; fromWhere stays empty, so rows
	 * keep their join button.
	 */
	public CTripAdapter(Context context, ICTrip listener, int type,
			XListView listView) {
		super(context);
		this.mListener = listener;
		this.mType = type;
		initHeaderView(listView);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ctrip_list_item, null);
			holder = new ViewHolder();
			holder.mJoinBtn = (Button) convertView
					.findViewById(R.id.ctrip_join_btn);
			holder.mCtripImg = (ImageView) convertView
					.findViewById(R.id.ctrip_img);
			holder.mApplyIcon = (TextView) convertView
					.findViewById(R.id.apply_icon);
			holder.home_apply_icon2 = (ImageView) convertView
					.findViewById(R.id.home_apply_icon2);
			holder.mCtripPlaceTxt = (TextView) convertView
					.findViewById(R.id.ctrip_place_txt);
			holder.mCtripLabel = (TextView) convertView
					.findViewById(R.id.ctrip_label);
			holder.mApplyPeopleTxt = (TextView) convertView
					.findViewById(R.id.applypeople_txt);
			holder.mCtripStartDecTxt = (TextView) convertView
					.findViewById(R.id.ctrip_start_dec_txt);
			holder.mCtripEndDecTxt = (TextView) convertView
					.findViewById(R.id.ctrip_end_dec_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CTripGroupItemBean bean = items.get(position);
		ImageLoader.getInstance().displayImage(
				Constant.IMG_URL + bean.group_pic, holder.mCtripImg,
				AsynApplication.getInstance().shouYeoptions);
		holder.mCtripPlaceTxt.setText(bean.group_name);
		holder.mCtripLabel.setText(bean.tags);
		holder.mApplyPeopleTxt.setText(context.getString(
				R.string.join_group_num, bean.member_num));

		holder.mCtripStartDecTxt.setText(bean.start_desc);
		holder.mCtripEndDecTxt.setText(bean.dest_desc);

		// Only types 1 and 2 set the label and icon; for any other type a row keeps whatever the
		// layout or an earlier bind left there.
		switch (mType) {
		case 1:
			holder.mApplyIcon.setText(R.string.jingxingzhong);
			holder.home_apply_icon2
					.setBackgroundResource(R.drawable.bntx_icon_ing);
			break;
		case 2:
			holder.mApplyIcon.setText(R.string.baomingzhong);
			holder.home_apply_icon2
					.setBackgroundResource(R.drawable.bntx_icon_baoming);
			break;

		default:
			break;
		}
		// is_member 1 means already joined (green text, joined string); any other value shows the
		// join prompt.
		if (bean.is_member == 1) {
			holder.mJoinBtn.setTextColor(context.getResources().getColor(
					R.color.green_text));
			holder.mJoinBtn.setText(context.getString(R.string.ctrip_isjoinin));
		} else {
			holder.mJoinBtn.setTextColor(context.getResources().getColor(
					R.color.greed_message));
			holder.mJoinBtn.setText(context.getString(R.string.join));
		}

		// The listener is replaced on each bind so the click uses this position's bean, not the
		// one the recycled row showed before.
		holder.mJoinBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.joinGroup(bean);
			}
		});
		/**
		 * 点击图片进入群详情
		 */
		holder.mCtripImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.redirectGroupActivity(bean.group_id, bean.group_name, bean);
				}

			}
		});
		// fromWhere is fixed for the adapter, so every row takes this branch or none, and
		// recycling never mixes the two layouts.
		if (fromWhere.equalsIgnoreCase("MainFirst01")) {
			holder.mJoinBtn.setVisibility(View.GONE);
			holder.mApplyIcon.setVisibility(View.GONE);
			holder.home_apply_icon2.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Inflates the header, caches its child views and wires the search box to the listener.
	 */
	private void initHeaderView(ListView listView) {
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.ctrip_top, null);
		// A null data object and isSelectable false stop the header from reacting to list item
		// clicks.
		listView.addHeaderView(headerView, null, false);
		mTopContainer1 = (LinearLayout) headerView
				.findViewById(R.id.ctrip_apply_top_1);
		mTopContainer2 = (LinearLayout) headerView
				.findViewById(R.id.ctrip_apply_top_2);
		Log.v("how", "initHeaderView");
		mNearUsersView = (GridView) headerView
				.findViewById(R.id.ctrip_near_persons);
		mHGroundImg = (ImageView) headerView
				.findViewById(R.id.essence_showground);
		mHIsOfficalImg = (ImageView) headerView
				.findViewById(R.id.essence_isoffical);
		mHHeadImg = (CircleImageView) headerView
				.findViewById(R.id.essence_captainhead);
		mHName = (TextView) headerView.findViewById(R.id.essence_captainname);
		mHGroupName = (TextView) headerView.findViewById(R.id.essence_groupname);
		mHGroupTag = (TextView) headerView.findViewById(R.id.essence_grouptags);
		mHLocate = (TextView) headerView
				.findViewById(R.id.essence_locate_start2end);
		mHJoinNum = (TextView) headerView.findViewById(R.id.essence_join_num);
		mHTime = (TextView) headerView.findViewById(R.id.essence_time_start2end);
		mSearchEdit = (EditText) headerView.findViewById(R.id.ctrip_searchedit);
		// Plain text with capital letters and no suggestions.
		mSearchEdit
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
						| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); // 设置输入类型为文本
		// Tapping anywhere in the search area focuses the box and asks the listener to show the
		// keyboard for it.
		headerView.findViewById(R.id.ctrip_searchlayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mSearchEdit.requestFocus();
						mSearchEdit.setFocusable(true);
						mListener.showSearchKeyBoard(mSearchEdit);
					}
				});

		mGroupPeopleAdapter = new GroupPeopleAdapter(this.context, mListener);
		mNearUsersView.setAdapter(mGroupPeopleAdapter);
		// Each edit sends the full current text, not just the changed part; the before and after
		// callbacks do nothing.
		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mListener.searchTextChanged(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mSearchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				// Only the keyboard's search action is consumed; returning false for other actions
				// leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = v.getText().toString();

					mListener.searchEditorAction(key);
					result = true;
				}
				return result;
			}
		});
		// Scans once in case items already exist; with an empty list isOfficalChecked changes
		// nothing.
		if (mType == 2
				|| mType == 1) {
			isOfficalChecked();
			Log.v("how", "initHeaderView addList 2");
		}
	}

	@Override
	public void addList(List<CTripGroupItemBean> list, boolean isReplace) {
		// The parent stores the items first, so the scan below sees the new list, whether it
		// replaced or appended.
		super.addList(list, isReplace);
		if (mType == 2
				|| mType == 1) {
			isOfficalChecked();
			Log.v("how", "initHeaderView addList 2");
		}
	}

	@Override
	public void addList(int position, List<CTripGroupItemBean> list,
			boolean isReplace) {
		super.addList(position, list, isReplace);
		if (mType == 2
				|| mType == 1) {
			isOfficalChecked();
			Log.v("how", "initHeaderView addList 2");
		}
	}

	/**
	 * Shows the first item in list order whose is_official is 1, e.g. flags [0, 1, 1] feature the
	 * second item, and hides the block if none match. A null or empty list leaves the block as it
	 * was.
	 */
	public void isOfficalChecked() {
		if (null != items && items.size() > 0) {
			boolean isHas = false;
			for (CTripGroupItemBean bean : items) {
				if (bean.is_official == 1) {
					isHas = true;
					if (mTopContainer2 != null) {
						updateHeaderView(bean, 0);
					}
					break;
				}
			}
			if (!isHas) {
				if (mTopContainer2 != null) {
					updateHeaderView(null, 1);
				}
			}
		}
	}

	/**
	 * layout 0 fills and shows the block from bean; any other value hides it, and bean may then be
	 * null.
	 */
	private void updateHeaderView(final CTripGroupItemBean bean, int layout) {
		if (layout == 0) {
			mTopContainer2.setVisibility(View.VISIBLE);
			setImage(mHGroundImg,bean.group_pic);
			mHIsOfficalImg.setVisibility(bean.is_official == 0 ? View.INVISIBLE
					: View.VISIBLE);
			setImage(mHHeadImg, bean.user_pic);
			
			mHName.setText(bean.nick_name);
			mHGroupName.setText(bean.group_name);
			// Tags equal to the "please choose a label" prompt string are shown as the "no label"
			// string instead.
			if (context.getString(R.string.choose_group_label_please).equals(
					bean.tags)) {
				mHGroupTag.setText(context.getString(R.string.no_group_label));
			} else {
				mHGroupTag.setText(bean.tags);
			}
			
			mHLocate.setText(bean.start_desc + "->" + bean.dest_desc);
			mHJoinNum.setText(context.getString(R.string.jinghua_join_num,
					bean.member_num));
			mHTime.setText(formatTime(bean.start_date) + "->"
					+ formatTime(bean.end_date));
			// Replaced on each update so the click opens the group now being featured.
			mHGroundImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.redirectGroupActivity(bean.group_id, bean.group_name, bean);
				}
			});
		} else {
			mTopContainer2.setVisibility(View.GONE);
		}
	}

	// currentTime is a Unix timestamp in seconds
	private String formatTime(int currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The 1000L makes the multiply run in long; in int, 1,500,000,000 seconds times 1000 would
		// pass 2,147,483,647 and wrap. The result is formatted in the default time zone.
		String dateString = formatter.format(currentTime * 1000L);
		return dateString;
	}

	/**
	 * Holds a row's child views; stored as the row view's tag.
	 */
	class ViewHolder {
		private Button mJoinBtn;
		private ImageView mCtripImg;
		private TextView mApplyIcon;
		private ImageView home_apply_icon2;
		private TextView mCtripPlaceTxt;
		private TextView mCtripLabel;
		private TextView mApplyPeopleTxt;
		private TextView mCtripStartDecTxt;
		private TextView mCtripEndDecTxt;
	}

	/**
	 * Replaces the whole grid contents (isReplace true) rather than appending.
	 */
	public void setNearUsersAdapter(List<CTripNearPersonBean> bean) {
		mGroupPeopleAdapter.addList(bean, true);
	}

	/**
	 * Reads the header search box, which exists only when the second constructor built the header.
	 */
	public String getEditorText() {
		return mSearchEdit.getText().toString();
	}

	public void setNearUsersAdapterRecycle() {
		// The null check lets this be called even when no header was built.
		if (mGroupPeopleAdapter != null) {
			mGroupPeopleAdapter.recyle();
		}
	}
	
}
