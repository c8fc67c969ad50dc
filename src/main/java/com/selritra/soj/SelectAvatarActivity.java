/*
 * Avatar picker that fills a grid from CheZhuQunIndexActivity.avatars and returns the chosen
 * avatar to the calling activity as the "avatar" extra with RESULT_OK, then closes.
 */
package com.selritra.soj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selritra.soj.adapter.SelectAvatarAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择头像
 * 
 */
public class SelectAvatarActivity extends BaseActivity {
    private GridView gv_avatar;
    private SelectAvatarAdapter adapter;

    private int avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_avatar);
        initActivity(getResourceString(R.string.head));
        avatar = getExtrasData().getInt("avatar");
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        gv_avatar = (GridView) find(R.id.gv_avatar);
    }

    @Override
    public void setupViews() {
        adapter = new SelectAvatarAdapter(this);
        adapter.addList(loadAvatars(), false);
        gv_avatar.setAdapter(adapter);
        gv_avatar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent();
                Bundle data = new Bundle();
                // The returned number is one-based: grid position 0 gives avatar 1.
                data.putInt("avatar", position + 1);
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Copies the shared avatar array in order, so grid positions match array indexes.
     */
    private List<Integer> loadAvatars() {
        List<Integer> lst = new ArrayList<Integer>();
        for (int i = 0; i < CheZhuQunIndexActivity.avatars.length; i++) {
            lst.add(CheZhuQunIndexActivity.avatars[i]);
        }
        return lst;
    }
}
