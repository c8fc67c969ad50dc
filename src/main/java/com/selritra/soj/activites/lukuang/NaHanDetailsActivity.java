/*
 * Shows one road-condition report together with its discussion group chat. onCreate binds the
 * views and click handlers, then queues a user-points refresh and a join-discussion request
 * through TaskManager. Each NaHanTask runs the server call chosen by its id, and refreshUI matches
 * the same id to put the response on screen. Fields shared across these steps are the report and
 * group ids from the launching extras, mScore (set by the flower dialog before COMMIT_TIPS reads
 * it) and mValues (flower and like counts that go back to the caller as the activity result).
 * Group chat pushes that arrive through onReplyReceived are added to the chat list when they
 * belong to this group.
 */
package com.selritra.soj.activites.lukuang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.Constant;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.lukuang.LuKuangGuangBoDetailsBean;
import com.selritra.common.bean.lukuang.LuKuangGuangBoDetailsJson;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.db.DBUnread;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.AsynApplication.TaskManager;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.chat.BaseGroupChatActivity2;
import com.selritra.soj.dialog.FlowerDialog;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.voice.VoicePlayUtil.VoicePlayListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 纳罕的详情页（join_discuss）
 */
public class NaHanDetailsActivity extends BaseGroupChatActivity2 implements BaseHead.More{
	private ImageView mHead;
	private TextView mJuBao;
	private CheckBox mLike;
	private TextView mFlowers;
	private TextView mPeople;
	
	private TextView mDistance;
	private TextView mAgo;
	private TextView mName;
	private TextView mTypeName;
	private TextView mRoadAndDirection;
	private TextView mLocation;
	private View mVoiceLayout;
	private TextView mVoiceSize;
	private CheckBox mPlayStop;
	private AutoLayout mGallery;
	private RoadStateAdo mRoadStateAdo;
	
	private ImageView mExit;
	private FlowerDialog mFlowerDialog;
	/**
	 * Index 0 holds the flower count and index 1 the like count; setActivityResult sends it back
	 * under "values".
	 */
	private int[] mValues = new int[]{0, 0};
	private int mReportId;
	private int mGroupId;
	/**
	 * Flower count picked in the dialog; the COMMIT_TIPS task reads it and refreshUI resets it to
	 * 0 after a successful commit.
	 */
	private int mScore;
	
	private LuKuangGuangBoDetailsJson mJson;
	private View mMenu;
	/**
	 * One instance is shared by every thumbnail. Each view's Integer tag is its index in the
	 * image-only list, so the viewer opens at the tapped picture; a missing or non-Integer tag
	 * falls back to 0.
	 */
	class ImageClick implements OnClickListener {
		private PictureModal modal;

		private ImageClick(PictureModal modal) {
			this.modal = modal;
		}

		@Override
		public void onClick(View v) {
			int iPosition = 0;
			Object obj = v.getTag();
			if (obj instanceof Integer) {
				iPosition = (Integer) obj;
			}
			modal.setiPosition(iPosition);
			Bundle bundle = getExtrasNewData();
			bundle.putSerializable("galleryList", modal);
			redirectActivity(PictureViewActivity.class, bundle);
		}
	}
	
	
	@Override
	public void onReplyReceived(Serializable result) {
		super.onReplyReceived(result);
		hideProgressDialog();
		if (result instanceof ChatMsgInfo) {
			ChatMsgInfo json = (ChatMsgInfo) result;
			if ("8007".equals(json.mt) && json.group_id == getGroupId()) {
				json = mDBChatInfo.getGroupNewest(getGroupId(), getFlag());
				addChatToList(json, false);
			}
		} else if (result instanceof TMBean) {
			TMBean tmBean = (TMBean) result;
			 if ("80071".equals(tmBean.mt)) {
				 sendMessageSuccess(tmBean.rid);
			 }
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lukuang_nahan);
		
		getFromWhereStr(getExtrasData());
		
		initActivityExtend(R.string.discuss, this);
		setGroupName(getString(R.string.discuss));
		initViews();
		setupViews();
		
		initChatViews();
		
		// refreshUI hides the progress dialog on every result, so it closes when the first of
		// these two tasks returns.
		TaskManager.getInstance().addTask(new NaHanTask(NaHanTask.UPDATE_USER, getIdentification()));
		TaskManager.getInstance().addTask(new NaHanTask(NaHanTask.GET_NAHANDETAILS, getIdentification()));
		showProgressDialog();
	}

