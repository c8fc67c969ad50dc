/*
 * Builds image URLs and local storage paths, and downloads images to disk. The uid-based Down
 * loads a bitmap synchronously through Universal Image Loader and writes it to the path from
 * SetIconImgPath. GetIconImgPath reports that same path once the file exists. The URL builders
 * append the current user's token from UserBean, and the path builders all point under sog/img on
 * the external card path.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selritra.common.Constant;
import com.selritra.common.bean.UserBean;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.UFile;
import com.selritra.soj.utils.ZXHLog;

import java.io.File;

public class ImgAdo {
	
	Context context = null;

	public ImgAdo(Context context)
	{
		this.context = context;
	}
	public Boolean Down(int uid,String img_url)
	{
		if(uid<=0) return false;
		if(TextUtils.isEmpty(img_url)) return false;
		// Relative URLs are resolved against Constant.IMG_URL; absolute http or https URLs are
		// used as they are.
		if(!img_url.startsWith("http://") && !img_url.startsWith("https://")) img_url = Constant.IMG_URL + img_url;
		ZXHLog.v("DBUserMsg",img_url);
		// loadImageSync blocks the calling thread until the bitmap loads or fails; a null result
		// means failure and returns false.
		Bitmap bit=ImageLoader.getInstance().loadImageSync(img_url);
		if(bit==null) return false;		
		String img_path = SetIconImgPath(uid);
		return UFile.bitmapToFile(bit, img_path);
	}
	
	public Boolean Down(String img_path,String img_url)
	{
		if(TextUtils.isEmpty(img_path)) return false;
		if(TextUtils.isEmpty(img_url)) return false;
		Bitmap bit=ImageLoader.getInstance().loadImageSync(img_url);
		if(bit==null) return false;		
		return UFile.bitmapToFile(bit, img_path);
	}
	
	public static String GetImgUrl(Context context,String img_id,int is_original)
	{
		if(TextUtils.isEmpty(img_id)) return "";
		
		String url = Common.UrlPrefix + "media/upload?";
		String params = "media_id=" + img_id + "&is_original=" + is_original;
		url += HttpUtil.getParams(params);
		url += "&access_token=" + UserBean.GetToken(context);
		return url;
	}
	
	/**
	 * Unlike GetImgUrl, this adds no prefix, so img_id must already hold the base URL and first
	 * query part. For example "u?media_id=5" with is_original 0 gives
	 * "u?media_id=5&is_original=0&access_token=" followed by the token.
	 */
	public static String GetImgUrl2(Context context,String img_id,int is_original)
	{
		if(TextUtils.isEmpty(img_id)) return "";
		
		String url = "";
		String params = img_id + "&is_original=" + is_original;
		url += params;
		url += "&access_token=" + UserBean.GetToken(context);
		return url;
	}
	
	public static String GetImgPath(String img_id ,String img_name,int is_original)
	{
		if(TextUtils.isEmpty(img_id)) return "";
		if(TextUtils.isEmpty(img_name)) return "";
		String img_path = UFile.getExCardPath() + "/sog/img/";
		// is_original 1 selects the act subfolder: id 42 with name jpg gives sog/img/act/42.jpg,
		// and any other value gives sog/img/42.jpg.
		if(is_original == 1)
		{
			img_path += "act/";
		}		
		img_path += img_id + "." + img_name;
		return img_path;
	}
	
	public static String GetIconImgPath(int uid)
	{
		if(uid<=0) return "";
		String img_path = UFile.getExCardPath() + "/sog/img/icon/";
		img_path += uid + ".jpg";
		File file = new File(img_path);
		// Returning empty when the file is absent lets callers tell a stored icon from none;
		// SetIconImgPath builds the same path without checking.
		if(file.exists())
			return img_path;
		else
			return "";
	}
	
	public String SetIconImgPath(int uid)
	{
		if(uid<=0) return "";
		String img_path = UFile.getExCardPath() + "/sog/img/icon/";
		img_path += uid + ".jpg";
		return img_path;
	}
	
	public static String getRoadStateFile(Context context, String img_id ,int is_original)
	{
		if(TextUtils.isEmpty(img_id)) return "";
		
		String url = Common.UrlPrefix + img_id;
		url += HttpUtil.getParams("&is_original=" + is_original);
		url += "&access_token=" + UserBean.GetToken(context);
		return url;
	}
}
