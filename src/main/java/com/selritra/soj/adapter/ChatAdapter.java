/*
 * Binds a list of chat messages to rows of one shared layout that holds a received bubble, a sent
 * bubble and a centred notice line, showing only the parts each message needs. getView reuses a
 * ViewHolder kept in the row's tag and first hides every section, because rows are recycled. It
 * then picks a side from the message's ismy value and a body from its mct type. Content taps are
 * wrapped in ContentClickListener and, like head taps, are forwarded to the
 * OnChatContentClickListener given at construction, which does the actual viewing or playback.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.R;

import java.util.List;

public class ChatAdapter extends BaseImageAdapter<ChatMsgInfo> {

	/**
	 * Receives content, head and long-press events; it may be null, and then every click handler
	 * does nothing.
	 */
	private OnChatContentClickListener onChatContentClickListener;

	/**
	 * Universal Image Loader settings: a placeholder while loading, an error icon for an empty URI
	 * or a failure, memory and disc caching, exact scaling, corners rounded with radius 12, and
	 * RGB_565 bitmaps at two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_image_icon) // resource
																// or drawable
			.showImageForEmptyUri(R.drawable.loading_image_error_icon) // resource
																		// or
																		// drawable
			.showImageOnFail(R.drawable.loading_image_error_icon) // resource
																	// or
																	// drawable
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(12))
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.build();

	public ChatAdapter(Context context, OnChatContentClickListener onChatContentClickListener) {
		super(context);
		this.onChatContentClickListener = onChatContentClickListener;
	}

	public ChatAdapter(Context context, OnChatContentClickListener onChatContentClickListener, List<ChatMsgInfo> items) {
		super(context, items);
		this.onChatContentClickListener = onChatContentClickListener;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// A null convertView means a fresh row, so the layout is inflated and its views are looked
		// up once and cached in the tag; a recycled row reuses that holder.
		ViewHolder vh = null;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_chat, null);
			vh.find(v);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		// Every section is reset to GONE first, so a recycled row that last showed, for example, a
		// sent image does not carry that bubble into a received text message.
		vh.hideAllLayout();

		final ChatMsgInfo chatBean = items.get(position);
		if (chatBean != null) {
			// ismy picks the side: negative for received, positive for sent, and zero for a notice
			// line whose text is the message itself.
			vh.showMsgLayout(chatBean.ismy);

			if (chatBean.ismy == 0) {
				vh.notify_msg.setText(chatBean.msg);
			} else {

				// For real messages the notice line doubles as a time header: the first row always
				// shows one, and later rows show one only when UDateTime.inFiveMinute returns
				// false for the previous and current timestamps.
				if (position == 0) {
					vh.notifyLayout.setVisibility(View.VISIBLE);
					String time = UDateTime.getMonthDayTime(chatBean.tm);
					vh.notify_msg.setText(time);
				} else if (position < items.size()) {
					// Position is at least 1 here, so the previous item exists.
					ChatMsgInfo cb2 = items.get(position - 1);
					boolean isInFiveMinute = UDateTime.inFiveMinute(cb2.tm,
							chatBean.tm);
					if (!isInFiveMinute) {
						vh.notifyLayout.setVisibility(View.VISIBLE);
						// tm is multiplied by 1000L with long arithmetic, so a seconds value such
						// as 1,500,000,000 becomes 1,500,000,000,000 without overflowing int.
						String time = UDateTime
								.getMonthDayTime(chatBean.tm * 1000L);
						vh.notify_msg.setText(time);
					}

				} else if (position == items.size() - 1) {
					ChatMsgInfo cb2 = items.get(position - 1);
					boolean isInFiveMinute = UDateTime.inFiveMinute(cb2.tm,
							chatBean.tm);

					if (!isInFiveMinute) {
						vh.notifyLayout.setVisibility(View.VISIBLE);
						String time = UDateTime
								.getMonthDayTime(chatBean.tm * 1000L);
						vh.notify_msg.setText(time);

					}

				}

				if (chatBean.ismy < 0) {

					// Clears any icon that a recycled voice row left on the tip; only an unheard
					// voice message puts one back below.
					vh.receive_tip.setCompoundDrawables(null, null, null, null);
					ContentClickListener contentClickListener = null;
					// Only "image", "text" and "voice" bodies are handled; any other mct leaves
					// every bubble hidden but still binds the head, distance and name.
					if (chatBean.mct.equals("image")) {
						// The stored msg is turned into a loadable URL, and the click listener
						// passes on that URL rather than the raw msg.
						String imageUrl = ImgAdo.GetImgUrl2(context,
								chatBean.msg, 0);
						setImage(vh.receive_img, imageUrl);
						vh.receive_imgLayout.setVisibility(View.VISIBLE);
						contentClickListener = new ContentClickListener(
								chatBean.ismy, chatBean.rid, position, "image", imageUrl,
								null, null, null);
						vh.receive_img.setOnClickListener(contentClickListener);
					} else if (chatBean.mct.equals("text")) {
						vh.receive_textLayout.setVisibility(View.VISIBLE);
						vh.receive_text.setText(chatBean.msg);
						contentClickListener = new ContentClickListener(
								chatBean.ismy, chatBean.rid, position, "text", chatBean.msg,
								null, null, null);
						vh.receive_text.setOnClickListener(contentClickListener);
					} else if (chatBean.mct.equals("voice")) {
						vh.receive_amrLayout.setVisibility(View.VISIBLE);
						vh.receive_amrText.setText(chatBean.size + "\u201c");
						// -1 marks a voice message that has not been played and puts the
						// unlistened icon on the tip; -2 leaves the tip without an icon.
						if (chatBean.ismy == -2) {
							vh.receive_tip.setCompoundDrawables(null, null,
									null, null);
						} else if (chatBean.ismy == -1) {
							vh.receive_tip.setVisibility(View.VISIBLE);
							vh.receive_tip
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.chat_sounde_unlisten, 0);
						}

						// For voice the listener also hands the callback this row's tip and its
						// two play ImageViews.
						contentClickListener = new ContentClickListener(
								chatBean.ismy, chatBean.rid, position, "voice", chatBean.msg,
								vh.receive_tip, vh.receive_amrSound_playImg,
								vh.receive_play_amr_sound);

						vh.receive_play_amr_sound
								.setOnClickListener(contentClickListener);
						vh.receive_amrSound.setOnClickListener(contentClickListener);
						// The play icon is reset on every bind, so whatever icon another message
						// left on a recycled row is replaced.
						vh.receive_amrSound_playImg
								.setImageResource(R.drawable.chat_voice_playing3);

					}

					setImage(vh.receive_head, chatBean.suicon);

					// The handlers are recreated on each bind and capture the current chatBean, so
					// taps report the message now shown rather than the one the row first held.
					vh.receive_head.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onChatContentClickListener != null) {
								onChatContentClickListener
										.onChatHeadClick(chatBean);
							}
						}
					});

					vh.receive_head
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									if (onChatContentClickListener != null) {
										onChatContentClickListener
												.onChatHeadLongClick(chatBean);
									}
									// Returning true consumes the long press, so no ordinary click
									// follows it.
									return true;
								}
							});

					// juli is shown only when it is non-empty; otherwise the view is set to GONE
					// so a recycled row's old value disappears.
					if (!TextUtils.isEmpty(chatBean.juli)) {
						vh.receive_time.setText(chatBean.juli);
						vh.receive_time.setVisibility(View.VISIBLE);
					} else {
						vh.receive_time.setVisibility(View.GONE);
					}

					vh.receive_nickname.setText(chatBean.suname);

				} else if (chatBean.ismy > 0) {

					// 1 shows the progress bar beside a sent message and 2 hides it; other
					// positive values keep whatever visibility the previous bind set.
					if (chatBean.ismy == 2) {
						vh.send_progressBar.setVisibility(View.GONE);
					} else if (chatBean.ismy == 1) {
						vh.send_progressBar.setVisibility(View.VISIBLE);
					}

					if (chatBean.mct.equals("image")) {

						// Paths under external storage are shown as local files; anything else is
						// converted to a URL and written back into chatBean.msg, so the list item
						// itself changes.
						if (!chatBean.msg.startsWith(Environment
								.getExternalStorageDirectory().toString())) {
							chatBean.msg = ImgAdo.GetImgUrl2(context,
									chatBean.msg, 0);
						}

						setImage(vh.send_img, chatBean.msg);
						ContentClickListener contentClickListener = new ContentClickListener(
								chatBean.ismy, chatBean.rid, position, "image", chatBean.msg,
								null, null, null);
						vh.send_imgLayout.setVisibility(View.VISIBLE);
						vh.send_img.setOnClickListener(contentClickListener);

					} else if (chatBean.mct.equals("text")) {
						vh.send_textLayout.setVisibility(View.VISIBLE);
						ContentClickListener contentClickListener = new ContentClickListener(
								chatBean.ismy, chatBean.rid, position, "text", chatBean.msg,
								null, null, null);
						vh.send_text.setText(chatBean.msg);
						vh.send_text.setOnClickListener(contentClickListener);
					} else if (chatBean.mct.equals("voice")) {
						vh.send_amrLayout.setVisibility(View.VISIBLE);
						// The sent voice row passes send_amrText in the slot where the received
						// row passes its tip view.
						ContentClickListener contentClickListener = new ContentClickListener(
								chatBean.ismy, chatBean.rid, position, "voice", chatBean.msg,
								vh.send_amrText, vh.send_amrSound_playImg,
								vh.send_play_amr_sound);
						vh.send_amrText.setText(chatBean.size + "\u201c");

						vh.send_play_amr_sound
								.setOnClickListener(contentClickListener);

						vh.send_amrSound.setOnClickListener(contentClickListener);
						vh.send_amrSound_playImg
								.setImageResource(R.drawable.chat_voice_playing3);

					}
					setImage(vh.send_head, chatBean.suicon);
					vh.send_time.setVisibility(View.GONE);
					vh.send_time.setText(UDateTime.fromToday(chatBean.tm));
					vh.send_nickname.setText(chatBean.suname);

				}

			}
		}

		return v;
	}

	/**
	 * onChatContentClick receives the message's ismy, rid, list position, body type and msg. For
	 * voice it also gets the views to update; for image and text these are null. Head taps and
	 * long presses pass the whole message.
	 */
	public interface OnChatContentClickListener {
		public void onChatContentClick(int ismy, int rid, int position, String type,
				String msg, TextView soundPoint, ImageView amrSoundPlayImg,
				ImageView amrSoundPlay);

		public void onChatHeadClick(ChatMsgInfo chatBean);
		
		public void onChatHeadLongClick(ChatMsgInfo chatBean);
	}

	/**
	 * Caches a row's views so findViewById runs only when a row is inflated; find must run before
	 * any of the hide or show helpers touch these fields.
	 */
	class ViewHolder {
		public View receiveLayout, receive_textLayout, receive_imgLayout,
				receive_amrLayout, notifyLayout;
		public ImageView receive_head, receive_img, receive_amrSound_playImg;
		public View sendLayout, send_textLayout, send_imgLayout, send_amrLayout;
		public ImageView send_head, send_img, send_amrSound_playImg;
		public TextView receive_time, receive_text, receive_amrSound,
				receive_amrText;
		public TextView send_time, send_text, send_amrSound, send_amrText,
				send_nickname, receive_nickname;
		public TextView notify_msg;
		public ImageView receive_play_amr_sound, send_play_amr_sound;
		public TextView receive_tip;
		public ProgressBar send_progressBar;

		public void hideMessageLayout() {
			receive_textLayout.setVisibility(View.GONE);
			receive_imgLayout.setVisibility(View.GONE);
			receive_amrLayout.setVisibility(View.GONE);
			send_textLayout.setVisibility(View.GONE);
			send_imgLayout.setVisibility(View.GONE);
			send_amrLayout.setVisibility(View.GONE);
		}

		/**
		 * Shows only one of the received, sent or notice sections; the inner bubbles stay hidden
		 * until getView turns on the one for the message's type.
		 */
		public void showMsgLayout(int ismy) {
			hideReceiveAndSendLayout();
			if (ismy < 0) {
				receiveLayout.setVisibility(View.VISIBLE);
			} else if (ismy > 0) {
				sendLayout.setVisibility(View.VISIBLE);
			} else if (ismy == 0) {
				notifyLayout.setVisibility(View.VISIBLE);
			}
		}

		public void hideReceiveAndSendLayout() {
			receiveLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.GONE);
			hideMessageLayout();
		}

		/**
		 * Hides the same views as hideReceiveAndSendLayout and also the notice line, which getView
		 * may reuse as a time header.
		 */
		public void hideAllLayout() {
			hideMessageLayout();
			notifyLayout.setVisibility(View.GONE);
			receiveLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.GONE);
		}

		public ViewHolder find(View v) {
			receiveLayout = v.findViewById(R.id.chat_receive_layout);
			receive_textLayout = v
					.findViewById(R.id.chat_receive_text_layout);
			receive_imgLayout = v.findViewById(R.id.chat_receive_img_layout);
			receive_amrLayout = v.findViewById(R.id.chat_receive_amr_layout);
			receive_head = (ImageView) v.findViewById(R.id.chat_receive_head);
			receive_time = (TextView) v
					.findViewById(R.id.chat_receive_text_time);
			receive_text = (TextView) v.findViewById(R.id.receive_text_text);
			receive_img = (ImageView) v.findViewById(R.id.receive_text_img);
			receive_amrSound = (TextView) v
					.findViewById(R.id.receive_text_amr_sound);
			receive_amrSound_playImg = (ImageView) v
					.findViewById(R.id.receive_playimg_amr_sound);
			receive_amrText = (TextView) v
					.findViewById(R.id.receive_text_amr_text);
			receive_nickname = (TextView) v
					.findViewById(R.id.chat_receive_nickname);
			receive_play_amr_sound = (ImageView) v
					.findViewById(R.id.receive_play_amr_sound);
			receive_tip = (TextView) v.findViewById(R.id.chat_receive_tip);

			sendLayout = v.findViewById(R.id.chat_send_layout);
			send_textLayout = v.findViewById(R.id.chat_send_text_layout);
			send_imgLayout = v.findViewById(R.id.chat_send_img_layout);
			send_amrLayout = v.findViewById(R.id.chat_send_amr_layout);
			send_head = (ImageView) v.findViewById(R.id.chat_send_head);
			send_time = (TextView) v.findViewById(R.id.chat_send_text_time);
			send_text = (TextView) v.findViewById(R.id.send_text_text);
			send_img = (ImageView) v.findViewById(R.id.send_text_img);
			send_amrSound = (TextView) v
					.findViewById(R.id.send_text_amr_sound);
			send_amrSound_playImg = (ImageView) v
					.findViewById(R.id.send_playimg_amr_sound);
			send_amrText = (TextView) v.findViewById(R.id.send_text_amr_text);
			send_nickname = (TextView) v
					.findViewById(R.id.chat_send_nickname);
			send_play_amr_sound = (ImageView) v
					.findViewById(R.id.send_play_amr_sound);

			notifyLayout = v.findViewById(R.id.notify_layout);
			notify_msg = (TextView) v.findViewById(R.id.notify_msg);

			send_progressBar = (ProgressBar) v
					.findViewById(R.id.chat_send_progressbar);

			return this;
		}
	}

	/**
	 * Holds one message's fields as they were at bind time; onClick forwards them unchanged to the
	 * adapter's callback.
	 */
	class ContentClickListener implements View.OnClickListener {
		private int ismy, rid, position;
		private String type;
		private String msg;
		private TextView soundPoint;
		private ImageView amrSoundPlayImg, amrSoundPlay;

		public ContentClickListener(int ismy, int rid, int position, String type,
				String msg, TextView soundPoint, ImageView amrSoundPlayImg,
				ImageView amrSoundPlay) {
			this.ismy = ismy;
			this.rid = rid;
			this.position = position;
			this.type = type;
			this.msg = msg;
			this.soundPoint = soundPoint;
			this.amrSoundPlayImg = amrSoundPlayImg;
			this.amrSoundPlay = amrSoundPlay;
		}

		@Override
		public void onClick(View v) {
			if (onChatContentClickListener != null) {
				onChatContentClickListener.onChatContentClick(ismy, rid, position,
						type, msg, soundPoint, amrSoundPlayImg, amrSoundPlay);
			}

		}

	}

}
