/*
 * Creates a password-protected chat group from a typed group name and a code entered on an
 * on-screen number pad. When NumberLayout reports a complete code, the name is checked and a
 * create request is sent over the socket; the reply arrives in onReplyReceived. A successful reply
 * shows a dialog whose confirm button returns RESULT_OK to the caller and closes the screen.
 */
package com.selritra.soj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.GroupAdo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.view.NumberLayout;
import com.selritra.soj.view.SettingUserEdit;

import java.io.Serializable;

public class SecretChatCreateActivity extends BaseActivity  implements NumberLayout.OnSecretCodeComplete, BaseHead.More {

    private SettingUserEdit mGroupNameEdt;
    private NumberLayout mNumberLayout;
    private static final int EDITGROUPNAME=1;
    private GroupAdo mGroupAdo;
    
    @Override
    public void onReplyReceived(Serializable reply) {
        super.onReplyReceived(reply);
        hideProgressDialog();
        if( reply instanceof GroupInfo){
            GroupInfo info=(GroupInfo) reply;
            // Only GroupInfo replies with message type 3004 are handled here; a msg of 0 means
            // success, and anything else shows msg_err.
            if("3004".equals(info.mt)){
                if("0".equals(info.msg)){
                    createSuccess();
                }
                else
                    showInfoPrompt(info.msg_err);
            }
        }
    }

    private void createSuccess() {
        showRemindDialog(R.string.createpwdgroupsccuess, R.string.createpwdgroupsccuess_remind,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface,int i) 
                {
                    setResult(RESULT_OK,new Intent());
                    finish();
                }
            });
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_secret_create);
		initActivityExtend(R.string.creategroup,this);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
	    // NumberLayout gets this activity as its listener, so its onSecretCodeComplete callback
	    // lands here.
	    mNumberLayout=new NumberLayout(this, findViewById(R.id.main), this);
	    mNumberLayout.initViews(findViewById(R.id.numberlayout));
	    mGroupNameEdt=(SettingUserEdit) find(R.id.groupname_edt);
	    mGroupAdo = new GroupAdo(this);
	}

	@Override
	public void setupViews() {
	    
	}

	/**
	 * Forwards a digit key's click to the number pad.
	 */
	public void numberClick(View v){
	    mNumberLayout.numberClick(v);
	}

    @Override
    public void onSecretCodeComplete(String code) {
        final String name=mGroupNameEdt.getContentText();
        // Text equal to the typegroupname string counts as no name, the same as a value equalsNull
        // rejects.
        if(equalsNull(name) || name.equals(getString(R.string.typegroupname))){
            showInfoPrompt(getResourceString(R.string.typegroupname));
        }
        else{
            BaseJson json = mGroupAdo.CreatePwdGroup(code,name);
            valideSocketSend(json);
        }
    }

    @Override
    public void initExtend(View view, TextView textView, ImageView imageView) {
        imageView.setImageResource(R.drawable.yes);
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
    }
}
