/*
 * Shows a search field and a cancel label; cancel finishes the activity, and back-key events that
 * reach the field are consumed.
 */
package com.selritra.soj.activites.ridershelp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;

/**
 * 搜索入口页
 */
public class SearchActivity extends BaseActivity {

	private TextView mCancel;
	private EditText mSearchEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.searchlayout);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		mCancel = (TextView) find(R.id.cancel);
		mSearchEdit = (EditText) find(R.id.searchedit);
	}

	@Override
	public void setupViews() {
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true for both the press and the release of the back key keeps it from
				// closing the screen while the field has focus; all other keys pass through.
				return (keyCode == KeyEvent.KEYCODE_BACK);
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
