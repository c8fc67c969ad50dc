/*
 * Binds each help-request item to a recycled row view, filling in title, reward, text, author,
 * place, time with solve status and comment count, and showing or hiding icons for pictures, top
 * position and gender. The item's file list is scanned by type to decide whether the picture icon
 * and the voice controls appear. The voice CheckBox then passes play and stop to the base
 * adapter's voice methods. Views are looked up once per inflated row and kept in a ViewHolder
 * stored as the row's tag.
 */
package com.selritra.soj.activites.ridershelp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseVoiceListAdapter;
import com.selritra.soj.constan.SOG;

import java.util.List;

/**
 * 车友互助列表适配器
 */
public class RidersHelpAdapter extends BaseVoiceListAdapter<RidersHelpDetailsBean> {

	public RidersHelpAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			// Inflating with a null parent drops the root element's layout_* attributes from the
			// XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.ridershelp_item, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.ridershelp_title);
			vh.dashang = (TextView) convertView.findViewById(R.id.ridershelp_dashang);
			vh.content = (TextView) convertView.findViewById(R.id.ridershelp_content);
			vh.name = (TextView) convertView.findViewById(R.id.ridershelp_name);
			vh.location = (TextView) convertView.findViewById(R.id.ridershelp_location);
			vh.time = (TextView) convertView.findViewById(R.id.ridershelp_time);
			vh.commentCount = (TextView) convertView.findViewById(R.id.ridershelp_commentcount);
			vh.hasPic = (ImageView) convertView.findViewById(R.id.ridershelp_haspic);
			vh.isHot = (ImageView) convertView.findViewById(R.id.ridershelp_ishot);
			vh.isLady = (ImageView) convertView.findViewById(R.id.ridershelp_islady);
			// 若包含音频则显示的声音控件
			vh.play_stop = (CheckBox) convertView.findViewById(R.id.play_stop);
			vh.voiceLength = (TextView) convertView.findViewById(R.id.voicesize);
			vh.voiceLayout = (View) convertView.findViewById(R.id.voicelayout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final RidersHelpDetailsBean bean = items.get(position);
		
		try {
			//若包含图片则显示图片
			final boolean isShowPicIcon = isContainSomeFile(bean.file_ld, "image");
			if (isShowPicIcon) {
				vh.hasPic.setVisibility(View.VISIBLE);
			}
			else {
				vh.hasPic.setVisibility(View.GONE);
			}
			//设置标题
			vh.title.setText(bean.title);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		//若问题排在最前的10个则显示热的图标
		if (position < 10) {
			vh.isHot.setVisibility(View.VISIBLE);
		}
		else {
			vh.isHot.setVisibility(View.GONE);
		}
		//若是女性则显示女的图标
		if (bean.gender == 1) {
			vh.isLady.setVisibility(View.GONE);
		}
		else {
			vh.isLady.setVisibility(View.VISIBLE);
		}
		//显示打赏积分
		vh.dashang.setText(SOG.Point.parsePoint(bean.tipstype) + " " + bean.tipsnum);
		//显示内容文字
		if (!TextUtils.isEmpty(bean.content)) {
			vh.content.setVisibility(View.VISIBLE);
			vh.content.setText(bean.content);
		}
		else {
			vh.content.setVisibility(View.GONE);
		}
		//若包含音频文件则显示音频控件
		final boolean isShowVoice = isContainSomeFile(bean.file_ld, "amr");
		if (isShowVoice) {
			vh.voiceLayout.setVisibility(View.VISIBLE);
			// getAmrInFileList uses the same equals("amr") test as isShowVoice, so inside this
			// branch it finds a file and amrFile is not null when the listener later reads
			// fileurl; for a size of 12 the label reads "12 '".
			final RidersHelpMediaFile amrFile = getAmrInFileList(bean.file_ld);
			if (amrFile != null) {
				vh.voiceLength.setText(amrFile.size + " '");
			}
			//处理播放语音事件
			final CheckBox ps = vh.play_stop;
			// The listener is replaced on every bind, so a recycled row's CheckBox never keeps the
			// callback, question id or URL of the item it showed before.
			bindPlayState(vh.play_stop, bean.questionid);
			vh.play_stop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					//开始播放
					if (isChecked) {
						final String voiceUrl = ImgAdo.getRoadStateFile(context, amrFile.fileurl, 0);
						voicePlayClickListener(bean.questionid, voiceUrl, ps);
					}
					else {
						stopPlayVoice2();
					}
				}
			});
		}
		else {
			vh.voiceLayout.setVisibility(View.GONE);
			// Clearing the listener stops a recycled row with a hidden voice layout from starting
			// or stopping playback for an earlier item.
			vh.play_stop.setOnCheckedChangeListener(null);
		}
		//昵称
		vh.name.setText(bean.nick_name);
		//地址
		vh.location.setText(bean.locate);
		//时间
		String s;
		// is_solve 0 and 1 map to unsolved and solved; any other value, such as 2 or -1, shows the
		// ended label, appended to tm after two spaces.
		if(bean.is_solve==0){
			s="未解决";
		}else if(bean.is_solve==1){
			s="已解决";
		}else{
			s="结束";
		}
		vh.time.setText(bean.tm+"  "+s);
		//评论数
		vh.commentCount.setText(""+bean.discuss_num);

		return convertView;
	}
	
	/**
	 * 判断是否是包含此格式的文件
	 * @param list 文件列表
	 * @param fileType 文件类型
	 * @return 是否包含
	 */
	private boolean isContainSomeFile(List<RidersHelpMediaFile> list, String fileType) {
		boolean result = false;
		for (RidersHelpMediaFile bean : list) {
			if (bean.type.equals(fileType)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 获取amr文件格式的音频对象
	 * @param list 文件列表
	 * @return 第一个amr文件，没有则为null
	 */
	private RidersHelpMediaFile getAmrInFileList(List<RidersHelpMediaFile> list) {
		RidersHelpMediaFile result = null;
		for (RidersHelpMediaFile bean : list) {
			if (bean.type.equals("amr")) {
				result = bean;
				break;
			}
		}
		return result;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated; recycled
	 * rows get the holder back through getTag.
	 */
	class ViewHolder {
		private TextView commentCount;
		private ImageView isLady;
		private ImageView isHot;
		private ImageView hasPic;
		private TextView time;
		private TextView location;
		private TextView name;
		private TextView content;
		private TextView dashang;
		private TextView title;
		// 声音控件
		private CheckBox play_stop;
		private TextView voiceLength;
		private View voiceLayout;
	}
	
}
