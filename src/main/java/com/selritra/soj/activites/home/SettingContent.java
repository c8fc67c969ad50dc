/*
 * Settings screen with switches for do-not-disturb, a driver flag and vibration prompts, plus
 * actions for logout, push settings, cache clearing, version check, feedback, about, password
 * change and a privacy page. The driver and vibration switches write straight to UPreference. The
 * do-not-disturb switch sends its new state to the server through an HttpTask and stores it only
 * when the server accepts; otherwise refreshUI flips the switch back. The version check uses the
 * same task queue and, when an update exists, offers to start UpdateService with the returned URL.
 * Cache clearing runs on a worker thread and reports through mHandler.
 */
package com.selritra.soj.activites.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.UpdateVersionInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBCarLog;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.db.DBUnread;
import com.selritra.common.db.DBUnreadMsg;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.UFile;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.FeedBackActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.myinterface.OnSettingContentItemCheckListner;
import com.selritra.soj.service.UpdateService;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.view.SettingContentItem;

import java.io.File;

public class SettingContent extends BaseActivity implements OnSettingContentItemCheckListner, IUIController {
    /**
     * NO_DISTURB and CHECK_VERSION are task ids matched in doTask and refreshUI; DOWN_ERROR is the
     * message code matched in handler.
     */
    private static final int NO_DISTURB = 1;
    private static final int CHECK_VERSION = 2;
    private static final int DOWN_ERROR = 3;
    private static final int UPDATA_CLIENT = 5;
    private static final int UPDATA_TOTAL = 6;

    private UserCenterAdo userCenterAdo;
    private CommonAdo commonAdo;

    private SettingContentItem no_disturb_item;
    private SettingContentItem driver_item;
    private SettingContentItem prompt_vibration_item;
    private SettingContentItem check_version_item;
    private SettingContentItem about_item;
    private SettingContentItem non_responsibility_item;

    /**
     * Held in a field so the update dialog's click listener reads the URL from the latest version
     * reply.
     */
    private String updateURL;

