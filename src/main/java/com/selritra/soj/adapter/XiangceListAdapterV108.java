/*
 * Binds MyMemoryBean items into rows of layout_xiangce_item, and what a row shows and where it
 * leads depend on the item's datatype of 70, 80 or 16. getView recycles rows through ViewHolder,
 * and setViewControl resets each row and fills it with a date label, title, counters, text, image
 * thumbnails and an "amr" voice control. Voice playback goes through inherited
 * BaseVoiceListAdapter methods and is keyed by the item's dataid. One onClick dispatches on the
 * ViewClickHold tag: images open a picture gallery, the container opens a details screen chosen by
 * datatype, and the voice layout toggles the play checkbox.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;
import com.selritra.common.bean.usercneter.MyMemoryBean;
import com.selritra.common.util.DispUtil;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.R;
import com.selritra.soj.activites.ishow.IWantShowDetailsActivity;
import com.selritra.soj.activites.ridershelp.DetailsPagerActivity;
import com.selritra.soj.activites.roadstate.RoadStateDetailsActivity;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.NumberUtil;
import com.selritra.soj.view.AutoLayout;

import java.util.ArrayList;
import java.util.List;

public class XiangceListAdapterV108 extends BaseVoiceListAdapter<MyMemoryBean> implements View.OnClickListener {
    private static final String TAG = "xiangce";

    /**
     * Tag kinds stored in ViewClickHold.type and compared in onClick.
     */
    private static final int IMAGE_CLICK = 1;
    private static final int TYPENAME_CLICK = 2;
    private static final int VOICE_CLICK = 3;
    /**
     * Cleared and refilled on every image click before being wrapped in a PictureModal.
     */
    private List<String> picList = new ArrayList<String>();

    public XiangceListAdapterV108(Context context) {
        super(context);
    }

    /**
     * Views looked up once per inflated row and stored as the row's tag for reuse.
     */
    static final class ViewHolder {
        TextView roadtime;
        TextView title;
        TextView shareNum;
        TextView content;
        CheckBox commentcount;
        CheckBox mLike;
        AutoLayout mGallery;
        LinearLayout mVoiceLayout, mContainBg;
        CheckBox play_stop;
        TextView mVoiceSize;
    }

    /**
     * position is the item index; clickPosition counts image files only; playStop is set only on
     * voice tags so onClick can toggle that row's checkbox directly.
     */
    static final class ViewClickHold {
        public ViewClickHold(int position, int clickPosition, int type) {
            this.position = position;
            this.clickPosition = clickPosition;
            this.type = type;
        }

        int position, type, clickPosition;
        CheckBox playStop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when no recycled view is given; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_xiangce_item, null);
            holder = new ViewHolder();
            holder.roadtime = (TextView) convertView.findViewById(R.id.roadtime);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.title = (TextView) convertView.findViewById(R.id.typename);
            holder.shareNum = (TextView) convertView.findViewById(R.id.shareNum);
            holder.commentcount = (CheckBox) convertView.findViewById(R.id.commentcount);
            holder.mLike = (CheckBox) convertView.findViewById(R.id.like);
            holder.mGallery = (AutoLayout) convertView.findViewById(R.id.pics);
            // 图片，语音播放控制
            holder.mVoiceLayout = (LinearLayout) convertView.findViewById(R.id.voicelayout);
            holder.mContainBg = (LinearLayout) convertView.findViewById(R.id.contain_bg);
            holder.play_stop = (CheckBox) convertView.findViewById(R.id.play_stop);
            holder.mVoiceSize = (TextView) convertView.findViewById(R.id.voicesize);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        // Binding, including the reset of recycled rows, happens entirely in setViewControl.
        setViewControl(holder, position);
        return convertView;
    }

    private void setViewControl(final ViewHolder holder, final int position) {
        // Drops thumbnails left over from the item this recycled row showed before.
        if (holder.mGallery.getChildCount() > 0) holder.mGallery.removeAllViews();
        // Gallery, voice layout and content are hidden and are shown again only when the item has
        // data for them.
        changeSomeViewVisible(View.GONE, holder.mGallery, holder.mVoiceLayout, holder.content);
        final MyMemoryBean detail = items.get(position);
        String strRoadTime = "";
        Spannable spanRoadTime;
        String strYear = UDateTime.getDateForPattern("yyyy");
        context.getResources();
        // Same-year items get "dd" plus numberToUpper(mm) plus "月", with the part before the first
        // space at 16sp and the rest at 12sp; e.g. dd=5 makes "5" large. Other years get
        // "dd-mm-yy" at 12sp.
        if (strYear.equals(String.valueOf(detail.yy))) {
            strRoadTime = detail.dd + " " + NumberUtil.numberToUpper(detail.mm) + "月";
            int iStart = strRoadTime.indexOf(" ");
            spanRoadTime = new SpannableString(strRoadTime);
            spanRoadTime.setSpan(new AbsoluteSizeSpan(DispUtil.sp2px(context, 16)), 0, iStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanRoadTime.setSpan(new AbsoluteSizeSpan(DispUtil.sp2px(context, 12)), iStart, strRoadTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            strRoadTime = detail.dd + "-" + detail.mm + "-" + detail.yy;
            spanRoadTime = new SpannableString(strRoadTime);
            spanRoadTime.setSpan(new AbsoluteSizeSpan(DispUtil.sp2px(context, 12)), 0, strRoadTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.roadtime.setText(spanRoadTime);
        // The title is hidden when it is empty but still set, so a recycled row never shows the
        // previous item's title.
        if (TextUtils.isEmpty(detail.title)) {
            holder.title.setVisibility(View.GONE);
        } else holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(detail.title);

        ViewClickHold typeClickHold = new ViewClickHold(position, 0, TYPENAME_CLICK);
        holder.mContainBg.setTag(typeClickHold);
        holder.mContainBg.setOnClickListener(this);
        // Uses display_num as the number shown after the share label.
        holder.shareNum.setText(context.getString(R.string.xiangce_shareNum) + " " + detail.display_num);
        // For datatype 70 the like box shows solve state instead: is_solve 0 gives the not-solved
        // drawable and text, and any other value gives resolved. Datatypes 80 and 16 show the like
        // drawable with press_num.
        if (detail.datatype == 70) {
            int buttonDrawable = 0;
            String text = "";
            if (detail.is_solve == 0) {
                buttonDrawable = R.drawable.memory_nosolved;
                text = context.getString(R.string.ridershelp_nosolved);
            } else {
                buttonDrawable = R.drawable.memory_resolved;
                text = context.getString(R.string.ridershelp_resolved);
            }
            holder.mLike.setButtonDrawable(buttonDrawable);
            holder.mLike.setText(text);

        } else if (detail.datatype == 80) {
            int buttonDrawable = R.drawable.like;
            holder.mLike.setButtonDrawable(buttonDrawable);
            holder.mLike.setText(detail.press_num + "");
        } else if (detail.datatype == 16) {

            int buttonDrawable = R.drawable.like;
            holder.mLike.setButtonDrawable(buttonDrawable);
            holder.mLike.setText(detail.press_num + "");

        }
        // Appending "" turns the count into text rather than a resource id.
        holder.commentcount.setText(detail.discuss_num + "");
        if (!TextUtils.isEmpty(detail.content)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(detail.content);
        }

        if (detail.file_ld != null && detail.file_ld.size() > 0) {
            // index counts image files only, matching the order in which onClick rebuilds picList,
            // so clickPosition picks the tapped picture.
            int index = 0;
            for (int i = 0; i < detail.file_ld.size(); i++) {
                final RidersHelpMediaFile rsf = detail.file_ld.get(i);
                // With several "amr" files, later ones overwrite the tag, the size and the
                // listener, so the last one is the one bound.
                if ("amr".equals(rsf.type)) {
                    holder.mVoiceLayout.setVisibility(View.VISIBLE);
                    holder.mVoiceSize.setText(rsf.size + "  '");
                    ViewClickHold clickVoiceHold = new ViewClickHold(position, 0, VOICE_CLICK);
                    // The checkbox is kept on the tag so a click on the layout can toggle it
                    // without searching the view tree.
                    clickVoiceHold.playStop = holder.play_stop;
                    holder.mVoiceLayout.setTag(clickVoiceHold);
                    holder.mVoiceLayout.setOnClickListener(this);
                    // Called with the item's dataid before the new listener is attached.
                    bindPlayState(holder.play_stop, detail.dataid);
                    holder.play_stop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                            // Checking the box resolves the file URL and passes it, with dataid
                            // and the box, to the inherited play handler; unchecking calls
                            // stopPlayVoice2.
                            if (isChecked) {
                                String voiceUrl = ImgAdo.getRoadStateFile(context, rsf.fileurl, 0);
                                voicePlayClickListener(detail.dataid, voiceUrl, holder.play_stop);
                            } else {
                                stopPlayVoice2();
                            }
                        }
                    });
                } else if ("image".equals(rsf.type)) {
                    holder.mGallery.setVisibility(View.VISIBLE);
                    // Row thumbnails resolve the URL with flag 0, while the gallery in onClick
                    // uses flag 1.
                    String imageUrl = ImgAdo.getRoadStateFile(context, rsf.fileurl, 0);
                    View view = makeImageView(imageUrl);
                    view.setOnClickListener(this);
                    holder.mGallery.addView(view);
                    ViewClickHold clickHold = new ViewClickHold(position, index, IMAGE_CLICK);
                    view.setTag(clickHold);
                    index++;
                }
            }
        }
    }

    /**
     * Sets the given visibility on each view, skipping a null array and null entries.
     */
    private void changeSomeViewVisible(int gone, View... view) {
        if (view != null) {
            for (int i = 0; i < view.length; i++) {
                if (view[i] != null) view[i].setVisibility(gone);
            }
        }
    }

    /**
     * Inflates one rs_img cell and loads the URL through the inherited setImage.
     */
    private View makeImageView(String imageUrl) {
        View v = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        setImage(img, imageUrl);
        return v;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Views without a ViewClickHold tag are ignored.
        if (v.getTag() instanceof ViewClickHold) {
            ViewClickHold viewClickHold = (ViewClickHold) v.getTag();
            if (viewClickHold.type == IMAGE_CLICK) {
                // Rebuilt from only the clicked item's image files, so the gallery opens at
                // clickPosition among that item's pictures.
                picList.clear();
                for (int i = 0; i < items.get(viewClickHold.position).file_ld.size(); i++) {
                    final RidersHelpMediaFile rsf = items.get(viewClickHold.position).file_ld.get(i);
                    if ("image".equals(rsf.type)) {
                        String imageUrl = ImgAdo.getRoadStateFile(context, rsf.fileurl, 1);
                        picList.add(imageUrl);
                    }
                }
                PictureModal modal = new PictureModal("", picList);
                modal.setiPosition(viewClickHold.clickPosition);
                Bundle data = new Bundle();
                data.putSerializable("galleryList", modal);
                redirectActivity(PictureViewActivity.class, data);
            }
            if (viewClickHold.type == TYPENAME_CLICK) {
                Bundle data = new Bundle();
                // datatype 80 opens road state details with dataid as "reportid"; 70 opens the
                // question pager with dataid, content and title; 16 opens the show details with
                // dataid as "recid". Any other datatype opens nothing.
                if (items.get(viewClickHold.position).datatype == 80) {
                    data.putInt("reportid", items.get(viewClickHold.position).dataid);
                    redirectActivity(RoadStateDetailsActivity.class, data);
                } else if (items.get(viewClickHold.position).datatype == 70) {
                    data.putInt("questionId", items.get(viewClickHold.position).dataid);
                    data.putSerializable("beanContent", items.get(viewClickHold.position).content);
                    data.putSerializable("beanTitle", items.get(viewClickHold.position).title);
                    redirectActivity(DetailsPagerActivity.class, data);
                } else if (items.get(viewClickHold.position).datatype == 16) {
                    data.putInt("recid", items.get(viewClickHold.position).dataid);
                    redirectActivity(IWantShowDetailsActivity.class, data);
                }
            }
            if (viewClickHold.type == VOICE_CLICK) {
                //判断语音当前状态是否是播放中(若开始播放则为true)
                if (viewClickHold.playStop.isChecked()) {
                    viewClickHold.playStop.setChecked(false);
                } else {
                    // The checkbox listener starts playback, keyed by dataid.
                    viewClickHold.playStop.setChecked(true);
                }
            }
        }
    }

}