	@Override
	public void initViews() {
		// Registering lets TaskManager deliver task results to refreshUI; onDestroy undoes it.
		TaskManager.getInstance().registerUIController(this);
		mJuBao = find(R.id.jubao);
		mHead = find(R.id.head);
		mExit = find(R.id.exit);
		mLike = find(R.id.like);
		mFlowers = find(R.id.flower);
		mPeople = find(R.id.people);
		mDistance = find(R.id.distance);
		mAgo = find(R.id.ago);
		mName = find(R.id.name);
		mTypeName = find(R.id.typename);
		mRoadAndDirection = find(R.id.road_and_direction);
		mLocation = find(R.id.location);		

		mVoiceLayout = find(R.id.voicelayout);
		mVoiceSize = find(R.id.voicesize);
		mPlayStop = find(R.id.play_stop);
		mGallery = find(R.id.pics);
		
		mRoadStateAdo = new RoadStateAdo(this);
		mFlowerDialog = new FlowerDialog(this);

		// getInt yields 0 when the launching extras lack the key.
		mReportId = getExtrasData().getInt("reportid");
		mGroupId = getExtrasData().getInt("group_id");
	}

	@Override
	public void setupViews() {
		// The tag holds the liked state as a Boolean and the like handler casts it, so it is set
		// before any click; refreshUI later overwrites it from is_press.
		mLike.setTag(false);
		
		mJuBao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Bundle bundle = getExtrasNewData();
				bundle.putInt("module_id", 80);
				bundle.putInt("dataid", mReportId);
				redirectActivity(JuBaoActivity.class, bundle);
			}
		});
		
		mFlowers.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (mJson == null) {
					return;
				}
				// Authors cannot send flowers to their own report; they get a prompt instead of
				// the dialog.
				if(mJson.data.userinfo.user_id != UserBean.uid){
					mFlowerDialog.setFlowerListener(new FlowerDialog.FlowerListener() {
				
						@Override
						public void showFlowerInfo(String msg) {
						}
				
						@Override
						public void onSureClick(int count) {
							// mScore is stored before the task is queued because doTask reads it.
							mScore = count;
							NaHanTask task = new NaHanTask(NaHanTask.COMMIT_TIPS, getIdentification());
							TaskManager.getInstance().addTask(task);
							showProgressDialog();
						}
					});
					mFlowerDialog.show();				
				}else{
					showInfoPrompt(R.string.flower_self_fail);
				}
			}
		});
		
		mLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The label is updated before the server answers. Example: text "5" with tag true
				// shows "4" and sets the tag to false. The same COMMIT_LIKE task is sent in both
				// directions.
				boolean isLike = (Boolean) mLike.getTag();
				int oldNum = Integer.parseInt(mLike.getText().toString());
				if (isLike) {
					mLike.setText("" + (oldNum - 1));
				} else {
					mLike.setText("" + (oldNum + 1));
				}
				mLike.setTag(!isLike);
				TaskManager.getInstance().addTask(new NaHanTask(NaHanTask.COMMIT_LIKE, getIdentification()));
			}
		});
		
		mPeople.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Keys are put into the bundle before the null check, but nothing opens until
				// details have loaded.
				Bundle bundle = getExtrasData();
				bundle.putInt("action", 1);
				bundle.putInt("dataid", getGroupId());
				if (mJson == null) {
					return;
				}
				bundle.putString("title", getString(R.string.lk_discuss_title, mJson.data.member_num));
				redirectActivity(LKListActivity.class, bundle);
			}
		});
		
		mExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				TaskManager.getInstance().addTask(new NaHanTask(NaHanTask.EXIT_GUANGBO, getIdentification()));
				showProgressDialog();
			}
		});
		
		// Chat starts on the group id from the extras with flag 47; refreshUI replaces the id with
		// the server's group_id once details arrive.
		setGroupId(mGroupId);
		setFlag(47);
	}
	
	/**
	 * The id constants pick the call in doTask and are matched again in refreshUI. An unknown id
	 * returns null, which refreshUI reports as no data.
	 */
	class NaHanTask extends ITask {
		private final static int GET_NAHANDETAILS = 1;
		private final static int COMMIT_LIKE = 2;
		private final static int COMMIT_TIPS = 3;
		private final static int EXIT_GUANGBO = 4;
		private final static int UPDATE_USER = 5;

		public NaHanTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object object = null;
			if (mId == GET_NAHANDETAILS) {
				// The current latitude and longitude are sent with the join request.
				LocateBaseInfo locate = BDLocationUtil.newInstance(getApplicationContext(), null).getLocateBaseInfo();
				object = mRoadStateAdo.joinDiscuss(mReportId, mGroupId, locate.lat, locate.lng);
			} else if (mId == COMMIT_LIKE) {
				object = mRoadStateAdo.likeRoadState(mReportId, 2);
			} else if (mId == COMMIT_TIPS) {
				object = mRoadStateAdo.giveFlowersTip(mReportId, mScore);
			} else if (mId == EXIT_GUANGBO) {
				// Uses getGroupId, which is the server group_id once details have loaded.
				object = mRoadStateAdo.exitDiscuss(getGroupId());
			} else if (mId == UPDATE_USER) {
				object = (new UserCenterAdo(getApplicationContext())).getUserPointInfo();
			}
			return object;
		}
	}
	
	@Override
	public ChatMsgInfo getNoChatNotify() {
		return null;
	}
	
	@Override
	public void initExtend(View layout, TextView textView, ImageView image) {
		layout.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.more);
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mMenu != null) {
					showPopAsDropDown(mMenu, findViewById(R.id.head_more));
				}
			}
		});
	}

	/**
	 * Works in two passes over file_ld. The first collects image URLs (variant 1) for the
	 * full-screen viewer. The second adds thumbnails (variant 0) and sets up the voice player.
	 * imgIndex counts only images, so tags match galleryList positions: for [image, amr, image]
	 * the thumbnails get tags 0 and 1.
	 */
	private void fillVoiceAndPic(LuKuangGuangBoDetailsBean json) {
		if (json.file_ld != null && json.file_ld.size() > 0) {
			List<String> galleryList = new ArrayList<String>();
			for (int i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.file_type)) {
					String url = ImgAdo.getRoadStateFile(this, rsf.fileurl, 1);
					galleryList.add(url);
				}
			}
			final PictureModal modal = new PictureModal(getInitTitle(), galleryList);
			ImageClick l = new ImageClick(modal);
			int imgIndex = 0;
			for (int i = 0; i < json.file_ld.size(); i++) {
				final RoadStateFile rsf = json.file_ld.get(i);
				if ("amr".equals(rsf.file_type)) {
					mVoiceLayout.setVisibility(View.VISIBLE);
					mVoiceSize.setText(rsf.size + "  '");
					
					// Each amr entry replaces this listener, so with several voice files the last
					// one is played.
					mPlayStop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
							// Checking queues the voice URL on mVoicePlayUtil; unchecking stops
							// playback.
							if (isChecked) {
								String url = ImgAdo.getRoadStateFile(NaHanDetailsActivity.this, rsf.fileurl, 0);
								mVoicePlayUtil.addRecord(url);
							} else {
								mVoicePlayUtil.stop();
							}
						}
					});
					// playListener unchecks the button when playback completes, so the toggle
					// shows the player's state.
					mVoicePlayUtil.setVoicePlayListener(playListener);
				} else if ("image".equals(rsf.file_type)) {
					mGallery.setVisibility(View.VISIBLE);
					String url = ImgAdo.getRoadStateFile(this, rsf.fileurl, 0);
					View view = makeImageView(url);
					view.setOnClickListener(l);
					mGallery.addView(view);
					view.setTag(imgIndex);
					imgIndex++;
				}
			}
		}
	}

	private View makeImageView(String url) {
		View view = LayoutInflater.from(this).inflate(R.layout.rs_img_verysmall, null);
		ImageView image = (ImageView) view.findViewById(R.id.img);
		setImage(image, url, BitmapCreator.newInstance(this));
		return view;
	}
	
	/**
	 * Only onPlayComplete reacts; the other callbacks are empty.
	 */
	VoicePlayListener playListener = new VoicePlayListener() {
		
		@Override
		public void onStartPlay() {

		}
		
		@Override
		public void onPlayComplete() {
			mPlayStop.setChecked(false);
		}
		
		@Override
		public void onPlay() {

		}
		
		@Override
		public void onPausePlay() {
			
		}

		@Override
		public void onNothingPlay() {
			
		}

		@Override
		public void onStop() {
			
		}
	};

	@Override
	public void refreshUI(int id, Object result) {
		super.refreshUI(id, result);
		hideProgressDialog();
		// A null result, for any task id, shows only the no-data prompt.
		if (result == null) {
			showInfoPrompt(R.string.nodata);
		} else if (id == NaHanTask.GET_NAHANDETAILS) {
			final LuKuangGuangBoDetailsJson json = (LuKuangGuangBoDetailsJson) result;
			// The data id is set before the code is checked, so json.data must be present even on
			// failure codes.
			setDataId(json.data.reportid);
			// Code 0 fills the screen and 401 opens the bad-token dialog. Any other code changes
			// nothing.
			if (json.code == 0) {
				mJson = json;
				mJuBao = find(R.id.jubao);
				setImage(mHead, json.data.userinfo.user_pic, BitmapCreator.newInstance(this));
				mFlowers.setText("" + json.data.flower_num);
				mPeople.setText("" + json.data.member_num);
				mDistance.setText(json.data.juli);
				mAgo.setText(json.data.tm);
				mName.setText(json.data.userinfo.nick_name);
				mTypeName.setText(json.data.typename);
				mRoadAndDirection.setText(json.data.locate);
				mLocation.setText(json.data.city);
				mLike.setText("" + json.data.press_num);
				// Checked state and tag both come from is_press, so the next tap toggles from the
				// server's value.
				mLike.setChecked(json.data.is_press == 1);
				mLike.setTag(json.data.is_press ==1);
				
				mHead.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View paramView) {
						Bundle bundle = getExtrasNewData();
						gotoUserDetails(bundle, json.data.userinfo.user_id, json.data.userinfo.nick_name);
					}
				});
				
				setGroupId(json.data.group_id);
				fillVoiceAndPic(json.data);
				insertChatInfo(json.data.message_ld);
				createMyMenu(json);
				// Stores the server counts and reports them to the caller with ismember 1.
				mValues[0] = json.data.flower_num;
				mValues[1] = json.data.press_num;
				setActivityResult(mValues, 1);
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			}
		} else if (id == NaHanTask.COMMIT_LIKE) {
			BaseJson json = (BaseJson) result;
			if (json.code == 0) {
				// Reads the label already changed by the click handler; an empty label counts as
				// 0.
				String content = TextUtils.isEmpty(mLike.getText().toString()) ? "0" : mLike.getText().toString();
				int newLike = Integer.parseInt(content);
				mValues[1] = newLike;
				setActivityResult(mValues, 1);
			}
		} else if (id == NaHanTask.COMMIT_TIPS) {
			BaseJson json = (BaseJson) result;
			if (json.code == 0) {
				// Example: label "3" and mScore 2 give 5. The dialog's remaining flowers drop by 2
				// and mScore goes back to 0.
				int oldNum = Integer.parseInt(mFlowers.getText().toString());
				mFlowers.setText("" + (mScore + oldNum));
				mValues[0] = mScore + oldNum;
				setActivityResult(mValues, 1);
				mFlowerDialog.decreaseFlowers(mScore);
				mScore = 0;
			} else {
				showInfoPrompt(json.msg_err);
			}
		} else if (id == NaHanTask.EXIT_GUANGBO) {
			// setActivityResult writes ismember 1; the extra is then overwritten with 0 and the
			// result is set again.
			Intent intent = setActivityResult(mValues, 1);
			if (mJson != null) {
				mJson.data.ismember = 0;
			}
			intent.putExtra("ismember", 0);
			setResult(RESULT_OK, intent);
			
			// Deletes this group's local chat rows, group record and unread entries before
			// closing.
			new DBChatInfo(this).DelByGroupId(getGroupId(), getFlag());
			new DBGroup2(this).DelByGroupid(getGroupId());
			DBUnread db = new DBUnread(this);
	        db.delByDataid(getGroupId(), Constant.ChatFlag.ReadFlag2Mt(getFlag()));
			finish();
		} else if (id == NaHanTask.UPDATE_USER) {
			PointInfo json = (PointInfo) result;
			if(json.code == 0){
				// Copies the user's points, flowers and medals into the static UserBean fields.
				UserBean.scores = json.points;
				UserBean.flowers = json.flower;
				UserBean.mentals = json.medal;
			}
		}
	}
	
	/**
	 * Each call replaces the pending result. "position" echoes the launching extras so the caller
	 * can locate the row these values belong to.
	 */
	private Intent setActivityResult(int[] values, int ismember) {
		Intent intent = new Intent(); 
		intent.putExtra("position", getExtrasData().getInt("position"));
		intent.putExtra("values", values);
		intent.putExtra("ismember", ismember);
		setResult(RESULT_OK, intent);
		return intent;
	}
	
	/**
	 * The three entries open LKListActivity with action 1, 2 or 3. The flower and like titles use
	 * the sizes of flower_ld and press_ld from the response captured here.
	 */
	private View createMyMenu(final LuKuangGuangBoDetailsJson json) {
		mMenu = LayoutInflater.from(this).inflate(R.layout.nahan_menu, null);
		View discuss = mMenu.findViewById(R.id.discuss_layout);
		View flower = mMenu.findViewById(R.id.flower_layout);
		View like = mMenu.findViewById(R.id.zan_layout);
		
		discuss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissPopView();
				Bundle bundle = getExtrasData();
				bundle.putInt("action", 1);
				bundle.putInt("dataid", getGroupId());
				bundle.putString("title", getString(R.string.lk_discuss_backtitle));
				redirectActivity(LKListActivity.class, bundle);	
			}
		});
		
		flower.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissPopView();
				Bundle bundle = getExtrasNewData();
				bundle.putString("title", getString(R.string.lk_flower_title,json.data.flower_ld.size()));
				bundle.putInt("action", 2);
				bundle.putSerializable("dataid", json.data.reportid);
				redirectActivity(LKListActivity.class, bundle);			
			}
		});
		
		like.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopView();
				Bundle bundle = getExtrasNewData();
				bundle.putString("title", getString(R.string.lk_zan_title,json.data.press_ld.size()));
				bundle.putInt("action", 3);
				bundle.putSerializable("dataid", json.data.reportid);
				redirectActivity(LKListActivity.class, bundle);	
			}
		});
		
		return mMenu;
	}
	
	@Override
	public String getIdentification() {
		// Every NaHanTask is created with this string, which is the same for all instances of this
		// activity.
		return getClass().getName();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops TaskManager from calling refreshUI on this destroyed activity.
		TaskManager.getInstance().unRegisterUIController(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when the activity leaves the foreground.
		hideKeybroad();
	}
}
