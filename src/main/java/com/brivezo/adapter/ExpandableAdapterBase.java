/*
 * Base expandable-list adapter that stores the groups in a list and asks subclasses for each
 * group's children. The position-based getChild and getChildrenCount look up the group first, then
 * call the abstract per-group overloads. The mutators follow the same pattern as the RecyclerView
 * base: each "Simple" method changes the data without a refresh, and its plain partner calls it
 * and then notifyDataSetChanged.
 */
package com.brivezo.adapter;

import android.content.Context;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableAdapterBase<G, C> extends KExpandableAdapter {

	protected Context mContext;
	/** 所有数据列表 */
	protected List<G> data;

	public ExpandableAdapterBase(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * 添加指定的数据列表并刷新列表
	 * 
	 * @param array
	 */
	public void addData(List<G> array) {
		addDataSimple(array);
		notifyDataSetChanged();
	}

	/**
	 * 添加指定的数据列表，但不刷新列表
	 * 
	 * @param src
	 */
	public void addDataSimple(List<G> src) {
		if (null == data) {
			data = new ArrayList<G>();
		}
		CollectionUtil.addAll(data, src);
	}

	@Override
	public void clearData() {
		clearDataSimple();
		notifyDataSetChanged();
	}

	public void clearDataSimple() {
		if (null != data) {
			data.clear();
		}
	}

	
	/**
	 * Subclasses return the child at childPosition inside an already resolved group.
	 */
	protected abstract C getChild(G group, int childPosition);
	
	@Override
	public C getChild(int groupPosition, int childPosition) {
		// Returns null only while the list is missing. An out-of-range groupPosition makes
		// getGroup throw rather than return null.
		return data == null ? null : getChild(getGroup(groupPosition), childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	protected abstract int getChildrenCount(G group);
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 while the list is missing, otherwise asks the subclass about the resolved
		// group.
		return data == null ? 0 : getChildrenCount(getGroup(groupPosition));
	}

	/**
	 * 获取所有数据列表
	 * 
	 * @return
	 */
	public List<G> getData() {
		if (null == data) {
			data = new ArrayList<G>();
		}
		return data;
	}
	
	@Override
	public G getGroup(int groupPosition) {
		// Unlike AdapterRecyclerView.getItem, there is no range check here, so an invalid position
		// throws from List.get.
		return data == null ? null : data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return CollectionUtil.size(data);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	/**
	 * 移除指定数据
	 * 
	 * @param item
	 * @return 是否移除成功
	 */
	public boolean removeData(G item) {
		boolean removed = removeDataSimple(item);
		notifyDataSetChanged();
		return removed;
	}

	/**
	 * 移除指定数据，但不刷新列表
	 * 
	 * @param item
	 * @return 是否移除成功
	 */
	public boolean removeDataSimple(G item) {
		boolean removed = false;

		if (item != null) {
			try {
				// Returns false for a null item, for an item not in the list, and when the list
				// has not been created yet (the remove call then throws and the exception is
				// caught).
				removed = data.remove(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return removed;
	}

	public void setData(List<G> data) {
		setDataSimple(data);
		notifyDataSetChanged();
	}

	public void setDataSimple(List<G> data) {
		if (null == data) {
			this.data = new ArrayList<G>();
		} else {
			this.data = data;
		}
	}
}
