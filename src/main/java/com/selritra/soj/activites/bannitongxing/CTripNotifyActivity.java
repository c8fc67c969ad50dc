/*
 * Lists join-request verification messages for the current motorcade, kept as a CTripNotifyJson in
 * ConfigAdo storage, and lets the user accept or refuse each one. onCreate loads the stored list
 * and zeroes its unread count. When a requester id arrives through the "req_ruid" extra or a
 * "6002" group reply, a CTripNotifyTask fetches that requester in the background and prepends them
 * to storage unless an unanswered entry for them already exists; refreshUI then rebuilds the list
 * from storage. mJson, the task and verifyOperate all read and rewrite the same stored record, so
 * each step reloads or saves it to stay in step.
 */
package com.selritra.soj.activites.bannitongxing;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.ctrip.CTripNotifyBean;
import com.selritra.common.bean.ctrip.CTripNotifyJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.CTripNotifyAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CTripNotifyActivity extends BaseActivity implements IUIController,CTripNotifyAdapter.OnVerifyOperate,BaseHead.More{

    private XListView mListView;
    
    private View mNoDataLayout;
    
    private CTripNotifyAdapter mAdapter;
    
    private CTripAdo mCTripAdo;
    
    /**
     * Local trip record; its group_data supplies the group name appended to each request message
     * and the group id sent when a request is answered.
     */
    private CTripLocalRecord mCTripLocalRecord;
    
    /**
     * In-memory copy of the stored messages; the adapter is filled from mJson.data, so adapter
     * positions index this list in verifyOperate.
     */
    private CTripNotifyJson mJson;
    
    /**
     * Requester to fetch: read from the "req_ruid" extra, where 0 or less skips the fetch, and
     * replaced by the suid of a "6002" reply.
     */
    private int mUserId;
    
    /**
     * Returns true once any entry belongs to userId and still has a null or empty status, meaning
     * it has not yet been answered through verifyOperate; answered entries never count. Example:
     * with entries {user_id 5, status "1"} and {user_id 5, status null}, userId 5 gives true on
     * the second entry; with only the first entry it gives false, so a new request from user 5
     * would be added again.
     */
    public static boolean detectedRepeat(List<CTripNotifyBean> data, int userId) {
        boolean repeat = false;
        CTripNotifyBean bean;
        for (int i = 0; i < data.size(); i++) {
            bean = data.get(i);
            if (bean.user_id == userId && TextUtils.isEmpty(bean.status)) {
                repeat = true;
                break;
            }
        }
        return repeat;
    }
    
    /**
     * Handles pushed replies. Only a CTripGroupInfo with mt "6002" acts: it switches to that
     * sender, queues a fetch for them and cancels the system notification that uses their suid as
     * its id.
     */
    @Override
    public void onReplyReceived(Serializable reply) {
        super.onReplyReceived(reply);
        hideProgressDialog();
        if (reply instanceof CTripGroupInfo) {
            CTripGroupInfo info = (CTripGroupInfo) reply;
            if ("6002".equals(info.mt)) {
                mUserId = info.suid;
                showProgressDialog();
                AsynApplication.TaskManager.getInstance().addTask(
                        new CTripNotifyTask(0, getIdentification(), mUserId, this));
                if (mJson.data != null && mJson.data.size() > 0) {
                    if (!detectedRepeat(mJson.data, mUserId)) {
                        
                    }
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(info.suid);
            }
        }
    }

    /**
     * initViews must run before the mUserId check because it reads "req_ruid". The stored messages
     * are shown directly, or the empty layout if there are none. With a positive id refreshUI later
     * refills the list with the fetched request on top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlist);
        initActivityExtend(R.string.ctrip_verifymsg, this);
        initViews();
        setupViews();
        if (mUserId > 0) {//不为0显示一条信息
            showProgressDialog();
            AsynApplication.TaskManager.getInstance().addTask(
                    new CTripNotifyTask(0, getIdentification(), mUserId, this));
        }
        if (mJson.data != null && mJson.data.size() > 0) {//显示全部
            mAdapter.addList(mJson.data, true);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        //清空之前的未读消息数
        mJson.count = 0;
        // Writes the zeroed count back to storage; mJson was loaded in initViews, before
        // setupViews made its own save, and both copies carry count 0.
        ConfigAdo.saveCTripVerifyMsg(this, mJson.toString());
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, which pairs this controller with the
        // tasks it queues under getIdentification().
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mListView = (XListView) find(R.id.xlist);
        mNoDataLayout = (View) find(R.id.layoutNoData);
        mAdapter = new CTripNotifyAdapter(this, this);
        mCTripAdo = new CTripAdo(this);
        mJson = ConfigAdo.getCTripVerifyMsg(this);
        mCTripLocalRecord = ConfigAdo.getCTripRecord(this);
        mUserId = getExtrasData().getInt("req_ruid");
    }

    @Override
    public void setupViews() {
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setAdapter(mAdapter);
        // Works on its own freshly loaded copy rather than mJson, so this step only resets the
        // stored unread count.
        CTripNotifyJson ctripNotifyJson = ConfigAdo.getCTripVerifyMsg(this);
        //清空未读消息数
        ctripNotifyJson.count = 0;
        ZXHLog.d("System.out", "ctripNotifyJson.count " + ctripNotifyJson.count);
        ConfigAdo.saveCTripVerifyMsg(this, ctripNotifyJson.toString());
    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        // A null result shows the no-data prompt and leaves the list unchanged.
        if (params == null) {// 错误
            showInfoPrompt(R.string.nodata);
        } else {
            if (id == CTripNotifyTask.ACTION_HTTP_GETCTRIPUSERINFO) {
                CTripNotifyJson json = (CTripNotifyJson)params;
                if (json.code == 0) {
                    if (json.data != null && json.data.size() > 0) {
                        // Reloads from storage, which CTripNotifyTask.doTask has already updated
                        // and saved before returning, so the repeat check below runs against the
                        // list the task wrote.
                        mJson = ConfigAdo.getCTripVerifyMsg(this);
                        if (mJson.data != null && mJson.data.size() > 0) {
                            if (!detectedRepeat(mJson.data, mUserId)) {
                                // Only the first fetched entry is used; its msg becomes the
                                // localized join-request text followed by the group name.
                                json.data.get(0).msg = context
                                        .getString(R.string.ctrip_apply2joinmotorcade)
                                        + mCTripLocalRecord.group_data.group_name;
                                mJson.data.add(0, json.data.get(0));
                            }
                        } else {
                            json.data.get(0).msg = context
                                    .getString(R.string.ctrip_apply2joinmotorcade)
                                    + mCTripLocalRecord.group_data.group_name;
                            mJson.data.add(0, json.data.get(0));
                        }
                        mNoDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // Clears the adapter before re-adding all of mJson.data, so entries shown
                        // in onCreate are not listed twice.
                        mAdapter.recyle();
                        mAdapter.addList(mJson.data, true);
                    }
                } else if (json.code == 401) {// 无效的TOKEN
                    // Code 401 opens the bad-token dialog; any other non-zero code changes nothing
                    // on screen.
                    AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                }
            }
        }
    }

    @Override
    public String getIdentification() {
        return getLocalClassName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }
    
    /**
     * Background fetch for one requester. It loads the stored messages, calls
     * getCTripUserNofityInfo, prepends the first result unless detectedRepeat finds an unanswered
     * entry for that user, and saves the list. It is static and keeps its own Context, so it reads
     * storage itself rather than the activity's fields.
     */
    public static class CTripNotifyTask extends ITask {

        public final static int ACTION_HTTP_GETCTRIPUSERINFO = 0;

        private int userId;

        private Context context;

        public CTripNotifyTask(int id, String identification, int userId, Context context) {
            super(id, identification);
            this.userId = userId;
            this.context = context;
        }

        @Override
        public Object doTask() {
            Object o = null;
            if (mId == ACTION_HTTP_GETCTRIPUSERINFO) {
                CTripAdo ctripAdo = new CTripAdo(context);
                CTripNotifyJson notifyJson = ConfigAdo.getCTripVerifyMsg(context);
                CTripLocalRecord ctripLocalRecord = ConfigAdo.getCTripRecord(context);
                CTripNotifyJson cTripUserNofityInfo = ctripAdo.getCTripUserNofityInfo(userId);
                o = cTripUserNofityInfo;
                if (cTripUserNofityInfo.code == 0) {// 成功
                    if (cTripUserNofityInfo.data != null && cTripUserNofityInfo.data.size() > 0) {
                        // 显示在最前面
                        if (notifyJson.data != null && notifyJson.data.size() > 0) {
                            if (!detectedRepeat(notifyJson.data, userId)) {
                                cTripUserNofityInfo.data.get(0).msg = context
                                        .getString(R.string.ctrip_apply2joinmotorcade)
                                        + ctripLocalRecord.group_data.group_name;
                                notifyJson.data.add(0, cTripUserNofityInfo.data.get(0));
                            }
                        } else {
                            // Stored JSON without a data array gets an empty list, so the new
                            // entry can be inserted at index 0.
                            if (notifyJson.data == null) {
                                notifyJson.data = new ArrayList<CTripNotifyBean>();
                            }
                            cTripUserNofityInfo.data.get(0).msg = context
                                    .getString(R.string.ctrip_apply2joinmotorcade)
                                    + ctripLocalRecord.group_data.group_name;
                            notifyJson.data.add(0, cTripUserNofityInfo.data.get(0));
                        }
                    }
                }
                // Saved even when the response code is non-zero, in which case storage is
                // rewritten exactly as it was read.
                ConfigAdo.saveCTripVerifyMsg(context, notifyJson.toString());
            }
            // Returns the fetched response, not the merged list; refreshUI checks its code and
            // data size and casts it to CTripNotifyJson for this id.
            return o;
        }

    }

    /**
     * Records the chosen status on the entry at the adapter position, so detectedRepeat ignores
     * that entry from then on. The status is saved before confirmJoinMotorcade is called with the
     * local group's id.
     */
    @Override
    public void verifyOperate(String status, int operate, int userId, int position) {
        mJson.data.get(position).status = status;
        ConfigAdo.saveCTripVerifyMsg(this, mJson.toString());
        mCTripAdo.confirmJoinMotorcade(mCTripLocalRecord.group_data.group_id, userId, operate);
    }

    /**
     * Turns the header's extra button into a clear action: storage is overwritten with an empty
     * JSON object and reloaded into mJson, and the screen switches to the no-data layout.
     */
    @Override
    public void initExtend(View layoutMore, TextView head_title, ImageView head_icon) {
        head_title.setText(R.string.ctrip_clearverify);
        layoutMore.setVisibility(View.VISIBLE);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigAdo.saveCTripVerifyMsg(getApplicationContext(), "{}");
                mJson = ConfigAdo.getCTripVerifyMsg(getApplicationContext());
                mAdapter.recyle();
                mNoDataLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onHeadClick(String nickName, int id) {
        Bundle bundle = getExtrasNewData();
        gotoUserDetails(bundle, id, nickName);
    }
    
}
