/*
 * Lets the user confirm a phone number in two steps and then hands the confirmed number back to
 * the calling activity. Tapping the code icon checks the number field against a regex and sends a
 * check request. A "1008" reply whose msg equals the "juggby" extra then asks mVerifyPhoneNumber
 * for a code, and the outcome comes back through the two OnVerifyListener callbacks. Tapping the
 * determine button checks both fields and sends the number with the code. A "1004" reply with msg
 * "0" then finishes the activity with RESULT_OK. The launching intent's extras steer the whole
 * flow: the action, the title, the button and hint text, the error message and the allowed number
 * list.
 */
package com.selritra.soj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.utils.VerifyPhoneNumber;

import java.io.Serializable;

/**
 *  手机号验证Activity
 */
public class VerifyPhoneNumberActivity extends BaseActivity implements VerifyPhoneNumber.OnVerifyListener {

    //action
    private int mAction;
    private Button mDetermine;
    private View mVerifyCodeIcon;
    //phonenumber input control
    private EditText mPhoneNumber;
    //verify code
    private EditText mVerifyCode;
    //verify phonenumber flag
    private boolean isPhoneNumberVerifySuccess;
    private UserAdo mUserAdo;
    // juggby value
    private String mJuggBy;
    /**
     * Shown by juggVerifyPN when a "1008" reply's msg does not match mJuggBy; it is read from the
     * "jugg_err_msg" extra.
     */
    private String mJuggErrMsg;
    /**
     * Requests the code once the number passes the check and reports back through
     * onGetVerifyCodeSuccess or onGetVerifyCodeFaild; it is released in onDestroy.
     */
    private VerifyPhoneNumber mVerifyPhoneNumber;

    /*
    * 网络返回数据
    */
    @Override
    public void onReplyReceived(Serializable reply) {
        hideProgressDialog();
        if (reply instanceof BaseMsgInfo) {
            BaseMsgInfo baseMsgInfo = (BaseMsgInfo) reply;
            // Replies are told apart by their mt field. Any other type, or a reply that is not a
            // BaseMsgInfo, only hides the progress dialog.
            if ("1008".equals(baseMsgInfo.mt)) {
                String phoneNumber = mPhoneNumber.getText().toString();
                // Both action values make the same call. With any other action a "1008" reply is
                // dropped and no code is requested.
                if (mAction == 13) {
                    //手机号过滤验证
                    juggVerifyPN(mJuggBy, baseMsgInfo, phoneNumber, mJuggErrMsg);
                } else if (mAction == 133) {
                    //手机号验证
                    juggVerifyPN(mJuggBy, baseMsgInfo, phoneNumber, mJuggErrMsg);
                }
            } else if ("1004".equals(baseMsgInfo.mt)) {
                // msg "0" is the only accepted answer to the code check. Anything else keeps the
                // user on this screen with the wrong-code prompt.
                if ("0".equals(baseMsgInfo.msg)) {
                    verifySuccess();
                } else { //验证码错误
                    showInfoPrompt(getResourceString(R.string.reg_verifycodewrong));
                }
            }
        }
    }

