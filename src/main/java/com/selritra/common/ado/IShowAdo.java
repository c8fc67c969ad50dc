/*
 * Wraps the server's myshow endpoints: posting an entry with location, text, an optional voice
 * file and images, paging the entry list, fetching keyword suggestions, and deleting or liking an
 * entry by id. Every method builds a page name and parameters, then passes them with the stored
 * Context and a new result bean to a Common helper, returning the bean that helper gives back.
 * Only the posting method checks anything locally, and it fails before any network call if a
 * chosen file is missing.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.ishow.IShowListJson;
import com.selritra.common.bean.ishow.IShowPlaceRecommendedJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * I秀接口
 */
public class IShowAdo
{
	private Context mContext = null;

	public IShowAdo(Context context)
	{
		mContext = context;
	}

	/**
	 * Checks the files before building any parameters, so a missing file returns code 1 with
	 * msg_err and nothing is sent. The voice file goes first in the upload list, then the images
	 * in argument order. The error message counts images from 1, so a missing images[1] reports
	 * image 2. locate is dereferenced, so it must not be null.
	 */
	public BaseJson reportIShowTable(LocateBaseInfo locate,String title,String content,String voice,int timecount,String... images)
	{
		BaseJson jsonBean = new BaseJson();
		List<File> list = new ArrayList<File>();
		if(!TextUtils.isEmpty(voice))
		{
			File file = new File(voice);
			if(!file.exists())
			{
				jsonBean.code = 1;
				jsonBean.msg_err ="选择语音不存在！";
				return jsonBean;
			}
			list.add(file);
		}
		if(images!=null && images.length>0)
		{
			for(int i=0;i<images.length;i++)
			{
				File file = new File(images[i]);
				if(!file.exists())
				{
					jsonBean.code = 1;
					jsonBean.msg_err ="选择第"+(i+1)+"张图片不存在！";
					return jsonBean;
				}
				list.add(file);
			}
		}
		String pageName="myshow/add";
		Map<String, String> params=new HashMap<String, String>();
		params.put("lng", ""+locate.lng);
		params.put("lat", ""+locate.lat);
		params.put("province", locate.province);
		params.put("city", locate.city);
		params.put("district", locate.district);
		params.put("street", locate.street);
		params.put("title", title);
		params.put("content", content);
		// timecount is sent under the key size.
		params.put("size", ""+timecount);
		jsonBean=Common.postFileJsonBean(mContext, pageName, params, list, jsonBean, "file");
		return jsonBean;
	}

	public IShowListJson getIShowList(String placename,double lat, double lng,int page_cur,int page_size,int noid)
	{
		IShowListJson jsonBean = new IShowListJson();
		String pageName="myshow/getlist";
		StringBuffer sb=new StringBuffer();
		sb.append("keyword=%s&");
		sb.append("lat=%s&");
		sb.append("lng=%s&");
		sb.append("page_cur=%s&");
		sb.append("page_size=%s&");
		sb.append("maxid=%s");
		// Only placename is URL-encoded; the numbers go out as plain strings, and noid is sent as
		// maxid. For example page_cur 1, page_size 20 and noid 0 give a string ending in
		// page_cur=1&page_size=20&maxid=0.
		String params=String.format(sb.toString(),HttpUtil.UrlEncode(placename),lat+"",lng+"",page_cur+"",page_size+"",noid+"");
		jsonBean=Common.getJsonBean(mContext,pageName,params, jsonBean);
		return jsonBean;
	}

	public IShowPlaceRecommendedJson getPlaceRecommendedList(String content)
	{
		IShowPlaceRecommendedJson jsonBean = new IShowPlaceRecommendedJson();
		String pageName="myshow/keywords";
		String params="key="+HttpUtil.UrlEncode(content);
		jsonBean=Common.getJsonBean(mContext,pageName,params, jsonBean);
		return jsonBean;
	}
	
	public BaseJson deleteItem(int id)
	{
		BaseJson jsonBean = new BaseJson();
		String pageName="myshow/del";
		String params="recid="+id;
		jsonBean=Common.getJsonBean(mContext,pageName,params, jsonBean);
		return jsonBean;
	}
	
	public BaseJson likeItem(int id)
	{
		BaseJson jsonBean = new BaseJson();
		String pageName="myshow/press";
		String params="recid="+id;
		jsonBean=Common.postJsonBean(mContext,pageName,params, jsonBean);
		return jsonBean;
	}
}
