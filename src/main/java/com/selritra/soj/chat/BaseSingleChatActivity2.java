/*
 * Abstract base screen for one-to-one chat with the user whose uid is mRuid, working like the
 * group screen without mentions. History pages come from the local database by that uid, and text
 * is sent directly. Images and voice are uploaded by HttpTask, then refreshUI calls sendFileMsg
 * with the returned file id. Incoming messages trigger a short vibration, and onResume and onStop
 * tell the push manager which user is being chatted with, 0 meaning none.
 */
package com.selritra.soj.chat;

import android.os.Handler;
import android.os.Message;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.Constant;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.json.ImUploadFlieJson;
import com.selritra.common.db.DBUnread;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.UFile;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.utils.VibratorUtil;
import com.selritra.soj.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * activity描述:个人聊天 <br/>
 *
 */
public abstract class BaseSingleChatActivity2 extends BaseChatActivity2
        implements IUIController {
    protected static final int POSTIMFILE = 12;
    /**
     * Peer uid; setmRuid also passes it to setChatManSuid.
     */
    private int mRuid;
    private UserAdo mUserAdo;

    private ArrayList<String> imgPathArrayList;
    private String picPaths;
    private int recordLengths;
    private String recordPaths;

    /**
     * 1 after an image pick, 2 after a recording; sendFileMsg ignores other values.
     */
    private int msgType = -1;

    @Override
    public void onReplyReceived(Serializable reply) {
        super.onReplyReceived(reply);
        // Any received ChatMsgInfo triggers a short vibration.
        if (reply instanceof ChatMsgInfo) {//收到任意消息回调
            VibratorUtil.Vibrate(this, VibratorUtil.SHORT_VIBRATORTIME, false);
        }
    }

    @Override
    protected void initChatViews() {
        super.initChatViews();

        mUserAdo = new UserAdo(this);
        mDropDownListView
                .setXListViewListener(new XListView.IXListViewListener() {
                    @Override
                    public void onRefresh() {

                        // This loadGroupChat does not compute mMinRid itself, so the refresh sets
                        // it from the current items before the delayed load of an older page.
                        if (mAdapter.getItem(0) != null) {
                            mMinRid = getListMinRid(mAdapter.getItems());
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    loadGroupChat(false, true,getmRuid(), getFlag());
                                }
                            }.sendEmptyMessageDelayed(-1, 500);
                        }
                    }

                    @Override
                    public void onLoadMore() {
                    }
                });
    }

    /**
     * 功能描述:获取个人聊天信息 <br/>
     *
     * @param isClearSize
     * @param ruid
     */
    protected void loadGroupChat(boolean isClearSize, boolean isTop, int ruid, int flag) {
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
        List<ChatMsgInfo> list = null;
        if (mMinRid == 0) {
            mMinRid = Integer.MAX_VALUE;
            list = mDBChatInfo.getUserList(ruid,  mMinRid, mPageSize, flag);
        } else {
            list = mDBChatInfo.getUserList(ruid,
                    mMinRid, mPageSize, flag);
        }
        // First page empty: nothing is added and only stopOperation runs.
        if (list == null && mMinRid == Integer.MAX_VALUE) {
        } else if (list == null && mMinRid > 0 && mMinRid != Integer.MAX_VALUE) {
            if (mAdapter.getCount() != 0) {
                showInfoPrompt(getResourceString(R.string.nomorechat));
            }
            mDropDownListView.setPullRefreshEnable(false);
        } else if (list != null && list.size() > 0) {//data refresh
            if (isTop) {
                mAdapter.addList(0,list, true);
            }else{
                mAdapter.addList(list, true);
            }
            if (!isPicViewBack) {
                final int count = mAdapter.getCount();
                mDropDownListView.setSelection((isTop)?0:count);// 显示到listview底部  还是顶部参数判断
            } else {
                isPicViewBack = false;
            }
        } // else if
        mDropDownListView.stopOperation();
    }

    @Override
    public void onSendText(String content) {
        // Unlike the group version there is no empty-text check, and send is called with false.
        ChatMsgInfo info = send(getmRuid(), content, "text", 0, false);
        mUserAdo.SendMsg(getmRuid(), content, info.rid, getFlag());
    }

    @Override
    public void onSayToText() {
    }


    @Override
    public void onChoosePicComplete(String sourcePath) {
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
    private void sendFileMsg(String picPath, String recordPath, int recordLength, String fileId) {
        // The local message shows bean.uploadPath, while SendImg gets the original picPath; the
        // scroll to the bottom happens at once, without the group version's delay.
        if (msgType == 1) {
            String targetPath = UFile.CACHE_CHAT + "/" + BitmapUtils.toRegularHashCode(picPath) + ".jpg";
            ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(picPath, targetPath);
            ChatMsgInfo info = send(getmRuid(), bean.uploadPath, "image", 0, false);
            mUserAdo.SendImg(getmRuid(), picPath, info.rid, getFlag(), fileId);
            mDropDownListView.setSelection(mAdapter.getCount());
        } else if (msgType == 2) {
            ChatMsgInfo info = send(getmRuid(), recordPath, "voice", recordLength, false);
            mUserAdo.SendVoice(getmRuid(), recordPath, recordLength, info.rid, getFlag(), fileId);
        }
    }

    @Override
    public String getIdentification() {
        return BaseSingleChatActivity2.class.getSimpleName();
    }


    // -------------------------get/set------------------------------//


    public int getmRuid() {
        return mRuid;
    }

    /**
     * Keeps mRuid and the base class's chat-user id in step.
     */
    public void setmRuid(int mRuid) {
        this.mRuid = mRuid;
        setChatManSuid(mRuid);
    }

    @Override
    public void onPause() {

        // Unread count is cleared before super.onPause runs.
        DBUnread dbUnread = new DBUnread(this);

        dbUnread.clearQTY(getmRuid(), Constant.ChatFlag.ReadFlag2Mt(getFlag()));

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stores 0 as the current chat user and passes the read-back value to the push manager.
        UserBean.SetChatingUser(this, 0);
        int uid = UserBean.GetChatingUser(context);
        CIMPushManager.setChatingUser(this, uid);
        super.onStop();
    }

    @Override
    public void onResume() {

        DBUnread dbUnread = new DBUnread(this);

        dbUnread.clearQTY(getmRuid(), Constant.ChatFlag.ReadFlag2Mt(getFlag()));


        // Paging is reset and history reloaded with clearing before the current chat user is set;
        // super.onResume runs last.
        mMinRid = 0;
        loadGroupChat(true, false, getmRuid(), getFlag());

        //推送服务
        UserBean.SetChatingUser(this, getmRuid());
        int uid = UserBean.GetChatingUser(context);
        CIMPushManager.setChatingUser(this, uid);
        super.onResume();
    }

    @Override
    public void refreshUI(int id, Object params) {
        // Same handling as the group screen: the dialog is always hidden, code 0 sends with the
        // first fileid, 401 opens the bad-token dialog, and other codes show a toast.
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
    class HttpTask extends ITask {

        public HttpTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            // Uploads whichever of the record or picture fields is set; the result reaches
            // refreshUI, and null comes back for an unknown id.
            Object obj = null;
            switch (mId) {
                case POSTIMFILE:
                    obj = mUserAdo.imUploadFlie(recordPaths, recordLengths, picPaths);
                    break;
            }
            return obj;

        }
    }
}
