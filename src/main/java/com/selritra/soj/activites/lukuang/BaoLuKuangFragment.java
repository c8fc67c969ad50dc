/*
 * A road-report form fragment: it inflates a layout with a free-text field, checks that the shared
 * form state is complete, and then reports it with kind 1 through mRoadStateAdo. The base class
 * supplies the location, direction, type, voice and image getters, and it calls initViews before
 * setupViews. outsideCommit is the entry for an outside submit: it runs validate and starts
 * callCommitTask only when validate passes.
 */
package com.selritra.soj.activites.lukuang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selritra.soj.R;

/**
 * 报路况
 * 
 */
public class BaoLuKuangFragment extends BaseLuKuangSubmitFragment {
	private EditText mContentEdit;

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.roadstate_report2, null);
		return mMainView;
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		super.setupViews(view, savedInstanceState);
		// validate, commit and onDirectionSelected all dereference this field, so the super call
		// and this lookup must run before any of them.
		this.mContentEdit = (EditText) find(R.id.content_edit, mMainView);
	}

	@Override
	public boolean validate() {
		// The checks run in a fixed order, and only the first one that fails shows its prompt.
		// Content is satisfied by any one of a voice path, a positive voice length or typed text.
		// For example, no recording with typed text still passes.
		if (getLocateInfo() != null) {
			if (getSelectedDirection() > 0) {
				if (getSelectedType() > 0) {
					if (!TextUtils.isEmpty(getVoicePath()) || getVoiceLength() > 0 || !TextUtils.isEmpty(this.mContentEdit.getText().toString())) {
						return true;
					} else {
						showInfoPrompt("我们还差录音呢！");
					}
				} else {
					showInfoPrompt("还有路况类型哦！");
				}
			} else {
				showInfoPrompt("先选择方向吧！");
			}
		} else {
			showInfoPrompt("定位失败，先要定位咧！");
		}
		return false;
	}

	@Override
	public Object commit() {
		// Kind 1 separates this report from the broadcast variant, which sends 2, and the typed
		// text goes in as the content.
		return mRoadStateAdo.reportRoadState(1, getSelectedType(),
				getLocateInfo(), this.mContentEdit.getText().toString(),
				getVoicePath(), getVoiceLength(), getSelectedDirection(),
				getSelectedImage());
	}

	@Override
	protected void onDirectionSelected(int id) {
		// Two direction ids fill in preset text, and any other id clears the field, so each
		// selection overwrites whatever the user typed.
		if (id == R.id.road_state2) {
			this.mContentEdit.setText(R.string.rs_multi_vehicle);
		} else if (id == R.id.road_state4) {
			this.mContentEdit.setText(R.string.rs_traffic_police_on_duty);
		} else {
			this.mContentEdit.setText("");
		}

	}

	@Override
	public void outsideCommit() {
		boolean validate = validate();
		if (validate) {
			callCommitTask();
		}
	}

	@Override
	public int getMaxPicCount() {
		// Up to six pictures, against three in the broadcast form.
		return 6;
	}

	@Override
	public String getIdentification() {
		return "BaoLuKuangFragment";
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
