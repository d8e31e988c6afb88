/*
 * Base RecyclerView adapter that keeps the item list and lets subclasses bind a typed item instead
 * of a raw position. Each mutator comes in two forms: the "Simple" form changes the list without
 * notifying the view, and the plain form calls the Simple form and then notifyDataSetChanged. This
 * lets callers batch several Simple calls and refresh once. The list is created lazily, so before
 * any data is set, counts report zero and getItem returns null. The resource and toast helpers
 * fall back to empty values when no Context is present.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器
 */
public abstract class AdapterRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/** 数据列表 */
	private List<T> data;
	/**
	 * May be null. Every helper below checks for null before using it.
	 */
	protected Context mContext;
	/** 是否隐藏列表项的图片 */
	private boolean imagesHidden;

	public AdapterRecyclerView(Context context) {
		this.mContext = context;
	}

	/**
	 * 添加指定的数据并刷新列表
	 * 
	 * @param item
	 */
	public void addData(T item) {
		addDataSimple(item);
		notifyDataSetChanged();
	}

	/**
	 * 添加指定的数据列表并刷新列表
	 * 
	 * @param data
	 */
	public void addData(List<T> data) {
		addDataSimple(data);
		notifyDataSetChanged();
	}

	/**
	 * 添加指定的数据，但不刷新列表
	 * 
	 * @param item
	 */
	public void addDataSimple(T item) {
		// Wraps the single item in a one-element list so that both overloads go through
		// CollectionUtil.addAll.
		if (null == data) {
			data = new ArrayList<T>();
		}
		List<T> mData = new ArrayList<T>();
		mData.add(item);
		CollectionUtil.addAll(data, mData);
	}

	/**
	 * 添加指定的数据列表，但不刷新列表
	 * 
	 * @param data
	 */
	public void addDataSimple(List<T> data) {
		if (null == this.data) {
			this.data = new ArrayList<T>();
		}
		CollectionUtil.addAll(this.data, data);
	}

	/** 清空列表数据 */
	public void clearData() {
		clearDataSimple();
		notifyDataSetChanged();
	}

	/** 清空列表数据，但不刷新列表 */
	public void clearDataSimple() {
		if (null != data) {
			data.clear();
		}
	}

	/** 隐藏列表项的图片 */
	public void clearImage() {
		imagesHidden = true;
		notifyDataSetChanged();
	}

	/**
	 * 将dimen 转为px
	 * 
	 * @return
	 */
	protected int dimen2px(int dimenId) {
		// With no Context these helpers return neutral values: 0 pixels, an empty string, or fully
		// transparent black.
		return mContext == null ? 0 : ResourceUtil.dimen2px(mContext, dimenId);
	}

	/**
	 * 将dp转为px
	 * 
	 * @return
	 */
	protected int dp2px(int dp) {
		return mContext == null ? 0 : ResourceUtil.dp2px(mContext, dp);
	}

	protected String formatString(int id, Object arg) {
		return mContext == null ? "" : TextUtil.formatString(mContext, id, arg);
	}

	protected String formatStrings(int id, Object... args) {
		return mContext == null ? "" : TextUtil.formatStrings(mContext, id, args);
	}

	/**
	 * 获取颜色
	 * 
	 * @param id
	 * @return
	 */
	protected int getColor(int id) {
		return null == mContext ? Color.argb(0, 0, 0, 0) : ResourceUtil.getColor(mContext, id);
	}

	/**
	 * 获取所有数据列表
	 * 
	 * @return
	 */
	public List<T> getData() {
		if (null == data) {
			data = new ArrayList<T>();
		}
		return data;
	}

	/**
	 * 获取指定位置的数据项
	 * 
	 * @param pos
	 * @return
	 */
	public T getItem(int pos) {
		// Out-of-range positions, negative positions and a missing list all return null, so
		// subclasses' onBindViewHolder(holder, item, pos) must accept a null item.
		if (data != null && pos < data.size() && pos >= 0) {
			return data.get(pos);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	protected String getString(int id) {
		return mContext == null ? "" : TextUtil.getString(mContext, id);
	}

	/**
	 * 列表是否为空
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	/** 加载列表项的图片 */
	public void loadImage() {
		imagesHidden = false;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Resolves the position to an item here so that subclasses only implement the typed
		// overload.
		onBindViewHolder(holder, getItem(position), position);
	}

	/**
	 * 绑定指定数据到指定位置的列表项
	 * 
	 * @param holder
	 * @param item
	 * @param pos
	 */
	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int pos);

	/**
	 * 创建ViewHolder
	 * 
	 * @param parent
	 * @param viewType
	 * @return
	 */
	public abstract RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateRecyclerViewHolder(parent, viewType);
	}

	/**
	 * 移除指定数据
	 * 
	 * @param item
	 * @return 是否移除成功
	 */
	public boolean removeData(T item) {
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
	public boolean removeDataSimple(T item) {
		// Returns false for a null item, for an item not in the list, and when the list has not
		// been created yet (the remove call then throws and the exception is caught).
		boolean removed = false;
		if (item != null) {
			try {
				removed = data.remove(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return removed;
	}

	public void setData(List<T> data) {
		setDataSimple(data);
		notifyDataSetChanged();
	}

	public void setDataSimple(List<T> data) {
		// Keeps a reference to the caller's list rather than a copy, so later changes the caller
		// makes to that list show up here. Null is replaced by a new empty list so that data is
		// never null afterwards.
		if (null == data) {
			this.data = new ArrayList<T>();
		} else {
			this.data = data;
		}
	}

	/** Toast显示文字，持续时间长 */
	protected void toastLong(int stringId) {
		if (mContext != null) {
			ToastUtil.showLong(mContext, stringId);
		}
	}

	/** Toast显示文字，持续时间长 */
	protected void toastLong(String content) {
		if (mContext != null) {
			ToastUtil.showLong(mContext, content);
		}
	}

	/** Toast显示文字，持续时间短 */
	protected void toastShort(int stringId) {
		if (mContext != null) {
			ToastUtil.showShort(mContext, stringId);
		}
	}

	/** Toast显示文字，持续时间短 */
	protected void toastShort(String content) {
		if (mContext != null) {
			ToastUtil.showShort(mContext, content);
		}
	}

	/**
	 * RecyclerView.Adapter's own method is only reached with a non-null observer.
	 */
	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		// Ignore a null observer.
		if (observer != null) {
			super.unregisterAdapterDataObserver(observer);
		}
	}
}