    /**
     * When true, the next check() on the do-not-disturb item only clears the flag and sends
     * nothing; refreshUI sets it just before it reverts the switch with SetCheck.
     */
    private boolean isServiceException;
    /**
     * The do-not-disturb state the user asked for: doTask sends it, and refreshUI saves it on
     * success or uses it to revert the switch.
     */
    private boolean isBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_content_copy);
        initActivity("设置");

        initViews();
        setupViews();
    }

    /**
     * 按钮点击事件
     */
    public void Onclick(View v) {
        // Dispatches clicks by view id; ids not listed do nothing.
        switch (v.getId()) {
        case R.id.exit:
            // Logout order: mark the user logged out, tell the server the user is offline, blank
            // the stored token for the current uid, then close every other activity and open the
            // login screen.
            UPreference.putBoolean(this, "isLogin", false);
            new UserAdo(this).OffLine();
            new DBUser(this).updateUserInfo("token", "", UserBean.uid);

            ActivityManager.getActivityManager().finishAllActivityButSelf(getLocalClassName());
            redirectActivity(LoginActivity.class);

            break;
            case R.id.push_manager_item:
                redirectActivity(PushSetActivity.class);
                break;
        case R.id.clear_record_item:

            // The clearing runs only after the user confirms in the dialog.
            showRemindDialog(R.string.remind, R.string.cleancache, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearLocalData();
                }
            });
            break;
        case R.id.check_version_item:
            // The reply arrives in refreshUI under CHECK_VERSION.
            AsynApplication.TaskManager.getInstance().addTask(new HttpTask(CHECK_VERSION, getIdentification()));
            break;
        case R.id.return_info_item:
           redirectActivity(FeedBackActivity.class);
            break;
        case R.id.about_item:

            redirectActivity(SettingAbout.class);
            break;
        case R.id.update_password_item:

            redirectActivity(SettingUpdatePassword.class);
            break;

        default:
            break;
        }
    }

    /**
     * clear local data
     */
    private void clearLocalData(){
        // The deletes run on a new thread; the outcome goes through mHandler as what 1 for success
        // or 0 for failure.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // clear files cache in the phone
                    UFile.deleteFile(new File(UFile.CACHE_ROOT));

                    // delete all chat_info
                    new DBChatInfo(context).deleteAll(context);

                    // delete all unreadMsg
                    new DBUnreadMsg(context).deleteAll(context);
                    // Both unread tables are cleared: the unread messages and the unread records.
                    new DBUnread(context).deleteAll(context);

                    // delete all group info
                    new DBGroup2(context).deleteAll(context);

                    // delete all carLog
                    new DBCarLog(context).deleteAll(context);

                    // Sent only after every delete has finished; an exception in any step skips
                    // the remaining deletes and sends the failure code.
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and the prompts run there rather than on the worker thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                showSuccessPrompt("清理缓存成功");
            }else{
                showErrorPrompt("清理缓存失败");
            }

        }
    };
    @Override
    public void initViews() {
        no_disturb_item = (SettingContentItem) find(R.id.no_disturb_item);
        driver_item = (SettingContentItem) find(R.id.driver_item);
        prompt_vibration_item = (SettingContentItem) find(R.id.prompt_vibration_item);
        check_version_item = (SettingContentItem) find(R.id.check_version_item);

        // Only these three items report switch changes to check(); the version item is handled
        // through Onclick.
        no_disturb_item.setSettingContentItemCheckListner(this);
        driver_item.setSettingContentItemCheckListner(this);
        prompt_vibration_item.setSettingContentItemCheckListner(this);
        userCenterAdo = new UserCenterAdo(this);

        non_responsibility_item = (SettingContentItem) find(R.id.non_responsibility_item);
        // Opens SettingDiscountPage with the privacy page address and its title passed as "url"
        // and "title" extras.
        non_responsibility_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingContent.this, SettingDiscountPage.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://m.app.example/html/privacy.html");
                bundle.putString("title", "车有道APP隐私协议");
                intent.putExtras(bundle);

                startActivity(intent);
                startActivtyAnim();
            }
        });
        commonAdo = new CommonAdo(this);
        // Registered here, before any task can be queued from a click or switch.
        AsynApplication.TaskManager.getInstance().registerUIController(this);// 注册处理类
    }

    @Override
    public void setupViews() {

        // Defaults when nothing is saved yet: do-not-disturb and driver off, vibration on.
        no_disturb_item.SetCheck(UPreference.getBoolean(this, "NO_DISTURB_KEY", false));
        driver_item.SetCheck(UPreference.getBoolean(this, "DRIVER_KEY", false));
        prompt_vibration_item.SetCheck(UPreference.getBoolean(this, "PROMPT_VIBRATION_KEY", true));

    }

    @Override
    public void check(com.selritra.soj.view.SettingContentItem settingContentItem, boolean isCheck) {
        String name = "";
        switch (settingContentItem.getId()) {
        case R.id.no_disturb_item:

            if (!isServiceException) {
                // Stored before the task is queued, because doTask reads isBusy when it sends the
                // request.
                isBusy = isCheck;
                showProgressDialog();
                AsynApplication.TaskManager.getInstance().addTask(new HttpTask(NO_DISTURB, getIdentification()));
                return;
            } else {
                isServiceException = false;
                return;
            }
        case R.id.driver_item:
            name = "DRIVER_KEY";
            break;
        case R.id.prompt_vibration_item:
            name = "PROMPT_VIBRATION_KEY";
            break;

        default:
            break;
        }
        // Driver and vibration changes reach here and are saved at once, with no server call.
        UPreference.putBoolean(this, name, isCheck);

    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
            // A null reply for do-not-disturb sets the skip flag and then reverts the switch: a
            // request to turn it on (isBusy true) puts the switch back to off.
            if (id == NO_DISTURB) {
                isServiceException = true;
                no_disturb_item.SetCheck(isBusy ? false : true);
            }
        } else {
            switch (id) {
            case NO_DISTURB:
                BaseJson baseJson = (BaseJson) params;

                if (baseJson.code == 0) {
                    // The saved preference changes only after the server accepts the new state.
                    UPreference.putBoolean(this, "NO_DISTURB_KEY", isBusy);
                    isServiceException = false;
                } else if (baseJson.code == 401) {
                    // On 401 the switch is neither saved nor reverted; the bad-token dialog is
                    // shown instead.
                    AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                } else {
                    showInfoPrompt(baseJson.msg);
                    isServiceException = true;
                    no_disturb_item.SetCheck(isBusy ? false : true);
                }
                break;
            case CHECK_VERSION:
                UpdateVersionInfo updateVersionInfo = (UpdateVersionInfo) params;
                // Code 0 means an update is offered, 404 means this build is already the latest,
                // and any other code shows msg_err.
                if (updateVersionInfo.code == 0) {

                    updateURL = updateVersionInfo.url;
                    showRemindDialog(updateVersionInfo.msg, updateVersionInfo.comment, "更新", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle bundle = new Bundle();
                                    // UpdateService receives a bundle under the "update" extra
                                    // holding the update name and the download URL.
                                    bundle.putString("updateName", "soj");
                                    bundle.putString("updateUrl", updateURL);
                                    Intent intent = new Intent(SettingContent.this, UpdateService.class);
                                    intent.putExtra("update", bundle);
                                    startService(intent);

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }

                else if (updateVersionInfo.code == 404) {
                    check_version_item.SetContent("最新版本");
                } else {
                    showInfoPrompt(updateVersionInfo.msg_err);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public String getIdentification() {
        return this.getLocalClassName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    class HttpTask extends ITask {
        public HttpTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            BaseJson baseJson = null;
            if (mId == NO_DISTURB) {
                // Sends the state stored in isBusy by check().
                baseJson = userCenterAdo.isBusy(isBusy);
            }

            if (mId == CHECK_VERSION) {
                // The version goes out as a decimal string, so versionCode 12 is sent as "12"; the
                // reply is returned directly instead of through baseJson.
                return commonAdo.GetUpdateVersion("" + getVersion());
            }
            return baseJson;
        }
    }

    /**
     * get the version of the current application
     *
     * @return the version of the current application
     */
    public int getVersion() {
        // Fallback used when the package lookup throws, so the version check then sends "999".
        int version = 999;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * Shows the download-failure prompt for DOWN_ERROR messages and ignores every other code.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DOWN_ERROR:
                showInfoPrompt("下载新版本失败");
                break;
            default:
                break;
            }
        }

    };

}
