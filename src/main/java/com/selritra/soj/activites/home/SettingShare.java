/*
 * Shows the current user's invite code, read from the static UserBean. On tap it builds a share
 * message from the app name and hands it to ShareUtil. The invite-code sentence is added to the
 * message only when a code is present, while the label shows the stored value as it is.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selritra.common.bean.UserBean;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.utils.ShareUtil;

/**
 * 分享给好友：带上本人的邀请码（注册时可填写）。
 */
public class SettingShare extends BaseActivity {
	private TextView mInviteCode;
	private Button mShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_share);
		initActivity("分享");
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		mInviteCode = (TextView) find(R.id.share_invite_code);
		mShare = (Button) find(R.id.share_btn);
	}

	@Override
	public void setupViews() {
		mInviteCode.setText("我的邀请码：" + UserBean.invite_code);
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is rebuilt on every tap, so it reflects the invite code held at that
				// moment.
				String content = "我正在使用" + getResourceString(R.string.app_name) + "，查路况、找车友都很方便。";
				if (!TextUtils.isEmpty(UserBean.invite_code))
					content = content + "注册时填写我的邀请码：" + UserBean.invite_code;
				// The app-name string and the built message are passed to ShareUtil; the share
				// starts immediately through toShare.
				new ShareUtil(SettingShare.this, context, "", getResourceString(R.string.app_name), "", content)
						.toShare();
			}
		});
	}
}
