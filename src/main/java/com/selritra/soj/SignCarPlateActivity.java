/*
 * Lets the user change their car plate: a province prefix picked on a custom keyboard plus the
 * rest of the plate typed by hand. The confirm button is enabled only while the typed part is
 * longer than five characters and passes the plate regex. Confirming sets an OK result holding
 * both parts, shows progress and queues a SignCarPlateTask with the TaskManager. That task waits a
 * second, then submits the combined plate. refreshUI gets the task's result: on code 0 it saves
 * the plate to UserBean and the local database and finishes; on any other result it switches the
 * result back to canceled.
 */
package com.selritra.soj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.CarKeyboard;
import com.selritra.soj.view.SOJEditText;

/**
 * 签名更随车牌签名
 */
public class SignCarPlateActivity extends BaseActivity implements IUIController {
    /**
     * Task id passed when queuing the task, checked in doTask and matched in refreshUI, so all
     * three must use this same constant.
     */
    protected static final int ACTION_HTTP_MODIFYCARPLATE = 0;
    private Button mCancel;
    private CarKeyboard mCarKeyboard;
    private CommonAdo mCommonAdo;
    private Button mDetermine;
    private EditText mCarPlate;
    private TextView mSignProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_signcarplate);
        initActivity(R.string.find_signmyplate_title);
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        // Registration happens here and is undone in onDestroy; refreshUI can only receive task
        // results while it is registered.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mSignProvince = (TextView) findViewById(R.id.sign_province);
        mCarPlate = (EditText) findViewById(R.id.sign_carplate);
        mCancel = (Button) findViewById(R.id.cancel);
        mDetermine = (Button) findViewById(R.id.determine);
        mCarKeyboard = new CarKeyboard(this);
        mCommonAdo = new CommonAdo(this);
    }

    @Override
    public void setupViews() {
        // What gets sent is upper-case whatever this display transformation does, because confirm
        // and the task both read the text through toUpperCase.
        mCarPlate.setTransformationMethod(SOJEditText.low2UpperWord);
        mSignProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden first so it does not sit over the CarKeyboard popup
                // anchored on d_main.
                hideKeybroad();
                mCarKeyboard.showAtLocation(findViewById(R.id.d_main));
            }
        });

        mCarPlate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Up to five characters always leaves confirm disabled, with no message. For
                // example, "AB123" stays disabled, and typing a sixth character runs the regex
                // check. From then on, every edit that fails the check shows the toast again.
                if (s.length() > 5) {
                    int i = valideForm(getApplicationContext().getString(R.string.regex_carplate), mCarPlate);
                    // A valideForm return of -1 is the only case that enables confirm.
                    if (i == -1) mDetermine.setEnabled(true);
                    else {
                        mDetermine.setEnabled(false);
                        Toast.makeText(getApplicationContext(), R.string.please_typerightcarplate, Toast.LENGTH_LONG).show();
                    }
                } else {
                    mDetermine.setEnabled(false);
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK result and its extras are set before the request runs; refreshUI
                // overwrites them with RESULT_CANCELED on failure.
                String province = mSignProvince.getText().toString();
                String carPlate = mCarPlate.getText().toString().toUpperCase();
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("province", province);
                data.putString("carplate", carPlate);
                intent.putExtras(data);
                //返回车牌号码
                setResult(Activity.RESULT_OK, intent);
                showProgressDialog();
                // The task carries this activity's identification along with the action id.
                AsynApplication.TaskManager.getInstance().addTask(new SignCarPlateTask(ACTION_HTTP_MODIFYCARPLATE, getIdentification()));
            }
        });
    }

    /**
     * Takes a keyboard Button and puts its label into the province field, then closes the
     * keyboard; the plate is then checked and sent using that label.
     */
    public void plateClick(View view) {
        Button btn = (Button) view;
        mSignProvince.setText(btn.getText());
        mCarKeyboard.dismissKeyboard();
    }

    @Override
    public void refreshUI(int id, Object params) {
        // The progress dialog is hidden for every result, success or failure.
        hideProgressDialog();
        // A null result cancels the OK result set on confirm and shows the no-data prompt; the page
        // stays open.
        if (params == null) {
            setResult(Activity.RESULT_CANCELED);
            showInfoPrompt(R.string.nodata);
        } else {
            switch (id) {
                case ACTION_HTTP_MODIFYCARPLATE:
                    BaseJson json = (BaseJson) params;
                    if (json.code == 0) {
                        String province = mSignProvince.getText().toString();
                        String carPlate = mCarPlate.getText().toString().toUpperCase();
                        // The stored plate is province plus typed part, upper-cased. For example,
                        // province label "P" and input "ab123c" give "PAB123C", the same string
                        // the task sent.
                        UserBean.pn = province + carPlate;
                        //更新车牌号
                        new DBUser(getApplicationContext())
                                .updateUserInfo("carnum", UserBean.pn, UserBean.uid);
                        showToast(R.string.find_signcarplatesuccess);
                        // Finishing here returns the OK result and extras set when confirm was
                        // pressed.
                        finish();
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        showInfoPrompt(json.msg);
                    }
                    break;
            }
        }
    }

    @Override
    public String getIdentification() {
        // The local class name serves as the identification given to each task this activity
        // queues.
        return getLocalClassName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    /**
     * 签名更随车牌
     */
    class SignCarPlateTask extends ITask {

        public SignCarPlateTask(int id, String identification) {
            super(id, identification);
        }

        /**
         * Returns null for any other id, which refreshUI treats as "no data".
         */
        @Override
        public Object doTask() {
            Object obj = null;
            if (mId == ACTION_HTTP_MODIFYCARPLATE) {
                try {
                    // The request sits in the finally block, so it still runs after the one-second
                    // sleep even if the sleep is interrupted.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    String province = mSignProvince.getText().toString();
                    String carPlate = mCarPlate.getText().toString().toUpperCase();
                    // The plate is re-read from the views at this point, so it reflects the fields
                    // as they are when the sleep ends.
                    obj = mCommonAdo.modifyCarPlate(province + carPlate, 1, 1);// 修改车牌
                }
            }
            return obj;
        }

    }
}
