/*
 * Calls the question-and-answer detail endpoints through Common and returns each response bean.
 * Detail and reply-list reads use GET, and adopting an answer uses POST. Posting an answer builds
 * a field map for postFileJsonBean instead of a query string. The favourite call sends the same
 * path and parameters by POST or GET depending on a flag. As in the other ADO, a failed argument
 * check returns the local bean with code 1 and msg_err and makes no request.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsJson;
import com.selritra.common.bean.ridershelp.RidersHelpDiscussJson;
import com.selritra.common.bean.ridershelp.RidersHelpDiscussSingleJson;
import com.selritra.common.util.Common;

import java.util.HashMap;
import java.util.Map;

/**
 * 问答详情相关ADO
 */
public class DetailsAdo {

	/**
	 * The only state; each Common call gets this Context.
	 */
	Context context = null;

	public DetailsAdo(Context context) {
		this.context  = context;
	}

	/**
	 * 问题详情
	 * 
	 * @return
	 */
	public RidersHelpDetailsJson getDetails(int questionId) {
		RidersHelpDetailsJson jsonBean = new RidersHelpDetailsJson();
		String pageName = "answer/detail";
		String params = "questionid=" + questionId;
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 答案列表
	 * 
	 * @return
	 */
	public RidersHelpDiscussJson getDiscuss(int questionId, int page_cur, int page_size) {
		RidersHelpDiscussJson jsonBean = new RidersHelpDiscussJson();
		String pageName = "answer/replylist";
		// The template is filled by String.format below. For example questionId 5, page_cur 1,
		// page_size 10 gives "questionid=5&page_cur=1&page_size=10".
		StringBuffer params = new StringBuffer();
		params.append("questionid=%d&");
		params.append("page_cur=%d&");
		params.append("page_size=%d");
		jsonBean = Common.getJsonBean(this.context, pageName,
				String.format(params.toString(), questionId, page_cur, page_size), jsonBean);
		return jsonBean;
	}

	/**
	 * 发表答案
	 * 
	 */
	public RidersHelpDiscussSingleJson sendCommentDetails(int questionId, int discussId, String content,
														  String file0, String size) {
		RidersHelpDiscussSingleJson jsonBean = new RidersHelpDiscussSingleJson();
		// questionId must be positive, but discussId may be 0 and only negatives fail. The id
		// check runs before the content check, and each failure is also logged.
		if (questionId <= 0 || discussId < 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "问题Id不能为空";
			Log.e("soj", "RidersHelp commit answer, id error " + questionId + "  " + discussId);
		} else if (TextUtils.isEmpty(content)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "回复内容不能为空";
			Log.e("soj", "RidersHelp commit answer,  content error");
		} else {

			String pageName = "answer/reply";

			// Values go into a map rather than a query string, so content is not URL-encoded here.
			// size is stored in the map and also passed as the last argument.
			Map<String, String> params = new HashMap<String, String>();
			params.put("questionid", "" + questionId);
			params.put("discussid", "" + discussId);
			params.put("content", content);
			params.put("file0", file0);
			params.put("size", "" + size);

			jsonBean = Common
					.postFileJsonBean(this.context, pageName, params, null,
							jsonBean, size);
		}
		return jsonBean;
	}
	/**
	 * 	采纳答案
	 * 
	 */
	public RidersHelpDetailsJson adoptAnswer(int questionId, int discussId) {
		RidersHelpDetailsJson jsonBean = new RidersHelpDetailsJson();
		// Both ids must be positive here, which is stricter than sendCommentDetails, where
		// discussId 0 is accepted.
		if (questionId <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "问题Id不能为空";
			Log.e("soj", "RidersHelp adoptAnswer questionid <= 0 " + questionId);
		} else if (discussId <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "回复Id不能为空";
			Log.e("soj", "RidersHelp adoptAnswer discussId <= 0 " + discussId);
		} else {
			String pageName = "answer/solve";

			StringBuffer params = new StringBuffer();
			params.append("questionid=%d&");
			params.append("discussid=%d");

			jsonBean = Common
					.postJsonBean(this.context, pageName,
							String.format(params.toString(), questionId, discussId), jsonBean);

		}
		return jsonBean;
	}
		/**
		 * 收藏、取消收藏
		 * 
		 */
		public BaseJson doDetailFavorite(int questionId, boolean iswish) {
			BaseJson jsonBean = new BaseJson();
			if (questionId <= 0) {
					jsonBean.code = 1;
					jsonBean.msg_err = "问题ID不能为空";
			} else {
				String pageName = "answer/wish";
				StringBuffer params = new StringBuffer();
				params.append("questionid=%d");
				// iswish chooses POST. When it is false the same path and "questionid=N" go by GET
				// instead.
				if (iswish) {
					jsonBean = Common
								.postJsonBean(this.context, pageName,
										String.format(params.toString(), questionId), jsonBean);
				} else {
					jsonBean = Common
								.getJsonBean(this.context, pageName,
										String.format(params.toString(), questionId), jsonBean);
				}
			}
		return jsonBean;
	}

}
