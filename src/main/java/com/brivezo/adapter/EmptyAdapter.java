/*
 * Placeholder adapter that reports no items, so no rows are requested; getView still returns a
 * blank View if called.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * @desc 空内容的占位Adapter
 * 
 */
public class EmptyAdapter extends AdapterBase<Void> {

	public EmptyAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public View getView(int pos, View contentView, ViewGroup parent) {
		return new View(mContext);
	}

}
