/*
 * Shows the avatar images from CheZhuQunIndexActivity.avatars in a grid and returns the chosen one
 * to the caller. onCreate reads the "avatar" extra, then initViews finds the grid and setupViews
 * fills it. A tap finishes with RESULT_OK and the chosen avatar number.
 */
package com.selritra.soj.activites.chezhuqun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.SelectAvatarAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择头像的activity
 *
 */
public class SelectAvatarActivity extends BaseActivity 
	{

	private GridView gv_avatar; 	//显示多个头像的GridView
	private SelectAvatarAdapter adapter; 	//GridView的适配器
	private int avatar; //接收从上一个activity中传递过来的avatar标识
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_avatar);
		initActivity(getResourceString(R.string.head));
		//获得Extras数据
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
		//初始化adapter
		adapter = new SelectAvatarAdapter(this);
		//填充数据
		adapter.addList(loadAvatars(), false);
		//setAdapter
		gv_avatar.setAdapter(adapter);
		//item点击监听
		gv_avatar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				Intent intent = new Intent();
				//存储选中的头像序号
				Bundle data = new Bundle();
				// The number is 1-based: tapping the first cell, position 0, returns 1, so a
				// returned n corresponds to avatars[n - 1].
				data.putInt("avatar", position + 1);
				intent.putExtras(data);
				//把结果返回给上一个activity
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * 加载头像资源ID列表
	 */
	private List<Integer> loadAvatars()
	{
		// Copies the array in order, so list index i holds avatars[i].
		List<Integer> avatarList = new ArrayList<Integer>();
		for (int i = 0; i < CheZhuQunIndexActivity.avatars.length; i++) 
		{
			avatarList.add(CheZhuQunIndexActivity.avatars[i]);
		}
		return avatarList;
	}
}
