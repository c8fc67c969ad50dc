/*
 * Wraps a set of server endpoints as blocking methods that each return a response bean. Every
 * public method builds a page name and a query string of key=value pairs joined by "&", passes
 * them with a fresh bean to Common.getJsonBean, or to Common.postJsonBean for registration, login,
 * password and profile changes, and returns the bean that call hands back. Many methods first
 * check required arguments; when one fails they return the local bean with code 1 and a Chinese
 * message in msg_err, and no request is made. Some values are run through HttpUtil.UrlEncode and
 * others are inserted as given, so the choice matters for any new parameter. The only shared state
 * is the Context from the constructor.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.RegRespInfo;
import com.selritra.common.bean.ValideTokenRespInfo;
import com.selritra.common.bean.c.BannerJson;
import com.selritra.common.bean.c.BusinessCooperationJson;
import com.selritra.common.bean.c.DiscountJson;
import com.selritra.common.bean.c.LeiDataJson;
import com.selritra.common.bean.c.PhraseJson;
import com.selritra.common.bean.c.TagJson;
import com.selritra.common.bean.c.UpdateVersionInfo;
import com.selritra.common.bean.c.WZCityJson;
import com.selritra.common.bean.c.WZDetailsJson;
import com.selritra.common.bean.c.WZProvinceJson;
import com.selritra.common.bean.c.WeatherJson;
import com.selritra.common.bean.ctrip.CTripGroupItemJson;
import com.selritra.common.bean.ctrip.CTripTravelNoteJson;
import com.selritra.common.bean.ishow.IWantShowJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

/**
 * 通用接口 ADO
 */
public class CommonAdo {
	/**
	 * Set once by the constructor and passed to every Common call, so one instance can serve any
	 * number of requests.
	 */
	Context context = null;

	public CommonAdo(Context context) {
		this.context = context;
	}

	/**
	 * 获取标签集合
	 */
	public TagJson GetTags(int page_cur, int page_size, String type,
                           String sub_type) {
		TagJson jsonBean = new TagJson();
		// TextUtils.isEmpty treats null and "" the same, so either one stops the request here.
		if (TextUtils.isEmpty(type)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "类型错误";
		} else {
			String pageName = "taglib/getlist";
			// Only sub_type is URL-encoded; type and the two ints go in raw. For example
			// page_cur=1, page_size=20, type "a" gives "page_size=20&page_cur=1&type=a&sub_type="
			// followed by the encoded sub_type.
			String params = "page_size=" + page_size + "&page_cur=" + page_cur
					+ "&type=" + type + "&sub_type=" + HttpUtil.UrlEncode(sub_type);
			// The local bean is replaced by whatever Common returns, so the caller gets that
			// object and not the empty one built above.
			jsonBean = Common.getJsonBean(this.context, pageName, params,
					jsonBean);
		}
		return jsonBean;
	}
	
	/**
	 * 获取常用语
	 */
	public PhraseJson getPhrase(String type,
                                String sub_type) {
		PhraseJson jsonBean = new PhraseJson();
		if (TextUtils.isEmpty(type)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "类型错误";
		} else {
			String pageName = "phrase/getlist";
			// Same shape as GetTags without paging: type raw, sub_type encoded.
			String params =  "type=" + type
					+ "&sub_type=" + HttpUtil.UrlEncode(sub_type);
			jsonBean = Common.getJsonBean(this.context, pageName, params,
					jsonBean);
		}
		return jsonBean;
	}

	/**
	 * 获取优惠活动列表信息
	 * @param rid
	 * @param page_size
	 * @param page_cur
	 * @return
	 */
	public DiscountJson getDiscount(int rid, int page_size, int page_cur) {
		DiscountJson jsonBean = new DiscountJson();
		// Zero passes for both values and only negatives are rejected. For example page_size=10,
		// page_cur=-1 returns code 1 with no request. rid is never checked.
		if (page_size >=0 && page_cur >=0) {
			String pageName = "promotion/getlist";
			String params = "rid="+rid+"&page_size=" + page_size
					+ "&page_cur=" + page_cur;
			jsonBean = Common.getJsonBean(this.context, pageName, params,
					jsonBean);
		} else {
			jsonBean.code = 1;
			jsonBean.msg_err = "没有数据";
		}
		return jsonBean;
	}
	
