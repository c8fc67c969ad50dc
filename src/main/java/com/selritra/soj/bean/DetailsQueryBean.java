/*
 * Paging query parameters for a question's details. getDetails and getDiscuss build identical
 * beans that hold only the question id, and getAdopt also sets the discussion id.
 */
package com.selritra.soj.bean;

/**封装查询问题详情的数据*/
public class DetailsQueryBean {

	public int questionId = 0;
	
	public int page_cur = 0;
	/**
	 * Not final. Reassigning it affects only beans created afterwards, because page_size copies it
	 * at construction.
	 */
	public static int DEFAULT_PAGE_SIZE = 10;
	public int page_size = DEFAULT_PAGE_SIZE;
	
	public int discussId = 0;
	
	public static DetailsQueryBean getDetails(int mQuestionId) {
		DetailsQueryBean b = new DetailsQueryBean();
		b.questionId = mQuestionId;
		return b;
	}
	
	public static DetailsQueryBean getDiscuss(int mQuestionId) {
		DetailsQueryBean b = new DetailsQueryBean();
		b.questionId = mQuestionId;
		return b;
	}
	
	public static DetailsQueryBean getAdopt(int mQuestionId, int discussId) {
		DetailsQueryBean b = new DetailsQueryBean();
		b.questionId = mQuestionId;
		b.discussId = discussId;
		return b;
	}
	
}
