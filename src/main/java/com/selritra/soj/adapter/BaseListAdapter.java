/*
 * Generic base for single-level list adapters that keeps the rows in items and adds helpers to
 * append, insert, remove and clear them, each optionally followed by notifyDataSetChanged.
 * Subclasses only write getView, reading items and using the shared context and inflater. It also
 * offers redirectActivity for starting a screen from inside a row.
 */
package com.selritra.soj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器父类：items 为数据，子类只需实现 getView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater inflater;

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A non-null list is kept as the caller's own object, not copied, so later changes by either
	 * side show in the other; null leaves the empty list.
	 */
	public BaseListAdapter(Context context, List<T> list) {
		this(context);
		if (list != null)
			items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		// A null argument becomes a new empty list, so items is never null after this call.
		this.items = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	/**
	 * 追加到末尾；refresh 为 true 时刷新列表（清空用 recyle）。
	 */
	public void addList(List<T> list, boolean refresh) {
		addList(items.size(), list, refresh);
	}

	/**
	 * A null list is skipped but the refresh still happens; a position outside 0 to size is passed
	 * to List.addAll, which throws.
	 */
	public void addList(int position, List<T> list, boolean refresh) {
		if (list != null)
			items.addAll(position, list);
		if (refresh)
			notifyDataSetChanged();
	}

	public void add(T item, boolean refresh) {
		items.add(item);
		if (refresh)
			notifyDataSetChanged();
	}

	public void remove(int position, boolean refresh) {
		// Positions outside the list are ignored rather than throwing; the refresh happens either
		// way.
		if (position >= 0 && position < items.size())
			items.remove(position);
		if (refresh)
			notifyDataSetChanged();
	}

	public void remove(Object item, boolean refresh) {
		items.remove(item);
		if (refresh)
			notifyDataSetChanged();
	}

	/** 清空数据并刷新。 */
	public void recyle() {
		items.clear();
		notifyDataSetChanged();
	}

	protected void redirectActivity(Class<? extends Activity> cls, Bundle data) {
		Intent intent = new Intent(context, cls);
		if (data != null)
			intent.putExtras(data);
		// Starting an activity from a context that is not an Activity needs the NEW_TASK flag, so
		// the flag is added only in that case.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
