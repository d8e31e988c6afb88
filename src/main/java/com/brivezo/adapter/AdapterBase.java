/*
 * Generic list-adapter base that keeps its items in a list created on demand. Mutators come in
 * pairs: the "Simple" variant changes the list only, and the plain one also calls
 * notifyDataSetChanged, so a batch of Simple calls can end with a single refresh. Subclasses
 * supply getView and read items through getItem, which returns null rather than throwing for an
 * out-of-range position.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterBase<T> extends KAdapter {
	protected List<T> data;
	public Context mContext;

	public AdapterBase() {
	}

	public AdapterBase(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * 添加数据
	 * @param bean
	 */
	public void addData(T bean) {
		addDataSimple(bean);
		notifyDataSetChanged();
	}

	/**
	 * 添加数据(不会刷新UI)
	 * @param bean
	 */
	public void addDataSimple(T bean) {
		if (null == data) {
			data = new ArrayList<T>();
		}
		
		// Wraps the single item in a list so it goes through the same CollectionUtil.addAll path
		// as the list overload.
		List<T> temp = new ArrayList<T>();
		temp.add(bean);
		CollectionUtil.addAll(data, temp);
	}
	
	/**
	 * 添加数据
	 * @param items
	 */
	public void addData(List<T> items) {
		addDataSimple(items);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加数据(不会刷新UI)
	 * @param items
	 */
	public void addDataSimple(List<T> items) {
		if (null == data) {
			data = new ArrayList<T>();
		}
		CollectionUtil.addAll(data, items);
	}
		
	/**
	 * 清空数据
	 */
	public void clearData() {
		clearDataSimple();
		notifyDataSetChanged();
	}
	
	/**
	 * 清空数据(不会刷新UI)
	 */
	public void clearDataSimple(){
		if (data != null) {
			data.clear();
		}
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * 获取数据列表（外面不可用该方法添加数据）
	 * 
	 * @return
	 */
	public List<T> getData() {
		// Creates the list on demand so the result is never null; the returned list is the
		// adapter's own storage, not a copy.
		if (null == data) {
			data = new ArrayList<T>();
		}
		return data;
	}

	@Override
	public T getItem(int position) {
		// A missing list, a negative position or a position at or past the end all give null, e.g.
		// position 3 on a three-item list.
		if (data != null && position < data.size() && position >= 0) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items shift.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	/**
	 * 删除数据
	 * @param t
	 * @return
	 */
	public boolean removeData(T t) {
		boolean b = removeDataSimple(t);
		notifyDataSetChanged();
		return b;
	}
	
	/**
	 * 删除数据
	 * @param t
	 * @return
	 */
	public boolean removeDataSimple(T t){
		if (null != t) {
			// Any exception from the removal is printed and reported as false, and a null t is
			// never removed.
			try {
				// True only when t was present and removed.
				return data.remove(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 设置数据集合
	 * @param data
	 */
	public void setData(List<T> data) {
		setDataSimple(data);
		notifyDataSetChanged();
	}

	/**
	 * 设置数据集合
	 * 
	 * @param data
	 */
	public void setDataSimple(List<T> data) {
		// Null becomes a fresh empty list; otherwise the caller's list itself is kept, so later
		// outside changes to it appear on the next refresh.
		if (null == data) {
			this.data = new ArrayList<T>();
		} else {
			this.data = data;
		}
	}
	
}
