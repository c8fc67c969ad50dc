/*
 * Builds a cancelable AlertDialog whose window shows the given strings through
 * DialogListViewAdapter. Item taps go to the caller's listener, and the dialog is returned already
 * shown so the caller can dismiss it.
 */
package com.selritra.soj.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.soj.R;
import com.selritra.soj.adapter.DialogListViewAdapter;

public class DialogList{
	
	public static AlertDialog showAddDialog(Activity activity,String[] itemArray,AdapterView.OnItemClickListener onItemClickListener){
		AlertDialog	ad1 = new AlertDialog.Builder(activity).create();
		LayoutInflater factory = LayoutInflater.from(activity);
		View textEntryView = factory.inflate(R.layout.dialog_listview, null);
		ad1.setView(textEntryView,0,0,0,0);
		ad1.setCancelable(true);
		ad1.show();
		// The content is replaced only after show(), and the list is looked up in this new
		// content, not in the view given to setView.
		ad1.getWindow().setContentView(R.layout.dialog_listview);	
		ListView list = (ListView) ad1.getWindow().findViewById(R.id.list);
		DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(itemArray,activity);
		list.setAdapter(dialogListViewAdapter);		
		list.setOnItemClickListener(onItemClickListener);
		
		return ad1;
	}


	
}
