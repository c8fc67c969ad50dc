/*
 * Collects a name, an avatar and tags for a new car-owner group and submits them through GroupAdo.
 * setupViews caps the name at 14 characters and opens SelectAvatarActivity or SettingUserAddTags.
 * Their results come back in onActivityResult and are kept on the avatar ImageView's tag and in
 * the tags row. The header confirm button checks the inputs and calls CreateAutoGroup. A GroupInfo
 * reply of type "3012" later arrives in onReplyReceived, which closes the screen with RESULT_OK
 * when its msg is "0".
 */
package com.selritra.soj.activites.chezhuqun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.GroupAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.SettingUserAddTags;
import com.selritra.soj.view.SettingUserEdit;
import com.selritra.soj.view.SettingUserItem;

import java.io.Serializable;

public class CheZhuQunCreateActivity extends BaseActivity implements BaseHead.More {

    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    private static final int SELECTAVATAR_OPERATION = 1;
    private static final int TAGS_OPERATION = 2;

    private SettingUserEdit mGroupName;
    private ImageView mGroupHead;
    private SettingUserItem mTags;
    private View mGroupHeadLayout;
    // 车主群功能建群ado
    private GroupAdo mGroupAdo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chezhuqun_create);

        initActivityExtend(R.string.chezhuqun_create_title, this);

        initViews();
        setupViews();
    }

    @Override
    public void onReplyReceived(Serializable reply) {
        super.onReplyReceived(reply);
        hideProgressDialog();
        if (reply instanceof GroupInfo) {
            GroupInfo json = (GroupInfo) reply;
            // Only replies of type "3012" are handled here; msg "0" means success, and any other
            // msg goes to showMsgErr.
            if ("3012".equals(json.mt)) {
                if ("0".equals(json.msg)) {
                    showErrorPrompt(getResourceString(R.string.chezhuqun_creategroupsuccess));
                    this.setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showMsgErr(json);
                }
            }
        }

    }

    @Override
    public void initViews() {

        mGroupHeadLayout = (View) find(R.id.grouphead_layout);

        mGroupName = (SettingUserEdit) find(R.id.groupname_edit);
        mGroupHead = (ImageView) find(R.id.grouphead);
        mTags = (SettingUserItem) find(R.id.tags_item);
        mGroupAdo = new GroupAdo(this);
    }

    @Override
    public void setupViews() {
        mGroupName.getContent().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(14) });
        // The avatar number starts at 1 and lives in the view's tag; it is both sent to the picker
        // and submitted as the group's avatar string.
        mGroupHead.setTag(1);
        mGroupHeadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data = getExtrasNewData(R.string.chezhuqun_create_title);
                // The tag is an Integer, so it is turned into a string and parsed back to an int
                // for the "avatar" extra.
                data.putInt("avatar", Integer.parseInt("" + mGroupHead.getTag()));
                redirectActivityForResult(SelectAvatarActivity.class, data, SELECTAVATAR_OPERATION);
            }
        });

        mTags.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tags = mTags.getContentText();
                Bundle data = getExtrasNewData();
                // The tag is set only after a non-empty tags result has arrived, so the
                // placeholder text is not sent as "lable" before then.
                if (mTags.getTag() != null)
                    data.putString("lable", tags);
                data.putString("title",
                        CheZhuQunCreateActivity.this.getString(R.string.chezhuqun_choosegrouptags));
                redirectActivityForResult(SettingUserAddTags.class, data, TAGS_OPERATION);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == SELECTAVATAR_OPERATION && resultCode == Activity.RESULT_OK) {
                int avatar = data.getExtras().getInt("avatar");
                mGroupHead.setTag(avatar);
                // Avatars are numbered from 1 while the array is 0-based, so avatar 3 shows
                // avatars[2].
                mGroupHead.setImageResource(CheZhuQunIndexActivity.avatars[avatar - 1]);

            } else if (requestCode == TAGS_OPERATION && resultCode == Activity.RESULT_OK) {
                String tags = data.getExtras().getString("Content");
                // The row text is replaced with whatever came back, even when empty, but the tag
                // flag is only ever set, never cleared.
                if (tags != null && tags.length() > 0)
                    mTags.setTag(true);
                mTags.setContentText(tags);

            }
        }
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        more.setVisibility(View.VISIBLE);
        extendImage.setImageResource(R.drawable.yes);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseMsgInfo json;
                String groupName = mGroupName.getContentText();
                String tags = mTags.getContentText();
                // A blank or whitespace-only name shows the field's hint as the prompt and stops.
                if (groupName == null || groupName.trim().length() == 0) {
                    showInfoPrompt("" + mGroupName.getContent().getHint());
                    return;
                }
                // If the tags row still shows the placeholder text, no tags were chosen, so the
                // placeholder itself is shown as the prompt.
                if (getResourceString(R.string.set_group_tags).equals(tags)) {
                    showInfoPrompt(tags);
                    return;
                }
                // The avatar tag, still 1 unless a picker result changed it, is sent in its string
                // form.
                json = mGroupAdo.CreateAutoGroup(groupName, tags, mGroupHead.getTag().toString());
                showMsgErr(json);

            }
        });

    }

}
