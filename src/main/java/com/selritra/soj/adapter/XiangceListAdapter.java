/*
 * Binds a list of RoadStateDetails into rows of layout_xiangce_item, each showing a date label,
 * type name, counters, optional text, a strip of image thumbnails and one voice control. getView
 * recycles rows through ViewHolder and hands each row to setViewControl, which first resets it and
 * then fills it from items at that position. Clicks all go to one onClick, which reads the
 * ViewClickHold tag to tell an image, the type-name container and the voice layout apart. All rows
 * share one VoicePlayUtil and one VoiceUtilListener, whose mPlayStop field records which row's
 * checkbox mirrors the playback state.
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
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.common.util.DispUtil;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.R;
import com.selritra.soj.activites.roadstate.RoadStateDetailsActivity;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.NumberUtil;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

public class XiangceListAdapter extends BaseImageAdapter<RoadStateDetails> implements View.OnClickListener {
    private static final String TAG = "xiangce";

    /**
     * Tag kinds stored in ViewClickHold.type and compared in onClick to choose the click action.
     */
    private static final int IMAGE_CLICK = 1;
    private static final int TYPENAME_CLICK = 2;
    private static final int VOICE_CLICK = 3;
    /**
     * Reused for every image click: it is cleared and rebuilt from the clicked item before being
     * handed to PictureModal.
     */
    private List<String> picList = new ArrayList<String>();
    private VoicePlayUtil mVoicePlayUtil;
    private VoiceUtilListener voiceListener;

    /**
     * The listener is built first because the player takes it in its constructor, so both live as
     * long as the adapter.
     */
    public XiangceListAdapter(Context context, List<RoadStateDetails> RoadStateDetails) {
        super(context, RoadStateDetails);
        voiceListener = new VoiceUtilListener();
        mVoicePlayUtil = new VoicePlayUtil(voiceListener);
    }

    /**
     * Returns 0 while items is null; otherwise position must be a valid index into items.
     */
    public int getReportId(int position) {
        if (items == null) return 0;
        return items.get(position).reportid;
    }

    /**
     * Views looked up once per inflated row and kept as the row's tag, so recycled rows skip
     * findViewById.
     */
    static final class ViewHolder {
        TextView roadtime;
        TextView typename;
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
     * position is the item index; clickPosition counts image files only and stays 0 for other
     * kinds; voiceUrl is set only on voice tags.
     */
    static final class ViewClickHold {
        public ViewClickHold(int position, int clickPosition, int type) {
            this.position = position;
            this.clickPosition = clickPosition;
            this.type = type;
        }

        int position, type, clickPosition;
        String voiceUrl;
    }

    /**
     * Mirrors player callbacks onto mPlayStop: start and play check the box, while pause, stop and
     * completion uncheck it. mPlayStop is null whenever no visible row owns playback, so every
     * callback guards against null.
     */
    static final class VoiceUtilListener implements VoicePlayUtil.VoicePlayListener {
        CheckBox mPlayStop;

        public void setPlayStop(View playStop) {
            mPlayStop = (CheckBox) playStop;
        }

        @Override
        public void onStartPlay() {
            if (mPlayStop != null) mPlayStop.setChecked(true);
        }

        @Override
        public void onPausePlay() {
            if (mPlayStop != null) mPlayStop.setChecked(false);
        }

        @Override
        public void onNothingPlay() {
        }

        @Override
        public void onStop() {
            if (mPlayStop != null) mPlayStop.setChecked(false);
        }

        @Override
        public void onPlayComplete() {
            if (mPlayStop != null) mPlayStop.setChecked(false);
        }

        @Override
        public void onPlay() {
            if (mPlayStop != null) mPlayStop.setChecked(true);
        }
    }

    /**
     * Stops the single shared player, whichever row started it.
     */
    public void stopPlay() {
        mVoicePlayUtil.stop();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when there is no view to recycle; otherwise the cached ViewHolder is taken
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_xiangce_item, null);
            holder = new ViewHolder();
            holder.roadtime = (TextView) convertView.findViewById(R.id.roadtime);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.typename = (TextView) convertView.findViewById(R.id.typename);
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
        // All binding happens here, including the reset, so a recycled row never keeps data from
        // its previous item.
        setViewControl(holder, position);
        return convertView;
    }

    private void setViewControl(final ViewHolder holder, final int position) {
        // A recycled row may still hold another item's thumbnails.
        if (holder.mGallery.getChildCount() > 0) holder.mGallery.removeAllViews();
        // The old listener is detached first so that the setChecked(false) below does not call
        // mVoicePlayUtil.stop() for audio that is still playing.
        holder.play_stop.setOnCheckedChangeListener(null);
        // If this box was the one mirroring playback, it is released so callbacks for the old item
        // cannot tick the box now showing a different item.
        if (voiceListener.mPlayStop == holder.play_stop) voiceListener.mPlayStop = null;
        holder.play_stop.setChecked(false);
        // Gallery, voice layout and content start hidden and are shown again only if this item has
        // data for them.
        changeSomeViewVisible(View.GONE, holder.mGallery, holder.mVoiceLayout, holder.content);
        final RoadStateDetails detail = items.get(position);
        String strRoadTime = "";
        Spannable spanRoadTime;
        String strYear = UDateTime.getDateForPattern("yyyy");
        context.getResources();
        // Compares the current year, formatted as "yyyy", with detail.yy. For dd=5 and mm=3 the
        // label is "5 " plus numberToUpper(3) plus "月"; iStart is 1, so "5" is drawn at 16sp and
        // the rest at 12sp.
        if (strYear.equals(String.valueOf(detail.yy))) {
            strRoadTime = detail.dd + " " + NumberUtil.numberToUpper(detail.mm) + "月";
            int iStart = strRoadTime.indexOf(" ");
            spanRoadTime = new SpannableString(strRoadTime);
            spanRoadTime.setSpan(new AbsoluteSizeSpan(DispUtil.sp2px(context, 16)), 0, iStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanRoadTime.setSpan(new AbsoluteSizeSpan(DispUtil.sp2px(context, 12)), iStart, strRoadTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Other years get "dd-mm-yy" at 12sp throughout, e.g. dd=5, mm=3 gives "5-3-" followed
            // by the year.
            strRoadTime = detail.dd + "-" + detail.mm + "-" + detail.yy;
            spanRoadTime = new SpannableString(strRoadTime);
            spanRoadTime.setSpan(new AbsoluteSizeSpan(DispUtil.sp2px(context, 12)), 0, strRoadTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.roadtime.setText(spanRoadTime);
        holder.typename.setText(detail.typename);

        // The whole container carries a TYPENAME_CLICK tag, so tapping it opens this item's
        // details.
        ViewClickHold typeClickHold = new ViewClickHold(position, 0, TYPENAME_CLICK);
        holder.mContainBg.setTag(typeClickHold);
        holder.mContainBg.setOnClickListener(this);
        holder.shareNum.setText(context.getString(R.string.xiangce_shareNum) + " " + detail.share_num);
        // Appending "" makes the counts text; an int passed to setText would be read as a string
        // resource id.
        holder.mLike.setText(detail.press_num + "");
        holder.commentcount.setText(detail.discuss_num + "");

        if (!TextUtils.isEmpty(detail.content)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(detail.content);
        }

        if (detail.file_ld != null && detail.file_ld.size() > 0) {
            // index counts image files only, in list order, which is the same order onClick uses
            // to build picList, so clickPosition selects the tapped picture.
            int index = 0;
            for (int i = 0; i < detail.file_ld.size(); i++) {
                final RoadStateFile rsf = detail.file_ld.get(i);
                // If several files are "amr", each pass overwrites the tag, the size and the
                // listener, so the last one found is the one played.
                if ("amr".equals(rsf.file_type)) {
                    holder.mVoiceLayout.setVisibility(View.VISIBLE);
                    holder.mVoiceSize.setText(rsf.size + "  '");
                    ViewClickHold clickVoiceHold = new ViewClickHold(position, 0, VOICE_CLICK);
                    clickVoiceHold.voiceUrl = rsf.fileurl;
                    holder.mVoiceLayout.setTag(clickVoiceHold);
                    holder.mVoiceLayout.setOnClickListener(this);
                    holder.play_stop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                            // Keeps at most one box checked. The previous box is unchecked, and
                            // its own listener stops the shared player; the field is nulled first
                            // so that any callback arriving meanwhile finds no box. Only then is
                            // this box registered and the new URL queued with addRecord.
                            if (isChecked) {
                                String voiceUrl = ImgAdo.getRoadStateFile(context, rsf.fileurl, 0);
                                CheckBox previous = voiceListener.mPlayStop;
                                voiceListener.mPlayStop = null;
                                if (previous != null && previous != v) previous.setChecked(false);
                                voiceListener.setPlayStop(v);
                                mVoicePlayUtil.addRecord(voiceUrl);
                            } else {
                                // Runs when the user unchecks the box and also when another row's
                                // start unchecks it.
                                mVoicePlayUtil.stop();
                            }
                        }
                    });
                } else if ("image".equals(rsf.file_type)) {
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
     * Applies the given visibility to each view, skipping a null array and null entries.
     */
    private void changeSomeViewVisible(int gone, View... view) {
        if (view != null) {
            for (int i = 0; i < view.length; i++) {
                if (view[i] != null) view[i].setVisibility(gone);
            }
        }
    }

    /**
     * Inflates one rs_img cell and loads the URL into it through the inherited setImage.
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
                // The list is rebuilt from the clicked item's image files each time, so the
                // gallery shows only that item's pictures and opens at clickPosition.
                picList.clear();
                for (int i = 0; i < items.get(viewClickHold.position).file_ld.size(); i++) {
                    final RoadStateFile rsf = items.get(viewClickHold.position).file_ld.get(i);
                    if ("image".equals(rsf.file_type)) {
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
                // The details screen receives the item's reportid under the key "reportid".
                data.putInt("reportid", items.get(viewClickHold.position).reportid);
                redirectActivity(RoadStateDetailsActivity.class, data);
            }
            if (viewClickHold.type == VOICE_CLICK) {
                // The tag is on the voice layout, so the checkbox is found inside it; toggling the
                // box lets its listener start or stop playback.
                LinearLayout voiceLayout = (LinearLayout) v;
                CheckBox playStop = (CheckBox) voiceLayout.findViewById(R.id.play_stop);
                playStop.setChecked(!playStop.isChecked());
            }
        }
    }
}
