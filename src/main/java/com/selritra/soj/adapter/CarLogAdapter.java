/*
 * Shows car log entries, each wrapped in a SlideView that can be swiped to reveal a delete view.
 * The icon is chosen by flag: 1 shows repair, any other value shows upkeep. The slide listener
 * remembers the last opened SlideView and shrinks it when a different one slides; isopen records
 * whether the latest slide left a view open. A delete tap plays an animation and, when it ends,
 * removes the item and reports its position to OnClickDeleteButtonListener. The constructor casts
 * the context to Activity to read the screen metrics, so the adapter needs an Activity context.
 */
package com.selritra.soj.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.bean.CarLogInfo;
import com.selritra.soj.R;
import com.selritra.soj.view.CircleImageView;
import com.selritra.soj.view.SlideView;

import java.util.ArrayList;
import java.util.List;

public class CarLogAdapter extends BaseListAdapter<CarLogInfo> {
	/**
	 * Read once in the constructor. Its widthPixels sets the width of each row's content.
	 */
	private DisplayMetrics metrics;
	/**
	 * 记录是否有展开的SlideView
	 */
	public boolean isopen;

	/**
	 * 记录上次打开的SlideView
	 */
	public SlideView mLastSlideViewWithStatusOn;

	private OnClickDeleteButtonListener onClickDeleteButtonListener;

	/**
	 * 将生成的slideviews保存
	 */
	public List<SlideView> slideViews = new ArrayList<SlideView>();

	private DeleteButtonOnclickImpl buttonOnclickImpl;

	public CarLogAdapter(Context context) {
		super(context);
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		buttonOnclickImpl = new DeleteButtonOnclickImpl();
	}

	/**
	 * 返回某个View
	 * 
	 * @param position
	 * @return
	 */
	public SlideView getSlideView(int position) {
		// The index is creation order, which matches a list position only until views start being
		// recycled. An out-of-range index returns null instead of throwing.
		return ((position < 0 || position >= slideViews.size())) ? null
				: slideViews.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because getView always returns a SlideView, and convertView is a view
		// this adapter returned earlier.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder;

		if (convertView == null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_car_log, null);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);
			slideView.setOnSlideListener(new SlideView.OnSlideListener() {

				@Override
				public void onSlide(View view, int status) {

					// Closes the previously opened row when a different row slides, so a new swipe
					// does not leave two rows open.
					if (mLastSlideViewWithStatusOn != null
							&& mLastSlideViewWithStatusOn != view) {
						mLastSlideViewWithStatusOn.shrink();
					}

					// 2 表示已展开
					if (status == 2) {
						mLastSlideViewWithStatusOn = (SlideView) view;
						isopen = true;
					} else {
						isopen = false;
					}
				}

			});
			holder = new ViewHolder(slideView);
			slideView.setTag(holder);
			slideViews.add(slideView);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		CarLogInfo bean = items.get(position);
		if (bean != null) {
			if (bean.flag == 1) {
				holder.car_log_icon.setImageResource(R.drawable.repair);
			} else {
				holder.car_log_icon.setImageResource(R.drawable.upkeep);
			}
			// Shrinks the view on every bind, so a recycled view does not show the open state of
			// the row it displayed before.
			slideView.shrink();
			// Gives the content the full screen width, measured in pixels.
			holder.infoLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					metrics.widthPixels, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.car_log_title.setText(bean.item);
			holder.car_log_date.setText(bean.date);
			holder.car_log_price.setText(bean.remark);
			// One listener object serves all rows. The holder stored as the delete view's tag
			// tells it which SlideView to animate and which position to delete.
			holder.deleteHolder.setOnClickListener(buttonOnclickImpl);
			holder.deleteHolder.setTag(holder);
			// Refreshed on every bind, so a delete acts on the item currently shown rather than on
			// the item the recycled view first held.
			holder.position = position;
		}
		return slideView;
	}

	public void setOnClickDeleteButtonListener(OnClickDeleteButtonListener onClickDeleteButtonListener) {
		this.onClickDeleteButtonListener = onClickDeleteButtonListener;
	}

	public interface OnClickDeleteButtonListener {
		void OnClickDeleteButton(int position);
	}

	/**
	 * 侦听Item上删除按钮的点击事件
	 * 
	 */
	private class DeleteButtonOnclickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final ViewHolder holder = (ViewHolder) v.getTag();
			Animation mAnimation = AnimationUtils.loadAnimation(context,
					R.anim.anim_item_delete);
			holder.slideView.startAnimation(mAnimation);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal waits for the animation to end, so the row animates before the list
					// changes. holder.position is read at that moment. The delete listener must
					// have been set beforehand, because it is called without a null check.
					remove(getItem(holder.position), true);
					onClickDeleteButtonListener.OnClickDeleteButton(holder.position);
				}
			});
		}
	}

	/**
	 * 装载子控件的ViewHolder类
	 * 
	 */
	class ViewHolder {
		private TextView car_log_title;
		private TextView car_log_date;
		private TextView car_log_price;
		private CircleImageView car_log_icon;
		private LinearLayout infoLinearLayout;
		private TextView deleteHolder;
		private SlideView slideView;

		private int position;

		/**
		 * The children are looked up through the SlideView, which finds them inside the content
		 * view that getView set before building the holder.
		 */
		ViewHolder(SlideView slideView) {
			this.slideView = slideView;
			this.car_log_title = (TextView) slideView
					.findViewById(R.id.car_log_title);
			this.car_log_date = (TextView) slideView
					.findViewById(R.id.car_log_date);
			this.car_log_price = (TextView) slideView
					.findViewById(R.id.car_log_price);
			this.car_log_icon = (CircleImageView) slideView
					.findViewById(R.id.car_log_icon);
			this.infoLinearLayout = (LinearLayout) slideView
					.findViewById(R.id.infoLinearLayout);
			this.deleteHolder = (TextView) slideView.findViewById(R.id.holder);
		}

	}

}
