/*
 * The cover-flow widget always receives a wrapper view, whose reflection settings are copied from
 * the widget. Subclasses only build the inner content view.
 */
package com.brivezo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivezo.view.fancy.FancyCoverFlow;
import com.brivezo.view.fancy.FancyCoverFlowItemWrapper;

/**
 * Base {@link android.widget.Adapter} for the {@link com.brivezo.view.fancy.FancyCoverFlow} widget. Wraps each
 * item view supplied by {@link #getCoverFlowItem} in a {@link FancyCoverFlowItemWrapper}.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {
	public abstract View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) parent;
		final FancyCoverFlowItemWrapper coverFlowItem;
		View reuseableView = null;
		if (convertView != null) {
			coverFlowItem = (FancyCoverFlowItemWrapper) convertView;
			reuseableView = coverFlowItem.getChildAt(0);
			coverFlowItem.removeAllViews();
		} else {
			coverFlowItem = new FancyCoverFlowItemWrapper(parent.getContext());
		}
		View contentView = getCoverFlowItem(position, reuseableView, parent);
		if (contentView == null) {
			throw new NullPointerException(
					"getCoverFlowItem() was expected to return a view, but null was returned.");
		}
		final boolean isReflectionEnabled = fancyCoverFlow.isReflectionEnabled();
		coverFlowItem.setReflectionEnabled(isReflectionEnabled);

		if (isReflectionEnabled) {
			coverFlowItem.setReflectionGap(fancyCoverFlow.getReflectionGap());
			coverFlowItem.setReflectionRatio(fancyCoverFlow.getReflectionRatio());
		}

		coverFlowItem.addView(contentView);
		coverFlowItem.setLayoutParams(contentView.getLayoutParams());

		return coverFlowItem;
	}
}
