/*
 * Shows the riders' weapon screen with a header that carries two extra buttons, which are set up
 * through the TwoExtend callback this activity passes to initActivityTwoExtend.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selritra.soj.utils.ZXHLog;

public class RidersWeaponActivity extends BaseActivity implements BaseHead.TwoExtend
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.riders_weapon_index);
        initActivityTwoExtend(R.string.riders_weapon_title,this);
        initViews();
        setupViews();
    }

    @Override
    public void initViews()
    {

    }

    @Override
    public void setupViews()
    {

    }

    @Override
    public void initExtendMore(View oneMoreLayout, TextView oneMoreExtend ,//加速
                               View twoMoreLayout , TextView twoMoreExtend)//写评论
    {
        // Both extra buttons are made visible and given the speed and write icons; each click only
        // writes a log line.
        oneMoreLayout.setVisibility(View.VISIBLE);
        twoMoreLayout.setVisibility(View.VISIBLE);
        oneMoreExtend.setBackgroundResource(R.drawable.icon_spead);
        twoMoreExtend.setBackgroundResource(R.drawable.icon_write);

        oneMoreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZXHLog.i("MZL++++++", "icon_spead");
            }
        });

        twoMoreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZXHLog.i("MZL++++++","icon_write");
            }
        });
    }
}
