/*
 * Base for list adapters that keep their rows in one List. getCount, getItem and getItemId all
 * read that list, while addAdapterData and clearAdapter change it and then call
 * notifyDataSetChanged so the list redraws.
 */
package com.obvovan.yckx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: subclasses only write getView.
 */
public abstract class BaseAdapter2<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();

	public BaseAdapter2(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/** Appends; callers clear first to replace. */
	public void addAdapterData(List<T> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so an id changes whenever rows before it are added
		// or removed.
		return position;
	}
}
