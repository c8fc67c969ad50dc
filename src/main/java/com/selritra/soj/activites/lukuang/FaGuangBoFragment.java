/*
 * A broadcast variant of the same base form that requires a voice recording, sends no text,
 * reports with kind 2 and allows three pictures. validate gates both outsideCommit and the commit
 * task, and commit reads the selections that the base class collected. setupViews also schedules a
 * one-off chain of tip overlays. Each tip's dismiss callback opens the next one, and the last
 * dismiss hands control to the host activity.
 */
package com.selritra.soj.activites.lukuang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selritra.common.util.UPreference;
import com.selritra.soj.R;
import com.selritra.soj.view.showtips.ShowTipsViewInterface;

/**
 * 
 * 发广播
 * 
 */
public class FaGuangBoFragment extends BaseLuKuangSubmitFragment {

	@Override
	public String getIdentification() {
		return "FaGuangBoFragment";
	}

	@Override
	public boolean validate() {
		if (getLocateInfo() != null) {
			if (getSelectedDirection() > 0) {
				if (getSelectedType() > 0) {
					// This is stricter than the text form: the path and a positive length are both
					// required. A path with length 0 fails, and so does a length with an empty
					// path.
					if (!TextUtils.isEmpty(getVoicePath()) && getVoiceLength() > 0) {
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
		// The content is always the empty string, because this form has no text field.
		return mRoadStateAdo.reportRoadState(2, getSelectedType(),
				getLocateInfo(), "", getVoicePath(), getVoiceLength(),
				getSelectedDirection(), getSelectedImage());
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.roadstate_guangbo, null);
		return mMainView;
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		super.setupViews(view, savedInstanceState);
		// The guide starts 1500 ms after setup on the view's queue. It is skipped once the
		// FALUKUANG_JIESHAO preference is true. Each tip opens only when the previous one is
		// dismissed: up button, mState2, voice image, add-image image, then the activity's fifth
		// tip. It does nothing once the fragment has left its activity.
		mMainView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The runnable fires 1500 ms later, possibly after the fragment has detached.
				// Without this check, the getActivity() call below could be null.
				if (!isAdded()) {
					return;
				}
				// With a default of false, the guide shows whenever the key has never been stored.
				boolean isShowTips=UPreference.getBoolean(getActivity().getApplicationContext(), "FALUKUANG_JIESHAO", false);
				if (!isShowTips) {
					FaGuangBoFragment.this.showTipsView(FaGuangBoFragment.this.mBtnUp,getString(R.string.lk_report_tips1),
							"", new ShowTipsViewInterface() {
								
								@Override
								public void gotItClicked() {
									FaGuangBoFragment.this.showTipsView(FaGuangBoFragment.this.mState2,getString(R.string.lk_report_tips2),
											"", new ShowTipsViewInterface() {
												
												@Override
												public void gotItClicked() {
													FaGuangBoFragment.this.showTipsView(FaGuangBoFragment.this.vioce_img,getString(R.string.lk_report_tips3),
															"", new ShowTipsViewInterface() {
																
																@Override
																public void gotItClicked() {
																	FaGuangBoFragment.this.showTipsView(FaGuangBoFragment.this.add_img_img,getString(R.string.lk_report_tips4),
																			"", new ShowTipsViewInterface() {
																				
																				@Override
																				public void gotItClicked() {
																					// The cast requires the host to be LuKuangReport,
																					// and any other host activity throws
																					// ClassCastException here.
																					LuKuangReport lkr=(LuKuangReport)FaGuangBoFragment.this.getActivity();
																					lkr.showTips5();
																				}
																			});
																}
															});
												}
											});
								}
							});
					
				}
			
			}
		}, 1500);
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
		// Three pictures at most, against six in the text report.
		return 3;
	}
}
