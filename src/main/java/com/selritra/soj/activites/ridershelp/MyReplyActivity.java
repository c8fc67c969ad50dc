/*
 * Hosts two reply lists, road-state replies and riders-help replies, in one container and switches
 * between them with a two-button control. The fragments are kept under the tags "0" and "1".
 * initViews reuses any fragment the fragment manager already holds, and setupViews adds and shows
 * only the first, so the second is added the first time it is selected. Every transaction goes
 * through the shared mFragmentTrans field.
 */
package com.selritra.soj.activites.ridershelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.soj.BaseFragmentActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.view.TwoCircleButton;

/**
 * 我的回复
 * 
 */
public class MyReplyActivity extends BaseFragmentActivity implements
		TwoCircleButton.OnCircleButtonSwitch, BaseHead.More {

	private Fragment[] mContent;
	private FragmentManager mFragManager;
	private FragmentTransaction mFragmentTrans;

	// two btn
	private TwoCircleButton mTwoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreply);
		initActivityExtend(R.string.myreply, this);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f0 = fm.findFragmentByTag("0");
		Fragment f1 = fm.findFragmentByTag("1");
		// Reusing tagged fragments after the activity is recreated avoids adding a second copy of
		// either list to the container.
		mContent = new Fragment[] { f0 != null ? f0 : new ReplyRoadStateFragment(),
				f1 != null ? f1 : new ReplyRidersHelpFragment() };
	}

	@Override
	public void setupViews() {
		mFragManager = getSupportFragmentManager();
		mFragmentTrans = mFragManager.beginTransaction();
		if (mFragManager.findFragmentByTag("0") == null) {
			mFragmentTrans.add(R.id.reply_fraglayout, mContent[0], "0");
		}
		mFragmentTrans.show(mContent[0]);
		if (mContent[1].isAdded()) {
			mFragmentTrans.hide(mContent[1]);
		}
		mFragmentTrans.commitAllowingStateLoss();

		// two circle button
		String t1 = getResourceString(R.string.roadstate_details_title);
		String t2 = getResourceString(R.string.ridershelp_title);
		mTwoBtn = new TwoCircleButton(this, findViewById(R.id.twocirclebutton_main), t1, t2, this);
	}

	@Override
	public void onBtnSwitch(View clickView, View bounceView, int whichBtn,
			boolean isFirstBtn, boolean isFirstBtnFirstTimeClick, boolean isSecondBtnFirstClick) {

		// A first click on the first button changes nothing, since setupViews already shows
		// fragment 0.
		if (!isFirstBtnFirstTimeClick) {
			if (isFirstBtn) {//切换到fragment1
				switchFragment(0);
			} else {
				switchFragment(1);
			}
		}
	}

	private void switchFragment(int index) {
		// addFrag replaces mFragmentTrans with its own committed transaction, so it must run
		// before the new show/hide transaction is begun here.
		addFrag("" + index, mContent[index]);
		mFragmentTrans = mFragManager.beginTransaction();
		mFragmentTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		for (int i = 0; i < mContent.length; i++) {
			if (index == i) {
				mFragmentTrans.show(mContent[index]);
			} else {
				mFragmentTrans.hide(mContent[i]);
			}
		}

		mFragmentTrans.commit();
	}

	/**
	 * 添加碎片
	 * 
	 * @param tag
	 * @param frag
	 */
	private void addFrag(String tag, Fragment frag) {
		// The fragment is added only when no fragment holds that tag, so repeated switching never
		// adds it twice.
		if (mFragManager.findFragmentByTag(tag) == null) {
			mFragmentTrans = mFragManager.beginTransaction();
			mFragmentTrans.add(R.id.reply_fraglayout, frag, tag);
			mFragmentTrans.commit();
		}
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		extend.setText(R.string.list_clear);
		// The header's extra action is hidden, and its click handler does nothing.
		more.setVisibility(View.GONE);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}
}
