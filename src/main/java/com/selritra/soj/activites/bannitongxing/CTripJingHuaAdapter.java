/*
 * Renders group item rows and adds a search header to the given list view when constructed. Header
 * text changes, the IME search action and taps on the search area are forwarded to the ICTrip
 * listener. A tap on a row's group image reports that group to the listener. Each construction
 * adds one more header to the list view passed in.
 */
package com.selritra.soj.activites.bannitongxing;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.bean.ctrip.CTripGroupItemBean;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseImageAdapter;
import com.selritra.soj.view.CircleImageView;
import com.selritra.soj.view.XListView;

/**
 * 精华展示
 * 
 */
public class CTripJingHuaAdapter extends BaseImageAdapter<CTripGroupItemBean> {

	private int mType;
	private GroupPeopleAdapter mGroupPeopleAdapter;
	private EditText mSearchEdit;
	private boolean isModify;
	private int mCaptainId;
	private ICTrip mListener;

	public CTripJingHuaAdapter(Context context,int type,ICTrip listener,XListView listView) {
		super(context);
		this.mType = type;
		this.mListener = listener;
		initHeaderView(listView);
	}

	@TargetApi(16)
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		// The first inflation caches the child views in a ViewHolder tag; recycled rows reuse it
		// instead of calling findViewById again.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.ctrip_great_show_item, null);
			vh = new ViewHolder();
			vh.mGroundImg = (ImageView) v.findViewById(R.id.essence_showground);
			vh.mIsOfficalImg = (ImageView) v.findViewById(R.id.essence_isoffical);
			vh.mHeadImg = (CircleImageView) v.findViewById(R.id.essence_captainhead);
			vh.mName = (TextView) v.findViewById(R.id.essence_captainname);
			vh.mGroupName = (TextView)v.findViewById(R.id.essence_groupname);
			vh.mGroupTag = (TextView)v.findViewById(R.id.essence_grouptags);
			vh.mLocate = (TextView)v.findViewById(R.id.essence_locate_start2end);			
			vh.mJoinNum = (TextView)v.findViewById(R.id.essence_join_num);
			vh.mTime = (TextView)v.findViewById(R.id.essence_time_start2end);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// When a ListView has headers, it passes positions that already exclude the header row, so
		// the position indexes items directly.
		final CTripGroupItemBean bean = items.get(position);
		setImage(vh.mGroundImg, bean.group_pic);
		// INVISIBLE rather than GONE keeps the badge's space for non-official groups (is_official
		// 0).
		vh.mIsOfficalImg.setVisibility((bean.is_official==0)?View.INVISIBLE:View.VISIBLE);
		setImage(vh.mHeadImg, bean.user_pic);
		vh.mName.setText(bean.nick_name);
		vh.mGroupName.setText(bean.group_name);
		
		// Removes any compound drawables from the group name on every bind.
		vh.mGroupName.setCompoundDrawables(null, null,null, null);
		
		vh.mGroupTag.setText(bean.tags);
		// Route text joins the two locations with an arrow, e.g. start "A" and dest "B" give
		// "A->B".
		vh.mLocate.setText(bean.start_loc+"->"+bean.dest_loc);
		// member_num is formatted into the jinghua_join_num string resource.
		vh.mJoinNum.setText(context.getString(R.string.jinghua_join_num,bean.member_num));
		// Only the group image is clickable; it passes the id, the name and the whole bean.
		vh.mGroundImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.redirectGroupActivity(bean.group_id,bean.group_name,bean);
			}
		});
		return v;
	}
	
	public String getEditorText() {
		// Reads the header's search field, which exists only after the constructor has run
		// initHeaderView.
		return mSearchEdit.getText().toString();
	}
	
	/**
	 * Redraws the list after the flag changes.
	 */
	public void setModify(boolean modify) {
		this.isModify = modify;
		notifyDataSetChanged();
	}
	
	public void setCaptainId(int captainId) {
		this.mCaptainId = captainId;
	}
	
	private void initHeaderView(ListView listView) {
		View headerView = LayoutInflater.from(context).inflate(R.layout.ctripsearch, null);
		// A null data object and isSelectable false make the header non-clickable as a list item.
		listView.addHeaderView(headerView,null,false);
		mSearchEdit = (EditText) headerView.findViewById(R.id.ctrip_searchedit);
		// Plain text input with auto-capitalised characters and no suggestions.
		mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every edit with the full current text, not just the change.
				mListener.searchTextChanged(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Consumes only the IME search action; other actions return false so default
				// handling still happens.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchKey = v.getText().toString();
					mListener.searchEditorAction(searchKey);
					flag = true;
				}
				return flag;
			}
		});
		
		headerView.findViewById(R.id.ctrip_searchlayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap anywhere in the search layout focuses the field and asks the listener to
				// show the keyboard for it.
				mSearchEdit.requestFocus();
				mSearchEdit.setFocusable(true);
				mListener.showSearchKeyBoard(mSearchEdit);
			}
		});
	}

	class ViewHolder {
		ImageView mGroundImg;//车队亮照图片
		ImageView mIsOfficalImg;//是否有官方认证标志
		CircleImageView mHeadImg;//车队长头像
		TextView mName;//车队长名字
		TextView mGroupName;//车队名称
		TextView mGroupTag;//车队标签
		TextView mLocate;//出发地->目的地
		TextView mJoinNum;//已加入人数
		TextView mTime;
	}
}
