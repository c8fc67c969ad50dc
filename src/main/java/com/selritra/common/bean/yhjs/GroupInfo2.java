package com.selritra.common.bean.yhjs;

import com.selritra.common.bean.BaseMsgInfo;

// 群相关的返回值公用这个类来集体保存结果
public class GroupInfo2 extends BaseMsgInfo {
	/**
	 * Every flag starts at 0, so a fresh instance reads as an unusable group, not a member and not
	 * owned by self.
	 */
	private static final long serialVersionUID = 1L;
	// 标示群是否可用,0为不可用，1为可用
	public int is_valide = 0;
	// 群的唯一标示
	public int group_id = 0;
	// 标示是否是群成员,0为不是群成员，1为是群成员
	public int ismember = 0;
	// 参与群讨论的用户id
	public int user_id = 0;
	// 群创建者id
	public int own_id = 0;
	// 群的类型:'1' 标示gjhy（共驾惠友） 2|wjhy（苜佳惠友） 3|xcc（顺风车）
	public int group_type = 0;
	// 自己是否是群主
	public int ismy = 0;
	// 到期时间
	public long expaire_date = 0;
	// 群的创建时间
	public long create_date = 0;
	// 群名称
	public String group_name = "";
	// 群头像
	public String group_icon = "";
	// 标签
	public String tags = "";
	public int writetime = 0;
}
