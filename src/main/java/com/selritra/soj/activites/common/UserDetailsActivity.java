/*
 * Profile screen built on BaseUserInfoActivity that adds gender, tags and, when the user belongs
 * to a trip group, a card for that group. The card shows the group name, its tags, the captain's
 * head and name, the route, and a status icon and time range worked out from the start and end
 * times. Views are bound in onCreate, but setupViews and getInfo run in onResume, so they repeat
 * each time the screen returns to the foreground. fillViews calls the base version first and then
 * fills the added views. When the screen was opened from "MainFirst01", closing it redirects to
 * YHJSActivity.
 */
package com.selritra.soj.activites.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.UserDetailsInfo;
import com.selritra.common.bean.ctrip.CTripUserBean;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.BaseUserInfoActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.bannitongxing.CTripGroupInfoActivity;
import com.selritra.soj.activites.yhjs.YHJSActivity;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.SystemBarTintManager;
import com.selritra.soj.view.InfoItem;

/**
 * 用户详情（目前为船长详情）
 */
public class UserDetailsActivity extends BaseUserInfoActivity {
	private InfoItem mTags;
	private TextView mLocate_start2end;
	private TextView mTime_start2end;
	private TextView mGroupNameTxt;
	private TextView mGroupTagTxt;
	private ImageView mCaptainHead;
	private TextView mCaptainNameTxt;
	private LinearLayout mHeaderMore;
	private View mCTripLayout;
	private InfoItem mGender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctrip_userinfo);
		initActivity(R.string.user_details);
		makeActionBarAlpha();
		initViews();
	}

	public void initViews() {
		super.initViews();
		// Kept for onDestroy, which redirects only when it equals MainFirst01.
		getFromWhereStr(getExtrasData());
		
		mGender = (InfoItem) find(R.id.user_gender);
		mTags = (InfoItem) find(R.id.user_tag);
		mLocate_start2end = (TextView) find(R.id.locate_start2end);
		mTime_start2end = (TextView) find(R.id.time_start2end);
		mGroupNameTxt = (TextView) find(R.id.ctrip_groupname);
		mGroupTagTxt = (TextView) find(R.id.ctrip_grouptags);
		mCaptainHead = (ImageView) find(R.id.captainhead);
		mCaptainNameTxt = (TextView) find(R.id.captainname);
		mCTripLayout = (View) find(R.id.ctrip_layout);
		mHeaderMore = (LinearLayout) find(R.id.head_more);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The status bar is tinted transparent right after the layout is set, so every screen
		// using this class gets the tint.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResourceColor(R.color.transparent));
	};

	public void setupViews() {
		super.setupViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setupViews();
		getInfo();
	}

	@Override
	protected void onDestroy() {
		// Before the base teardown, a screen opened from MainFirst01 sends the user to
		// YHJSActivity; fromWhere is cleared first so the redirect cannot fire twice.
		if (fromWhere.equalsIgnoreCase("MainFirst01")) {
			fromWhere = "";
			Class<YHJSActivity> c = YHJSActivity.class;
			Bundle data = getExtrasNewData(R.string.first_page);
			redirectActivity(c, data);
			finishActivtyAnim();
		}
		super.onDestroy();
	}

	public void fillViews(final UserDetailsInfo info) {
		super.fillViews(info);
		mHeaderMore.setVisibility(View.GONE);
		mGender.SetContent(info.gender);
		mTags.SetContent(info.tags);
		final CTripUserBean ctripUser = info.ctrip_data;
		// A group id of 0 counts as having no group, and the card is hidden.
		if (ctripUser != null && ctripUser.group_id != 0) {
			changeSomeViewVisible(View.VISIBLE, mCTripLayout);
			mGroupNameTxt.setText(ctripUser.group_name);
			if(!TextUtils.isEmpty(ctripUser.tags)){
				// Comma-separated tags are shown with the Chinese enumeration comma, e.g. "a,b"
				// becomes "a、b"; empty tags fall back to a default label.
				mGroupTagTxt.setText(ctripUser.tags.replaceAll(",", "、"));
			} else {
				mGroupTagTxt.setText(R.string.user_lable);
			}
			setImage(mCaptainHead, ctripUser.user_pic, BitmapCreator.newInstance(this));
			mCaptainNameTxt.setText(ctripUser.nick_name);
			int ctripingDrawable = ctripStatus(ctripUser.start_date, ctripUser.end_date);
			// The status icon goes at the right end of the group name; passing 0 leaves no icon.
			mGroupNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, ctripingDrawable, 0);
			mLocate_start2end.setText(ctripUser.start_loc+ " -> "
							+ ctripUser.dest_loc);
			// A positive drawable id means the trip has not ended, so the time range is shown; 0
			// means it is over, and the finish text is shown instead.
			if(ctripingDrawable>0){
				mTime_start2end.setText(UDateTime.getFormatDate(ctripUser.start_date, "yyyy-MM-dd HH:mm") + " -> "
								+ UDateTime.getFormatDate(ctripUser.end_date, "yyyy-MM-dd HH:mm"));
			} else {
				mTime_start2end.setText(R.string.finish);
			}
			mCTripLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data = getExtrasNewData();
					data.putString("group_name", ctripUser.group_name);
					data.putInt("group_id", ctripUser.group_id);
					redirectActivity(CTripGroupInfoActivity.class, data);
				}
			});
			// The bottom bar is hidden when the shown profile's id equals UserBean.uid.
			if(mUserId == UserBean.uid){
				hideBottomBar();
			}
		} else {
			changeSomeViewVisible(View.GONE, mCTripLayout);
		}
	}
	
	/**
	 * Picks the status icon from Unix times. With s=100 and e=200, now=50 gives the sign-up icon,
	 * now=150 gives the in-progress icon and now=250 gives 0. When now equals s or e, no branch
	 * matches and the default sign-up icon is kept.
	 */
	private int ctripStatus(int s,int e){
		int d = R.drawable.bntx_icon_baoming;
    	int now = UDateTime.getNowUnixTime();
    	if(now < s){
    		d = R.drawable.bntx_icon_baoming;
    	} else if(now > s && now < e){
    		d = R.drawable.bntx_icon_ing;
    	} else if(now > s && now > e){
    		d = 0;
    	}
		return d;
    }
}
