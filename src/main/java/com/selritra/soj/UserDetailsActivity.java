/*
 * User details page built on BaseUserInfoActivity. It adds gender, tags and an optional trip
 * section to what the base class fills in fillViews. The trip's start, destination and two time
 * rows are all hidden together unless the trip data is complete. The InfoItem fields are looked up
 * in initViews, which onCreate calls before setupViews and getInfo.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selritra.common.bean.c.UserDetailsInfo;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.view.InfoItem;

/**
 * 用户详情页面
 */

public class UserDetailsActivity extends BaseUserInfoActivity {

    private InfoItem mGender;
    private InfoItem mTags;
    private InfoItem mStartMudidi;
    private InfoItem mEndMudidi;
    private InfoItem mStartDate;
    private InfoItem mEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctrip_userinfo);
        initActivity(R.string.user_details);
        initViews();
        setupViews();
        // Called last, once every field has been looked up in initViews.
        getInfo();
    }

    @Override
    public void initViews() {
        super.initViews();
        mGender = (InfoItem) find(R.id.user_gender);
        mTags = (InfoItem) find(R.id.user_tag);
        mStartMudidi = (InfoItem) find(R.id.ctrip_startmudidi_info);
        mEndMudidi = (InfoItem) find(R.id.ctrip_endmudidi_info);
        mStartDate = (InfoItem) find(R.id.ctrip_starttime_info);
        mEndDate = (InfoItem) find(R.id.ctrip_endtime_info);
    }

    @Override
    public void setupViews() {
        super.setupViews();
    }

    @Override
    public void fillViews(UserDetailsInfo info) {
        super.fillViews(info);
        mGender.SetContent(info.gender);
        mTags.SetContent(info.tags);
        // 行程时间
        if (info.ctrip_data == null || TextUtils.isEmpty(info.ctrip_data.start_loc)
                || TextUtils.isEmpty(info.ctrip_data.dest_loc) || info.ctrip_data.start_date == 0
                || info.ctrip_data.end_date == 0) {
            changeSomeViewVisible(View.GONE, mStartMudidi, mEndMudidi, mStartDate, mEndDate);
        } else {
            mStartMudidi.SetContent(info.ctrip_data.start_desc);
            mEndMudidi.SetContent(info.ctrip_data.dest_desc);
            // Dates are shown as year-month-day followed by 24-hour hour:minute.
            mStartDate.SetContent(UDateTime.getFormatDate(info.ctrip_data.start_date, "yyyy-MM-dd HH:mm"));
            mEndDate.SetContent(UDateTime.getFormatDate(info.ctrip_data.end_date, "yyyy-MM-dd HH:mm"));
        }
    }

}
