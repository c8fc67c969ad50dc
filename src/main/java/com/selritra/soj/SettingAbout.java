/*
 * About screen that shows the setting_about layout under the about title.
 */
package com.selritra.soj;

import android.os.Bundle;

public class SettingAbout extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        initActivity(R.string.about);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setupViews() {

    }
}