    /**
     * 验证手机号码
     */
    private void juggVerifyPN(String juggBy, BaseMsgInfo baseMsgInfo, String phoneNumber, String errMsg) {
        // The expected msg comes from the caller, so the same reply can allow one flow and refuse
        // another. mJuggBy must not be null here, or equals throws.
        if (juggBy.equals(baseMsgInfo.msg)) {
            //可以验证
            isPhoneNumberVerifySuccess = true;
            mVerifyPhoneNumber.getVerifyCode(phoneNumber);
        } else {//不可以验证次手机号码
            showInfoPrompt(errMsg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifyphonenumber);
        // Falls back to the generic verify string when the caller passes no title.
        String title = getExtrasData().getString("title");
        if (title == null) {
            title = getString(R.string.verify);
        }
        initActivity(title);
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        mVerifyCodeIcon = (View) find(R.id.verifycode_icon);
        mDetermine = (Button) find(R.id.determine);
        mPhoneNumber = (EditText) find(R.id.phonenumber);
        mVerifyCode = (EditText) find(R.id.verify_code);
        mUserAdo = new UserAdo(this);
        mVerifyPhoneNumber = VerifyPhoneNumber.newInstance(this, this);
        // getInt gives 0 when the extra is absent, which matches neither 13 nor 133.
        mAction = getExtrasData().getInt("action");
        mJuggBy = getExtrasData().getString("juggby");
        mJuggErrMsg = getExtrasData().getString("jugg_err_msg");
        if (mAction > 0) {
        } else {
        }

        //设置text
        setTextToView();
    }

    /**
     * 对 text控件赋值
     */
    private void setTextToView() {
        String pn = getExtrasData().getString("phonenumber");
        // With action 13 the field is left empty, so the user must type a number, which is later
        // searched for in the "pnlist" extra.
        if (!equalsNull(pn) && mAction != 13) {//注册时输入手机号码，系统带入，
            mPhoneNumber.setText(pn);

        }
        String determine = getExtrasData().getString("determine");
        if (!equalsNull(determine)) {
            mDetermine.setText(determine);

        }
        String pnHint = getExtrasData().getString("pnhint");
        if (!equalsNull(pnHint)) {
            mPhoneNumber.setHint(pnHint);

        }
        String codeHint = getExtrasData().getString("codehint");
        if (!equalsNull(codeHint)) {
            mVerifyCode.setHint(codeHint);

        }
    }

    private void showFormErr(int id) {
        if (id == R.id.phonenumber) {
            showInfoPrompt("手机号码验证失败");
        } else if (id == R.id.verify_code) {
            showInfoPrompt("验证码验证失败");
        }
    }

    @Override
    public void setupViews() {

        mDetermine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] regexs = new String[]{VerifyPhoneNumberActivity.this.getString(R.string.regex_phonenumber), //
                        VerifyPhoneNumberActivity.this.getString(R.string.regex_verifycode)//
                };
                TextView[] textviews = new TextView[]{mPhoneNumber, //
                        mVerifyCode};
                // -1 means every field passed its regex. Otherwise the returned id picks the
                // message in showFormErr.
                int id = valideForm(regexs, textviews);
                if (id == -1) {
                    String pn = mPhoneNumber.getText().toString();
                    String verifyCode = mVerifyCode.getText().toString();
                    //验证
                    BaseJson json = mUserAdo.VerifyPhoneCode(pn, verifyCode);
                    valideSocketSend(json);
                } else {
                    showFormErr(id);
                }
            }
        });

        mVerifyCodeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] regexs = new String[]{VerifyPhoneNumberActivity.this.getString(R.string.regex_phonenumber)};//
                TextView[] textviews = new TextView[]{mPhoneNumber};// 
                int id = valideForm(regexs, textviews);
                if (id == -1) {
                    String pn = mPhoneNumber.getText().toString();
                    //1、 判断当前手机号码是否可读写
                    if (mAction == 13) {

                        String pnlist = getExtrasData().getString("pnlist");
                        if (!equalsNull(pnlist)) {
                            // The test is a plain substring search, so any typed number found
                            // anywhere inside pnlist passes. A missing or empty list skips the
                            // test entirely.
                            if (pnlist.indexOf(pn) == -1) {
                                //不符合
                                showInfoPrompt(getResourceString(R.string.reg_phonenumberunmatch));
                                return;
                            }
                        }
                    }
                    // Sends the number for the check. A "1008" reply then reaches juggVerifyPN,
                    // which may request the code.
                    BaseJson json = mUserAdo.VerifyPhone(pn);
                    valideSocketSend(json);

                } else {
                    showFormErr(id);
                }
            }
        });
    }

    /**
     * 验证成功
     */
    private void verifySuccess() {
        // The returned intent carries the extras this activity was started with, plus the typed
        // phonenumber and code. The caller therefore gets its own settings back alongside the
        // result.
        Bundle data = getExtrasData();
        String phoneNumber = mPhoneNumber.getText().toString();
        String code = mVerifyCode.getText().toString();
        data.putString("phonenumber", phoneNumber);
        data.putString("code", code);
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper was built with this activity as its listener, so it is told to stop when the
        // activity is destroyed.
        mVerifyPhoneNumber.destory();
    }

    /**
     * 获取验证码失败
     */
    @Override
    public void onGetVerifyCodeFaild(String errMsg) {
        showInfoPrompt(getResourceString(R.string.reg_verifycodewrong));
    }

    /**
     * 获取验证码成功
     */
    @Override
    public void onGetVerifyCodeSuccess() {
        // Only a prompt is shown here. The user still has to type the code and tap the determine
        // button.
        showInfoPrompt(getResourceString(R.string.alreadysendverifycode));
    }
}
