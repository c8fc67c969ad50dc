/*
 * Lets the user fill in a group form (name, avatar, member limit, tags and an open/closed switch)
 * and creates the group on the server; the trip's start, destination and times are filled in from
 * the locally saved trip record. The header's confirm button validates the form and queues a
 * CTripCreateGroupTask with the task manager. This activity registers with that manager in
 * initViews and unregisters in onDestroy. The task reads the form's views and fields, and its
 * result comes back through refreshUI. On success the record gains the new group and is saved, the
 * chat screen opens, and the overridden finish starts the trip index screen if ActivityManager
 * does not hold one.
 */
package com.selritra.soj;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.adapter.DialogListViewAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.chat.CTripChatActivity;
import com.selritra.soj.constan.SOG;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.myinterface.OnSettingContentItemCheckListner;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.view.SettingContentItem;
import com.selritra.soj.view.SettingUserEdit;
import com.selritra.soj.view.SettingUserItem;

import java.io.Serializable;

public class CTripCreateGroupActivity extends BaseActivity implements
        BaseHead.More, OnSettingContentItemCheckListner, OnClickListener,
        IUIController {

    /**
     * Request codes for onActivityResult; ACTION_CHAT only closes this screen with RESULT_OK.
     */
    private static final int SELECTAVATAR_OPERATION = 1;
    private static final int TAGS_OPERATION = 2;
    private static final int ACTION_CHAT=3;
    private SettingUserEdit mGroupName;
    private SettingUserItem mGroupMaxMember;
    private SettingUserItem mTags;
    private ImageView mGroupHead;
    private View mGroupHeadLayout;
    private SettingContentItem mAutomaticGroup;
    private SettingUserItem mStart;
    private SettingUserItem mFinish;
    private SettingUserItem mStartDate;
    private SettingUserItem mFinishDate;
    /**
     * Entries offered by the member-count dialog; the first one is shown as the default text.
     */
    private String[] mMemberCounts;
    /**
     * 1-based avatar number as returned by the avatar picker; the task sends mAvatar - 1, so the
     * default 1 goes out as 0.
     */
    private int mAvatar = 1;
    /**
     * Fills in the trip fields, supplies ctrip_id to the task, and receives the new group's id,
     * name and owner in refreshUI before being saved.
     */
    private CTripLocalRecord mCTripLocalRecord;
    private CTripAdo mCTripAdo;

    @Override
    public void onReplyReceived(Serializable reply) {
        // The progress dialog shown on submit is hidden here when a reply arrives, as well as in
        // refreshUI.
        super.onReplyReceived(reply);
        hideProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctrip_creategroup);
        initActivityExtend(R.string.chezhuqun_create_title, this);
        initViews();
        setupViews();

    }

    @Override
    public void initViews() {
        // Makes this activity a receiver of refreshUI calls; onDestroy undoes it.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mGroupHeadLayout = (View) find(R.id.grouphead_layout);
        mGroupName = (SettingUserEdit) find(R.id.groupname_edit);
        mGroupMaxMember = (SettingUserItem) find(R.id.max_groupman);
        mGroupHead = (ImageView) find(R.id.grouphead);
        mTags = (SettingUserItem) find(R.id.tags_item);
        mAutomaticGroup = (SettingContentItem) find(R.id.automatic_group_item);
        mStart = (SettingUserItem) find(R.id.start_item);
        mFinish = (SettingUserItem) find(R.id.finish_item);
        mStartDate=(SettingUserItem) find(R.id.start_date);
        mFinishDate=(SettingUserItem)find(R.id.end_date);
        mAutomaticGroup.setSettingContentItemCheckListner(this);
        // Loaded here because setupViews reads its descriptions and times right after initViews.
        mCTripLocalRecord=ConfigAdo.getCTripRecord(this);
        mCTripAdo=new CTripAdo(this);
        mMemberCounts=getResources().getStringArray(R.array.ctrip_groupmembers);
    }

    @Override
    public void setupViews() {
        // The text shows the first array entry, but the tag, which the task reads as the limit,
        // starts at 20 whatever that text is; a pick from the dialog replaces both.
        mGroupMaxMember.getContent().setText(mMemberCounts[0]);
        mGroupMaxMember.getContent().setTag(20);
        // These four items send taps to this activity's onClick, whose body is empty.
        mStart.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mFinishDate.setOnClickListener(this);
        // Tag 1 matches mAvatar's default and is handed to the avatar picker as the current
        // choice.
        mGroupHead.setTag(1);
        mStart.getContent().setText(mCTripLocalRecord.start_desc);
        mFinish.getContent().setText(mCTripLocalRecord.dest_desc);
        mStartDate.getContent().setText(
                UDateTime.getFormatDate(mCTripLocalRecord.starttime,
                        "yyyy-MM-dd HH:mm"));
        mFinishDate.getContent().setText(
                UDateTime.getFormatDate(mCTripLocalRecord.endtime,
                        "yyyy-MM-dd HH:mm"));
        mGroupHeadLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data = getExtrasNewData(R.string.chezhuqun_create_title);
                // The Object tag is turned into a string and parsed back to get an int for the
                // picker.
                data.putInt("avatar", Integer.parseInt(""
                        + mGroupHead.getTag()));
                redirectActivityForResult(SelectAvatarActivity.class, data,
                        SELECTAVATAR_OPERATION);
            }
        });
        mTags.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String tags = mTags.getContentText();
                Bundle data = getExtrasNewData();
                data.putString("title",
                        getString(R.string.chezhuqun_choosegrouptags));
                // The current tags text is passed so the tag editor starts from it; its answer
                // comes back under Content.
                data.putString("label", tags);
                redirectActivityForResult(SettingUserAddTags.class, data,
                        TAGS_OPERATION);
            }
        });
        mGroupMaxMember.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddDialog(mMemberCounts);
            }
        });
    }
    /**数量选择*/
    protected void showAddDialog(final String[] itemArray) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View textEntryView = LayoutInflater.from(this).inflate(
                R.layout.dialog_listview, null);
        dialog.setView(textEntryView, 0, 0, 0, 0);
        dialog.setCancelable(true);
        // show comes before setContentView because AlertDialog installs its own content when first
        // shown, which would overwrite an earlier layout set on the window.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_listview);
        // The list is looked up in the dialog window, since that is where setContentView put the
        // layout.
        ListView list = (ListView) dialog.getWindow().findViewById(R.id.list);
        DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(
                itemArray, getApplicationContext());
        list.setAdapter(dialogListViewAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String howMuch = (String) parent.getItemAtPosition(position);
                mGroupMaxMember.setContentText(howMuch);
                // replaceFirst removes only the first character in the CJK ideograph range. An
                // entry made of digits and one such character, say 30 followed by one, becomes tag
                // 30. Any other leftover character makes parseInt throw.
                mGroupMaxMember.getContent().setTag(
                        Integer.parseInt(howMuch.replaceFirst("[\u4e00-\u9fa5]",
                                "")));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tags;
        // Results without an Intent are ignored entirely, including ACTION_CHAT.
        if (data != null) {
            switch (requestCode) {
            case SELECTAVATAR_OPERATION:
                if (resultCode == RESULT_OK) {
                    // The picker's 1-based number is kept as it is, in the same form the picker
                    // was given; its picture is avatars[number - 1].
                    mAvatar = data.getExtras().getInt("avatar");
                    // The tag keeps the number, and that number is what the next avatar pick
                    // receives.
                    mGroupHead.setTag(mAvatar);
                    mGroupHead.setImageResource(CheZhuQunIndexActivity.avatars[mAvatar - 1]);
                }
                break;
            case TAGS_OPERATION:
                if (resultCode == RESULT_OK) {
                    // The editor's text replaces the item text, which validateForm checks and the
                    // task sends.
                    tags = data.getExtras().getString("Content");
                    mTags.setContentText(tags);
                }
                break;
            case ACTION_CHAT:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        // The header's extra button becomes the submit control, shown with the yes image.
        more.setVisibility(View.VISIBLE);
        extendImage.setImageResource(R.drawable.yes);
        more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	boolean isPass = validateForm();
                if(isPass){
                    // The dialog is hidden again by refreshUI or onReplyReceived.
                    showProgressDialog();
                    AsynApplication.TaskManager.getInstance().addTask(
                            new CTripCreateGroupTask(
                            		CTripCreateGroupTask.ACTION_HTTP_CREATEMOTORCADE,
                                    getIdentification()));
                }
            }
        });
    }

    private boolean validateForm() {
		boolean isValid = false;
        // The name is checked before the tags, so only the first missing field is prompted and the
        // method returns false.
        if (TextUtils.isEmpty(mGroupName.getContentText()))
            showInfoPrompt(R.string.ctrip_type_motorcadename);
        else if (TextUtils.isEmpty(mTags.getContentText()))
            showInfoPrompt(R.string.ctrip_type_tags);
        else
            isValid = true;
        return isValid;
	}

	@Override
    public void check(SettingContentItem settingContentItem, boolean ischeck) {

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void refreshUI(int id, Object object) {
        hideProgressDialog();
        // A null result, whatever the action id, only shows the no-data prompt.
        if(object==null){
            showInfoPrompt(R.string.nodata);
        }else if(id==CTripCreateGroupTask.ACTION_HTTP_CREATEMOTORCADE){
            CTripGroupJson json=(CTripGroupJson)object;
            // Code 0 means success; any other code shows the server's msg and leaves the form open
            // so it can be sent again.
            if(json.code==0){
                mCTripLocalRecord.group_data.group_id=json.data.group_id;
                mCTripLocalRecord.group_data.group_name=mGroupName.getContentText();
                mCTripLocalRecord.group_data.user_id=UserBean.uid;
                // The record is written back in its toString form, now carrying the new group's
                // id, the typed name and the current uid.
                ConfigAdo.saveCTripRecord(getApplicationContext(), mCTripLocalRecord.toString());
                //跳转相应界面
                Bundle data=getExtrasNewData();
                data.putString("group_name", mGroupName.getContentText());
                data.putInt("group_id", json.data.group_id);
                redirectActivity(CTripChatActivity.class, data);
                // This runs the overridden finish below, which may also start the index screen.
                finish();
            }else{
                showInfoPrompt(json.msg);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Checked after super.finish on every path that calls finish here: success, ACTION_CHAT,
        // or any other call. If ActivityManager holds no CTripIndexActivity, one is started.
        if(!ActivityManager.getActivityManager().isContain(CTripIndexActivity.class)){
            Intent intent=new Intent();
            intent.setClass(this, CTripIndexActivity.class);
            startActivity(intent);
        }
    }
    /**
     * As an inner class, doTask reads the enclosing activity's views and fields at the moment the
     * task runs, not when it was queued.
     */
    class CTripCreateGroupTask extends ITask{

        /**
         * Matched in doTask and again in refreshUI to recognise this action's result.
         */
        private static final int ACTION_HTTP_CREATEMOTORCADE = 1;

        public CTripCreateGroupTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            if(mId==ACTION_HTTP_CREATEMOTORCADE){
                // Switch on gives an open group, switch off a closed one.
                int grouptype=mAutomaticGroup.isChecked()?SOG.CTrip.Group.OPEN.getValue():SOG.CTrip.Group.CLOSE.getValue();
                // The tag is an Integer: either the 20 set in setupViews or the number parsed from
                // the dialog pick.
                int groupusercount=(Integer)mGroupMaxMember.getContent().getTag();
                // The avatar is sent zero-based, so picker number 3 goes out as 2.
                obj=mCTripAdo.createCTripMotorcade(mCTripLocalRecord.ctrip_id, mAvatar - 1,
                        mGroupName.getContentText(), groupusercount, mTags.getContentText(),
                        grouptype);
            }
            // Stays null for any id other than the create action, and refreshUI shows null as no
            // data.
            return obj;
        }
    }

    @Override
    public String getIdentification() {
        // The local class name is the identification given to each task this screen queues.
        return getLocalClassName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }
}