	/*
	 *	违章查询
	 */
	public WZProvinceJson getWZProvince() {
		WZProvinceJson jsonBean = new WZProvinceJson();
		String pageName = "system/getwzprovince";
		// An empty string means the request carries no query parameters beyond the page name.
		String params = "";
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * 通过名称获取已开通的违章查询的城市
	 * @param cityName
	 * @return
	 */
	public WZCityJson GetWZCityByCityName(String cityName){
		WZCityJson jsonBean = new WZCityJson();
		if (TextUtils.isEmpty(cityName)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "未知城市！";
		} else {
			// The empty province code still goes into the query, giving
			// "province_code=&city_name=" plus the encoded name.
			jsonBean = this.GetWZCity("", cityName);
		}
		return jsonBean;
	}
	
	/**
	 * 通过省份编码获取城市
	 * @param provinceCode
	 * @return
	 */
	public WZCityJson GetWZCityByProvinceCode(String provinceCode){
		WZCityJson jsonBean = new WZCityJson();
		if (TextUtils.isEmpty(provinceCode)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "未知省份！";
		} else {
			// Mirrors the city lookup: the name is sent empty and only province_code carries a
			// value.
			jsonBean = this.GetWZCity(provinceCode, "");
		}
		return jsonBean;
	}
	
	/**
	 * 获取开通违章查询的城市
	 * @return
	 */
	private WZCityJson GetWZCity(String provinceCode, String cityName){
		WZCityJson jsonBean = new WZCityJson();
		// Has no checks of its own; both public callers validate the one argument they fill. Only
		// the city name is encoded, and the province code is inserted as given.
		String newCityName = HttpUtil.UrlEncode(cityName);
		String pageName = "system/getwzcity";
		String params = "province_code="+ provinceCode +"&city_name="+newCityName;
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * 违章查询
	 * 
	 * 车牌
	 * @return
	 */
	public WZDetailsJson GetWZDetails(String cityCode, String carPlate
			, String engineno, String classno){
		WZDetailsJson jsonBean = new WZDetailsJson();
		// Checks run in order and stop at the first failure. A non-empty city code and plate with
		// an empty engineno reaches the third branch. Engineno and classno must both be present.
		if (TextUtils.isEmpty(cityCode)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "未知省份！";
		} else if (TextUtils.isEmpty(carPlate)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "必须填写车牌！";
		} else if (TextUtils.isEmpty(engineno) || TextUtils.isEmpty(classno)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "必须填写发动机号和车架号";
		} else {
			// hpzl is fixed here, so callers cannot choose it.
			String hpzl = "02";
			// Only the plate is URL-encoded. cityCode, engineno and classno go into the query
			// unchanged. Reassigning the parameter affects only this call.
			carPlate = HttpUtil.UrlEncode(carPlate);
			String pageName = "system/getwz";
			String params = "city_code="+cityCode+"&hphm="+carPlate+"&hpzl="+ hpzl +"&engineno="+engineno +"&classno="+classno;
			jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		}
		return jsonBean;
	}

	/**
	 * 检查新版本
	 * @param versionCode
	 * @return
	 */
	public UpdateVersionInfo GetUpdateVersion(String versionCode){
		UpdateVersionInfo jsonBean = new UpdateVersionInfo();
		// An empty version string returns code 1 without asking the server.
		if(TextUtils.isEmpty(versionCode)){
			jsonBean.code = 1;
			jsonBean.msg_err = "版本号不能为空！";
		} else {
			String pageName = "system/checkversion";
			String params = "softvs=" + versionCode;
			jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		}
		return jsonBean;
	}

	/*
	 * 验证token是否有效
	 */
	public BaseJson ValideToken() {
		// The declared return type is BaseJson, so callers must cast to ValideTokenRespInfo to
		// reach its own fields.
		ValideTokenRespInfo jsonBean = new ValideTokenRespInfo();
		String pageName = "system/validetoken";
		String params = "";
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * 获取全部用户数
	 * @return
	 */
	public BaseJson GetAllUserCount() {
		BaseJson jsonBean = new BaseJson();
		String pageName = "system/count";
		String params = "";
		// Returns Common's result directly instead of assigning it first. The effect is the same
		// as in the other methods.
		return Common.getJsonBean(this.context, pageName, params, jsonBean);
	}
	
	/*
	 * 获取首页轮播广告
	 */
	public BannerJson GetBanner() {
		// Defaults to type "home" and rid 0.
		return GetBanner("home", 0);
	}
	
	/*
	 * 获取首页轮播广告
	 */
	public BannerJson GetBanner(String type, int rid) {
		BannerJson jsonBean = new BannerJson();
		String pageName = "banner/getlist";
		// Neither value is encoded, so type must already be query-safe.
		String params = "type="+ type +"&rid="+ rid;
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * 首页 取最新游记
	 * @return
	 */
	public CTripTravelNoteJson getHomeTravelnoter() {
		CTripTravelNoteJson jsonBean = new CTripTravelNoteJson();
		String pageName = "portal/travelnote";
		String params = "";
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 首页 取最新美文
	 * @return
	 */
	public CTripGroupItemJson getHomeCtripList() {
		CTripGroupItemJson jsonBean = new CTripGroupItemJson();
		String pageName = "portal/ctrip";
		String params = "";
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * 首页 取最热问答
	 * @return
	 */
	public RidersHelpDetailsJson getHomeRidersHelpList() {
		RidersHelpDetailsJson jsonBean = new RidersHelpDetailsJson();
		String pageName = "portal/answer";
		String params = "";
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * 首页 天气
	 * @return
	 */
	public WeatherJson getHomeWeather(String city) {
		WeatherJson jsonBean = new WeatherJson();
		String pageName = "portal/weather";
		// city is encoded but not checked for emptiness, so the request is sent whatever it holds.
		String params = "city="+ HttpUtil.UrlEncode(city) ;
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * 首页 雷电数据
	 * @return
	 */
	public LeiDataJson getHomeThundertrace() {
		LeiDataJson jsonBean = new LeiDataJson();
		String pageName = "portal/thundertrace";
		String params = "";
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * Like the other portal calls, it sends a GET with no parameters and has no failure branch of
	 * its own.
	 */
	public IWantShowJson getHomeIWantShow(){
		IWantShowJson jsonBean = new IWantShowJson();
		String pageName = "portal/myshow";
		String params = "";
		jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		return jsonBean;
	}

	/*
	 * 注册
	 * @mn 手机号
	 * @msg 密码
	 * @rnd 验证码
	 */
	public RegRespInfo Register(String mn, String msg, String rnd, String pn,
								String pncolor, int ptype, String rmn, String identity, String inviteCode) {
		RegRespInfo jsonBean = new RegRespInfo();
		// Only mn and msg are required. rnd, pn, the colour, the type, rmn, identity and
		// inviteCode are sent as passed.
		if (TextUtils.isEmpty(mn) || TextUtils.isEmpty(msg)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号或密码不能为空";
		} else {
			String pageName = "system/register108";
			// Only msg and pn are encoded. The other string values go in raw and ptype is an int.
			// The key for inviteCode is "invite_code".
			String params = "mn="+mn +"&msg="+ HttpUtil.UrlEncode(msg) +
					"&rnd=" + rnd + "&pn=" + HttpUtil.UrlEncode(pn) + "&pncolor=" + pncolor
					+ "&ptype=" + ptype + "&rmn=" + rmn + "&identity=" + identity + "&invite_code=" + inviteCode;
			// Sent with postJsonBean, unlike the lookups above that use getJsonBean.
			jsonBean = Common.postJsonBean(this.context, pageName, params, jsonBean);
		}

		return jsonBean;
	}


	/*
	 * 更新车牌号码[修改车牌]
	 * @pn 车牌号
	 * @pnColor 车牌颜色
	 * @ptype 车牌类型
	 */
	public BaseJson modifyCarPlate(String pn, int pnColor, int pType){
		BaseJson jsonBean = new BaseJson();
		String pageName = "ucenter/carno";
		// No validation. pn is encoded, while pnColor and pType are plain ints.
		String params = "pn="+ HttpUtil.UrlEncode(pn) +"&pncolor="+ pnColor +"&ptype="+ pType;
		return Common.postJsonBean(this.context, pageName, params, jsonBean);
	}


	/*
	 * 更新身份[修改身份]
	 *
	 */
	public BaseJson modifyIdentity(int identity){
		BaseJson jsonBean = new BaseJson();
		String pageName = "ucenter/identity";
		String params = "identity=" + identity;
		return Common.postJsonBean(this.context, pageName, params, jsonBean);
	}



	/*
	 * 登录
	 * @mn 手机号
	 * @msg 密码
	 */
	public LoginRespInfo Login(String mn, String msg) {
		LoginRespInfo jsonBean = new LoginRespInfo();
		// Both the number and the password must be non-empty before any request.
		if (TextUtils.isEmpty(mn) || TextUtils.isEmpty(msg)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号或密码不能为空";
		} else {
			String pageName = "system/dologin";
			// POST, with only the password URL-encoded.
			String params = "mn="+mn +"&msg="+ HttpUtil.UrlEncode(msg);
			jsonBean = Common.postJsonBean(this.context, pageName, params, jsonBean);
		}
		
		return jsonBean;
	}
	
	/**
	 * Sends the number and code by GET. Both must be non-empty, and neither is encoded.
	 */
	public BaseJson VerifyMNCode(String mn, String msg) {
		BaseJson jsonBean = new BaseJson();
		if (TextUtils.isEmpty(mn) || TextUtils.isEmpty(msg)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号或验证码不能为空";
		} else {
			String pageName = "system/validatemobile";
			String params = "mn="+mn +"&msg="+msg;
			jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		}
		
		return jsonBean;
	}

	public BaseJson VerifyMNCode2(String oldmn, String mn, String msg) {
		BaseJson jsonBean = new BaseJson();
		// oldmn is not checked and may be empty. msg travels under the key "rnd".
		if (TextUtils.isEmpty(mn) || TextUtils.isEmpty(msg)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号或验证码不能为空";
		} else {
			String pageName = "ucenter/mobile";
			String params = "oldmn=" + oldmn + "&mn="+mn +"&rnd="+msg;
			jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		}

		return jsonBean;
	}

	/*
	 * 发送短信验证码
	 * @param mn 手机号
	 */
	public BaseJson sendMNCode(String mn, int type) {
		BaseJson jsonBean = new BaseJson();

		// A type of 0 or below is replaced before the request, so sendMNCode(mn, 0) and
		// sendMNCode(mn, -1) both send "type=2".
		if(type <= 0){
			type = 2;
		}

		if (TextUtils.isEmpty(mn)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号不能为空";
		} else {
			String pageName = "system/sendcode";
			String params = "mn="+mn + "&type=" + type;
			jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		}
		
		return jsonBean;
	}

	/*
	 * 忘记密码
	 * @param mn 手机号
	 * @param newPwd 新密码
	 * @param rnd 手机验证码
	 */
	public BaseJson FogetPwd(String mn, String newPwd, String rnd) {
		BaseJson jsonBean = new BaseJson();
		// All three values are required. Any empty one stops the call with code 1.
		if (TextUtils.isEmpty(mn) || TextUtils.isEmpty(newPwd)  || TextUtils.isEmpty(rnd)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号，旧密码或验证码不能为空";
		} else {
			String pageName = "system/forgetpwd108";
			// POST. None of the three values is URL-encoded here.
			String params = "mn="+mn +"&newpwd="+newPwd+"&rnd="+rnd;
			jsonBean = Common.postJsonBean(this.context, pageName, params, jsonBean);
		}
		
		return jsonBean;
	}
	
	/**
	 * 修改密码
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 */
	public BaseJson ModifyPwd(String oldPwd, String newPwd){
		BaseJson jsonBean = new BaseJson();
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)  ) {
			jsonBean.code = 1;
			jsonBean.msg_err = "新密码或旧密码不能为空";
		} else {
			String pageName = "system/changepwd";
			// Both passwords are URL-encoded before the POST.
			String params = "oldpwd="+HttpUtil.UrlEncode(oldPwd) +"&newpwd="+ HttpUtil.UrlEncode(newPwd);
			jsonBean = Common.postJsonBean(this.context, pageName, params, jsonBean);
		}
		
		return jsonBean;
	}

	
	/*
	 * 当前手机号验证
	 * @param mobileNo 
	 */
	public BaseJson VerifyMobile(String mobileNo) {
		BaseJson jsonBean = new BaseJson();
		// Both operands are the same test, so this is a single emptiness check on mobileNo.
		if (TextUtils.isEmpty(mobileNo) || TextUtils.isEmpty(mobileNo)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号不能为空";
		} else {
			String pageName = "system/verifymobile";
			String params = "mn="+mobileNo;
			jsonBean = Common.getJsonBean(this.context, pageName, params, jsonBean);
		}
		
		return jsonBean;
	}
	/**
	 * 获取会员商家合作
	 * @param rid
	 * @return
	 */
	public BusinessCooperationJson getBusinessCooperation(int rid){
		BusinessCooperationJson  jsonBean = new BusinessCooperationJson();
		String pageName = "business/getlist";
		// iostype is fixed at 0, and rid is passed through unchecked.
		String params="rid=" + rid + "&iostype=" + 0;
		return Common.getJsonBean(this.context, pageName, params, jsonBean);
	}

	/**
	 * 获取最新公告
	 * @return
	 */
	public BaseJson getNewestNotify(){
		BaseJson jsonBean = new BaseJson();
		String pageName = "system/notify";
		String params="";
		// No parameters and no failure branch, so the result depends only on Common.
		return Common.getJsonBean(this.context, pageName, params, jsonBean);
	}

	/**
	 * 申请车牌修改
	 * @return
	 */
	public BaseJson applyModifyPlate(){
		BaseJson jsonBean = new BaseJson();
		String pageName = "ucenter/applyvehicle";
		String params="";
		// A GET with no parameters, even though the path is under ucenter.
		return Common.getJsonBean(this.context, pageName, params, jsonBean);
	}
}
