/*
 * Base ListView adapter that gives subclasses resource and toast helpers bound to an optional
 * Context. Every helper checks the context first. An adapter built with the no-argument
 * constructor therefore returns 0, a fully transparent color or an empty string and shows no
 * toast, instead of failing.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseAdapter;

import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * ListView Adapter
 */
public abstract class KAdapter extends BaseAdapter
{
	private Context context;

	/**
	 * Leaves the context null, so only the fallbacks of the helpers below ever apply.
	 */
	public KAdapter()
	{

	}

	public KAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Null observers are dropped here rather than passed on to BaseAdapter.
	 */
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
		// The fallback argb(0, 0, 0, 0) is 0, which is fully transparent black.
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
}
