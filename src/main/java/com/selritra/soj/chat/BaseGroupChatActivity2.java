/*
 * Abstract base screen for group chat that pages message history out of the local chat database
 * into the adapter, sends text, image and voice messages, and manages @-mentions. Image and voice
 * sends take two steps: the pick or record callback stores the file in fields and queues an
 * HttpTask, the task uploads through userAdo, and refreshUI receives the upload reply and calls
 * sendFileMsg with the returned file id. The mAtPeople map of nickname to uid is filled from
 * tapped notifications, head long-clicks or the member chooser result, and generateSaytoList turns
 * message text back into uids. onResume clears the unread count, reloads from scratch and tells
 * the push manager which group is open; onStop resets that to 0.
 */
package com.selritra.soj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.Constant;
import com.selritra.common.ado.GroupAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.json.ImUploadFlieJson;
import com.selritra.common.bean.yhjs.GroupNotifyInfo;
import com.selritra.common.db.DBUnread;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.UFile;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * activity描述:群聊父类
 *
 */
public abstract class BaseGroupChatActivity2 extends BaseChatActivity2
        implements IUIController {

    /**
     * 服务器返回图片id等信息
     */
    protected static final int POSTIMFILE = 12;
    /**
     * Request code for the member chooser started by onSayToText; onActivityResult only handles
     * results carrying this code.
     */
    protected static final int GETSAYTOMAN = 11;

    //群组id dataid
    protected int mGroupId;
    /**
     * Passed along with every send call and every GroupAdo send in this class.
     */
    protected int dataid;
    /**
     * Starts false, so the first time an older page comes back empty while the list has items, the
     * "no more chat" prompt is skipped; later times it is shown.
     */
    private boolean noShowDialogFirstTime;
    //---------顶部消息提示相关-----------
    private LinearLayout mNotifyLayout;
    private TextView mNotifyText;
    protected GroupAdo mGroupAdo;
    protected String mGroupName;
    protected UserAdo userAdo;

    //---------@功能相关--------------
    private Map<String, Integer> mAtPeople;

    /**
     * These hold the picked image or recorded voice until the upload reply arrives: HttpTask reads
     * them on the worker and refreshUI hands them to sendFileMsg, so a second pick before the
     * reply replaces the first file.
     */
    private ArrayList<String> imgPathArrayList;
    private String picPaths;
    private int recordLengths;
    private String recordPaths;

    /**
     * -1 before any file pick, 1 after an image pick, 2 after a voice recording; sendFileMsg sends
     * nothing for any other value.
     */
    private int msgType = -1;

    @Override
    public void onReplyReceived(Serializable reply) {
        super.onReplyReceived(reply);
        //收到任何新消息 回调方法
        if (reply instanceof ChatMsgInfo) {
        }
    }

    @Override
    protected void initChatViews() {
        super.initChatViews();
        // Registration lets task results queued under getIdentification() reach refreshUI;
        // onDestroy undoes it.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mNotifyLayout = (LinearLayout) find(R.id.chat_notify_layout);
        mNotifyText = (TextView) find(R.id.chat_notify_text);
        mNotifyLayout.setVisibility(View.GONE);
        mGroupAdo = new GroupAdo(this);
        userAdo = new UserAdo(this);
        mDropDownListView
                .setXListViewListener(new XListView.IXListViewListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh only loads when the list already has a first item; after
                        // 500 ms it loads an older page with isTop true, so the rows are prepended
                        // and nothing is cleared.
                        if (mAdapter.getItem(0) != null) {
                            new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    loadGroupChat(false, true, getGroupId(), getFlag());
                                    return true;
                                }
                            }).sendEmptyMessageDelayed(-1, 500);
                        }
                    }

                    @Override
                    public void onLoadMore() {
                    }
                });

        //@功能列表
        mAtPeople = new HashMap<String, Integer>();
        // Queue of pending @ notifications; the head of the list is the one shown in the banner.
        mNotifyList = new ArrayList<GroupNotifyInfo>();

    }

    private List<GroupNotifyInfo> mNotifyList;

    /**
     * With the default listener a tap removes the head notification, inserts its mention, then
     * shows the next queued one without re-adding it, or hides the banner once the queue is empty.
     */
    public void showTopNotify(GroupNotifyInfo info, boolean isAdd2List) {
        showTopNotify(info, isAdd2List, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNotifyList != null && mNotifyList.size() > 0) {
                    GroupNotifyInfo notify = mNotifyList.remove(0);
                    onAtNotifyTouch(notify.suname, notify.suid);
                    if (mNotifyList.size() > 0) {//如果还有通知
                        GroupNotifyInfo nextNotify = mNotifyList.get(0);
                        showTopNotify(nextNotify, false);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showTopNotify(GroupNotifyInfo info, boolean isAdd2List,
                              View.OnClickListener listener) {
        if (isAdd2List) {
            mNotifyList.add(info);
        }
        // The banner only takes new text when it is empty, so a notification arriving while
        // another is shown is only queued; onAtNotifyTouch clears the text, which is what lets the
        // next one display. Example: two arrive, the first shows, and after a tap the second
        // shows.
        String notifyText = mNotifyText.getText().toString();
        if (TextUtils.isEmpty(notifyText)) {
            mNotifyLayout.setVisibility(View.VISIBLE);
            mNotifyText.setText(info.msg);
            mNotifyLayout.setOnClickListener(listener);
        }
    }

    public void onAtNotifyTouch(String nickName, int uid) {
        mNotifyText.setText("");
        String noti = "@" + nickName + " ";
        if (!mAtPeople.containsKey(nickName)) {
            mAtPeople.put(nickName, uid);
        }
        // 编辑框中还没有@该成员时才插入
        if (!chatTextLayout.getEditText().getText().toString().contains(noti)) {
            chatTextLayout.appendText(noti);
        }
    }

    /**
     * 功能描述:获取群成员聊天信息 <br/>
     *
     * @param isClearSize
     * @param groupId
     */
    protected void loadGroupChat(boolean isClearSize, boolean isTop,
                                 int groupId, int flag) {
        // Does nothing until the adapter, database helper and list view exist.
        if (mAdapter == null || mDBChatInfo == null || mDropDownListView == null) {
            return;
        }
        if (isClearSize) {
            if (mAdapter != null) {
                mAdapter.recyle();
            }
            if (mDBChatInfo == null || mAdapter == null) {
                return;
            }
        }
        // A minimum rid of 0 is replaced by Integer.MAX_VALUE before the query, and the branches
        // below read MAX_VALUE as "the first page was requested".
        mMinRid = getListMinRid(mAdapter.getItems());
        List<ChatMsgInfo> list = null;
        if (mMinRid == 0) {
            mMinRid = Integer.MAX_VALUE;
            list = mDBChatInfo.getGroupList(groupId, mMinRid, mPageSize, flag);
        } else {
            list = mDBChatInfo.getGroupList(groupId, mMinRid, mPageSize, flag);
        }
        // First page empty: shows the subclass's empty-chat message, or a default welcome message
        // with ismy 0 if it returns null.
        if (list == null && mMinRid == Integer.MAX_VALUE) {
            ChatMsgInfo chat = getNoChatNotify();
            if (chat == null) {
                chat = new ChatMsgInfo();
                chat.ismy = 0;
                chat.msg = "欢迎加入群聊";
            }
            mAdapter.add(chat, true);
        } else if (list == null && mMinRid > 0 && mMinRid != Integer.MAX_VALUE) {
            if (mAdapter.getCount() != 0) {
                if (!noShowDialogFirstTime) {
                    noShowDialogFirstTime = true;
                } else {
                    showInfoPrompt(getResourceString(R.string.nomorechat));
                }
            }
            mDropDownListView.setPullRefreshEnable(false);
        } else if (list != null && list.size() > 0) {
            // Reset after a page is added; the next refresh recomputes the minimum rid from the
            // adapter items.
            mMinRid = 0;
            if (isTop) {
                mAdapter.addList(0, list, true);
            } else {
                mAdapter.addList(list, true);
            }
            // isPicViewBack skips the scroll once and is cleared; otherwise a prepended page
            // scrolls to row 0 and an appended one to the last row.
            if (!isPicViewBack) {
                final int count = mAdapter.getCount();
                mDropDownListView.setSelection((isTop) ? 0 : count);
            } else {
                isPicViewBack = false;
            }
        } // else if

        // Ends the refresh indicator whichever branch ran, including the early-empty cases.
        mDropDownListView.stopOperation();

    }

    /*
     * 发送文本
     */
    @Override
    public void onSendText(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Empty text is ignored. send adds the local message, and its rid is passed to SendMsg
            // so the outgoing message matches the local record.
            ChatMsgInfo info = send(getGroupId(), content, "text", 0, true,getGroupName(),getDataId());
            mGroupAdo.SendMsg(getGroupId(), content, info.rid, getFlag(),getDataId(),getGroupName());
        }
    }

    @Override
    public void onChatHeadLongClick(ChatMsgInfo info) {
        onAtNotifyTouch(info.suname, info.suid);
    }

    @Override
    public void onChoosePicComplete(String sourcePath) {
        // Voice fields are cleared so the upload task sends only the picture.
        msgType = 1;
        if (imgPathArrayList != null) {
            imgPathArrayList.clear();
            imgPathArrayList.add(sourcePath);
        }
        picPaths = sourcePath;
        recordLengths = 0;
        recordPaths = "";
        showProgressDialog();
        AsynApplication.TaskManager.getInstance().addTask(
                new HttpTask(POSTIMFILE, getIdentification()));
    }

    @Override
    public void onRecordComplete(String recordPath, final int recordLength) {
        recordLengths = recordLength;
        recordPaths = recordPath;
        picPaths = "";
        msgType = 2;
        showProgressDialog();
        AsynApplication.TaskManager.getInstance().addTask(
                new HttpTask(POSTIMFILE, getIdentification()));
    }

    /**
     * 文件上传后发送图片或语音消息
     */
    protected void sendFileMsg(String picPath, String recordPath,
                               int recordLength, String fileId) {
        if (getMsgType() == 1) {
            // The image is processed into a cache file named by a hash of its source path plus
            // ".jpg"; the local message shows bean.uploadPath, and SendImg gets that same value
            // through info.msg.
            String targetPath = UFile.CACHE_CHAT + "/" + BitmapUtils.toRegularHashCode(picPath) + ".jpg";
            ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(picPath, targetPath);
            ChatMsgInfo info = send(getGroupId(), bean.uploadPath, "image", 0, true, getGroupName(), getDataId());
            mGroupAdo.SendImg(getGroupId(), info.msg, info.rid, getFlag(), fileId, getDataId(), getGroupName());
            // Scrolls to the bottom after a 300 ms delay so the new image row is in the list
            // first.
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    mDropDownListView.setSelection(mAdapter.getCount());
                    return true;
                }
            }).sendEmptyMessageDelayed(0, 300);
        } else if (getMsgType() == 2) {
            ChatMsgInfo info = send(getGroupId(), recordPath, "voice", recordLength, true, getGroupName(), getDataId());
            mGroupAdo.SendVoice(getGroupId(), info.msg, recordLength, info.rid, getFlag(), fileId, getDataId(), getGroupName());
        }
    }

    /**
     * 没有聊天记录时显示的提示消息
     *
     * @return info 消息
     */
    public abstract ChatMsgInfo getNoChatNotify();

    @Override
    public String getIdentification() {
        // Every subclass returns this same class name, and both queued tasks and refreshUI routing
        // use it.
        return BaseGroupChatActivity2.class.getSimpleName();
    }

    public int getMsgType() {
        return msgType;
    }

    @Override
    public void refreshUI(int id, Object params) {
        // The progress dialog is hidden even when params is null; only code 0 sends the file,
        // using the first data entry's fileid, while 401 opens the bad-token dialog and any other
        // code shows a failure toast.
        hideProgressDialog();
        if (params != null) {
            switch (id) {
                case POSTIMFILE:
                    ImUploadFlieJson imFilejson = (ImUploadFlieJson) params;
                    if (imFilejson.code == 0) {
                        sendFileMsg(picPaths, recordPaths, recordLengths,
                                imFilejson.data.get(0).fileid);
                    } else if (imFilejson.code == 401) {
                        AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                    } else {
                        showToast("发送失败！");
                    }
                    break;
            }
        }
    }

    /**
     * 从文本中找出@的昵称，生成被@成员的uid列表（逗号分隔）
     *
     * @return
     */
    protected String generateSaytoList(String msgText) {
        // Returns "" for empty text or when no mention matches a known member.
        String sayto = "";
        if (!TextUtils.isEmpty(msgText)) {
            // The lazy match stops at the first space after "@", so a nickname holding a space is
            // cut short. Example: "@Tom hi @Ann ok" matches "@Tom" and "@Ann", and with Tom→5 and
            // Ann→9 in mAtPeople the result is "5,9".
            Pattern pattern = Pattern.compile("@([^@]*?)(?= )(?!@)");
            Matcher matcher = pattern.matcher(msgText);
            StringBuilder sb = new StringBuilder();
            while (matcher.find()) {
                // Drops the leading "@" to get the map key; unknown nicknames are skipped.
                String nickName = matcher.group().substring(1,
                        matcher.group().length());
                if (mAtPeople.containsKey(nickName)) {// 判断群成员是否存在
                    sb.append(mAtPeople.get(nickName) + ",");
                }
            }
            // Removes the trailing comma left by the loop.
            if (sb.length() > 0) {
                sayto = sb.substring(0, sb.length() - 1);
            }
            ZXHLog.d("888", sayto);
        }
        return sayto;
    }

    @Override
    public void onSayToText() {
        Bundle data = getExtrasNewData();
        // The chooser gets the group id and answers under GETSAYTOMAN.
        data.putInt("group_id", getGroupId());
        redirectActivityForResult(ChooseSayToActivity.class, data,
                GETSAYTOMAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of -1 equals Activity.RESULT_OK.
        if (data != null && requestCode == GETSAYTOMAN
                && resultCode == -1) {
            // The returned map replaces mAtPeople entirely, so mentions collected earlier are
            // dropped from uid lookup.
            mAtPeople = (Map<String, Integer>) data.getExtras().getSerializable("memberList");
            Iterator iter = mAtPeople.keySet().iterator();
            int i = 0;
            StringBuilder sb = new StringBuilder();
            // The first nickname is appended without "@" and the others with it, each followed by
            // a space, in map iteration order; keys Tom and Ann give "Tom @Ann ".
            while (iter.hasNext()) {

                if (i == 0) {
                    sb.append((String) iter.next() + " ");
                } else {
                    sb.append("@" + (String) iter.next() + " ");
                }
                i++;
            }
            chatTextLayout.appendText(sb.toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //---------------------------------------------------getter／setter

    public int getDataId() {
        return dataid;
    }

    public void setDataId(int dataid) {
        this.dataid = dataid;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int id) {
        this.mGroupId = id;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    //------------------------------------------------生命周期/------------------------------------

    @Override
    public void onPause() {
        super.onPause();
        DBUnread dbUnread = new DBUnread(this);
        // Clears this group's unread count, mapping the chat flag with ReadFlag2Mt.
        dbUnread.clearQTY(getGroupId(), Constant.ChatFlag.ReadFlag2Mt(getFlag()));
    }

    @Override
    public void onResume() {
        super.onResume();
        DBUnread dbUnread = new DBUnread(this);
        dbUnread.clearQTY(getGroupId(), Constant.ChatFlag.ReadFlag2Mt(getFlag()));
        // Resets paging and reloads with clearing, so the newest page is shown and the list
        // scrolls to the bottom.
        mMinRid = 0;
        loadGroupChat(true, false, getGroupId(), getFlag());

        //推送服务
        UserBean.SetChatingGroup(this, getGroupId());
        // Reads the stored group back and hands it to the push manager as the group now open.
        int groupId = UserBean.GetChatingGroup(context);
        CIMPushManager.setChatingGroup(this, groupId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //推送服务
        UserBean.SetChatingGroup(this, 0);
        // Stores 0 as the open group, and the push manager gets that value.
        int groupId = UserBean.GetChatingGroup(context);
        CIMPushManager.setChatingGroup(this, groupId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initChatViews.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }


    //----------------------------------------------http请求--------------------------------------

    class HttpTask extends ITask {

        public HttpTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            switch (mId) {
                case POSTIMFILE:
                    obj = userAdo.imUploadFlie(recordPaths, recordLengths, picPaths);
                    break;
            }
            return obj;

        }
    }

}
