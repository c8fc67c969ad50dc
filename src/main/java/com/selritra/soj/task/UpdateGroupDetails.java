/*
 * A one-shot Thread that fetches one group's info by id through GroupAdo and inserts it into
 * DBGroup2 under the given type.
 */
package com.selritra.soj.task;

import android.content.Context;

import com.selritra.common.ado.GroupAdo;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.db.DBGroup2;

/**
 * 后台取回本地没有的群的资料并存入本地群表（groupType：1 车主群，2 拼车群）。
 */
public class UpdateGroupDetails extends Thread {
	private final int groupId;
	private final int groupType;
	private final GroupAdo mGroupAdo;
	private final DBGroup2 mDBGroup2;

	public UpdateGroupDetails(int groupId, int groupType, Context context) {
		this.groupId = groupId;
		this.groupType = groupType;
		mGroupAdo = new GroupAdo(context);
		mDBGroup2 = new DBGroup2(context);
	}

	@Override
	public void run() {
		// Blocks on the fetch, so start() the thread rather than calling run() from the UI thread.
		GroupInfo2 info = mGroupAdo.GetGroupInfo(groupId);
		// Stores nothing unless the reply has code 0 and a positive group_id.
		if (info != null && info.code == 0 && info.group_id > 0)
			mDBGroup2.Insert(info, groupType);
	}
}
