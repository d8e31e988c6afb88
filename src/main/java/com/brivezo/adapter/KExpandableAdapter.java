/*
 * Base expandable-list adapter with the same context-guarded resource and toast helpers as
 * KAdapter. It adds a hidden-images flag and defaults that make every child selectable and report
 * stable ids. loadImage and clearImage flip the flag and then call notifyDataSetChanged so
 * attached lists rebind their rows. Clearing the data is left to subclasses.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

public abstract class KExpandableAdapter extends BaseExpandableListAdapter
{

	private Context context;
	/**
	 * Starts false; clearImage sets it to true and loadImage sets it back to false.
	 */
	private boolean imagesHidden = false;

	public KExpandableAdapter()
	{

	}

	public KExpandableAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	}

	protected int dp2px(int id)
	{
		return context != null ? ResourceUtil.dp2px(context, id) : 0;
	}

	protected int dimen2px(int id)
	{
		return context != null ? ResourceUtil.dimen2px(context, id) : 0;
	}

	protected int getColor(int id)
	{
		return context != null ? ResourceUtil.getColor(context, id) : Color
				.argb(0, 0, 0, 0);
	}

	protected String getString(int id)
	{
		return context != null ? TextUtil.getString(context, id) : "";
	}

	protected String formatString(int id, Object arg)
	{
		return context != null ? TextUtil.formatString(context, id, arg) : "";
	}

	protected String formatStrings(int id, Object... args)
	{
		return context != null ? TextUtil.formatStrings(context, id, args) : "";
	}

	protected void toastLong(int id)
	{
		if (context != null)
		{
			ToastUtil.showLong(context, id);
		}
	}

	protected void toastLong(String msg)
	{
		if (context != null)
		{
			ToastUtil.showLong(context, msg);
		}
	}

	protected void toastShort(int id)
	{
		if (context != null)
		{
			ToastUtil.showShort(context, id);
		}
	}

	protected void toastShort(String msg)
	{
		if (context != null)
		{
			ToastUtil.showShort(context, msg);
		}
	}

	/**
	 * 加载图片
	 */
	public void loadImage()
	{
		imagesHidden = false;
		// Notifying makes the attached list call the view methods again, so visible rows are
		// rebound.
		this.notifyDataSetChanged();
	}

	/**
	 * 清除图片
	 */
	public void clearImage()
	{
		imagesHidden = true;
		this.notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public abstract void clearData();

	/**
	 * 返回Item是否可以被点击，默认true
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Returning true lets the list deliver clicks for every child.
		return true;
	}

	/**
	 * 返回是否保持稳定的id，默认true
	 */
	@Override
	public boolean hasStableIds()
	{
		// Because stable ids are reported, a subclass's group and child ids must stay tied to the
		// same item across data changes.
		return true;
	}

}
