/*
 * Asks the server to leave the group recorded under yhjsgroup_id and, on success, clears that
 * record and the group's unread entries.
 */
package com.selritra.soj.task;

import android.content.Context;

import com.selritra.common.Constant;
import com.selritra.common.ado.YHJSAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUnread;
import com.selritra.common.util.UPreference;
import com.selritra.soj.asyn.ITask;

/**
 * 退出记录中的临时群聊（yhjsgroup_id），成功后清除记录及该群的未读。
 */
public class ExitYHJSGroupTask extends ITask {
	private final Context context;
	private final int groupId;

	public ExitYHJSGroupTask(int id, String identification, Context context, int groupId) {
		super(id, identification);
		// The application context keeps the task from holding on to an Activity.
		this.context = context.getApplicationContext();
		this.groupId = groupId;
	}

	@Override
	public Object doTask() {
		BaseJson json = new YHJSAdo(context).exitGroup3009(groupId);
		// Only code 0 changes local state; on failure nothing is cleared and the response, which
		// may be null, is returned as is.
		if (json != null && json.code == 0) {
			UPreference.putInt(context, "yhjsgroup_id", 0);
			new DBUnread(context).delByDataid(groupId,
					Constant.ChatFlag.ReadFlag2Mt(Constant.ChatFlag.USER2GROUP_YHJS));
		}
		return json;
	}
}
