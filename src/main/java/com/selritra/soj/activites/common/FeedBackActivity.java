/*
 * Collects a phone number and feedback text, checks them, and submits them on a background task.
 * The number field is pre-filled from the "phonenumber" extra when one is present. On submit, the
 * number must be non-empty and match the regex_phonenumber resource, and the content must be
 * non-blank. A valid form queues FeedBackTask and disables the button until refreshUI runs.
 * refreshUI re-enables the button and then confirms and closes after two seconds, shows the
 * bad-token dialog on code 401, or reports failure.
 */
package com.selritra.soj.activites.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

import java.util.regex.Pattern;

// 意见反馈
public class FeedBackActivity extends BaseActivity implements IUIController {
    private EditText mPhoneNumber;
    private EditText mFeedBackContent;
    private Button mDetermine;
    private UserAdo mUserAdo;
    /**
     * Holds the phone number passed in by the caller; the click handler uses a local of the same
     * name read from the field.
     */
    private String mPN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback);

        initActivity(R.string.feedback_title);
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        // Registers for listener's task.
        AsynApplication.TaskManager.getInstance().registerUIController(this);

        mPhoneNumber = (EditText) find(R.id.phonenumber);
        mFeedBackContent = (EditText) find(R.id.content);
        mDetermine = (Button) find(R.id.determine);
        mUserAdo = new UserAdo(this);
        mPN = getExtrasData().getString("phonenumber");
        // The field is left empty unless equalsNull rejects the extra as empty.
        if (!equalsNull(mPN))
            mPhoneNumber.setText(mPN);
    }

    @Override
    public void setupViews() {
        mDetermine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mPN = mPhoneNumber.getText().toString();
                String mfc = mFeedBackContent.getText().toString();

                // Checks run in order: number present, number format, content present, content not
                // blank. The first failure shows its prompt, and nothing is sent.
                if (equalsNull(mPN)) {
                    showInfoPrompt(getResourceString(R.string.reg_typephonenumber));
                } else {
                    // find() succeeds if any part of the text matches, so the pattern itself must
                    // be anchored to reject extra characters around a number.
                    boolean findPhoneNumber = Pattern.compile(getResourceString(R.string.regex_phonenumber)).matcher(mPN).find();
                    if (!findPhoneNumber) {
                        showInfoPrompt(getResourceString(R.string.reg_phonenumberwrong));
                    } else if (equalsNull(mfc)) {
                        showInfoPrompt(getResourceString(R.string.feedback_typecontent));
                    } else if ("".equals(mfc.trim())) {
                        mFeedBackContent.getText().clear();
                        mFeedBackContent.requestFocus();
                        showInfoPrompt(getResourceString(R.string.feedback_typecontent));
                    } else {
                        // refreshUI does not check the task id 1.
                        AsynApplication.TaskManager
                                .getInstance()
                                .addTask(
                                        new FeedBackTask(1, getIdentification(),
                                                mPN, mfc));
                        // Disabling the button blocks a second submission while the task runs;
                        // refreshUI re-enables it for every outcome.
                        mDetermine.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void refreshUI(int id, Object params) {
        mDetermine.setEnabled(true);
        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
        } else {
            BaseJson result = (BaseJson) params;
            if (result.code == 0) {
                showInfoPrompt(getResourceString(R.string.feedback_success));
                // The two-second delay lets the success prompt show before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            } else if (result.code == 401) {
                AsynApplication.getInstance().showBadTokenDialog(mContext, this);
            } else {
                showInfoPrompt(getResourceString(R.string.feedback_faild));
            }
        }
    }

    @Override
    public String getIdentification() {
        return getLocalClassName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters listener for UIController
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    class FeedBackTask extends ITask {
        private String pn;
        private String content;

        public FeedBackTask(int id, String identification, String pn,
                            String content) {
            super(id, identification);
            this.pn = pn;
            this.content = content;
        }

        @Override
        public Object doTask() {
            // The returned value, a BaseJson or null, becomes refreshUI's params. The content and
            // number are the values captured at click time.
            return mUserAdo.SubmitFeedback(1, content, pn);
        }
    }
}
