package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;
import com.beldaza.movie.R;

/**
 * A list whose pull-from-start gestures, header and tips are handled by a PullRefreshProxy, like
 * PRExpandableListView for a plain ListView.
 */
public class PRListView extends ListViewImprove implements IPullRefreshBase {

	protected PullRefreshProxy mPullProxy;

	protected IPullEventListener mPullEventListener;

	protected IOnRefreshListener mOnRefreshListener;

	public PRListView(Context context) {
		this(context, null);
	}

	public PRListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPullProxy = new PullRefreshProxy(context, attrs, defStyle, this, this, PullRefreshProxyBase.Mode.PullFromStart);
		mPullProxy.proxy();
	}

	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		if (mPullProxy != null) {
			mPullProxy.addHeaderView(v, null, true);
		}
	}

	public void hideNoDataTip() {
		mPullProxy.hideNoDataTip();
	}

	@Override
	public void onDone(PullMode trigger) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.DONE, trigger);
		}
	}

	@Override
	public void onPullToRefresh(PullMode trigger) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, trigger);
		}
	}

	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}

	@Override
	public void onRefreshing(PullMode trigger) {
		if (mOnRefreshListener != null) {
			if (trigger == PullMode.Header) {
				mOnRefreshListener.onRefresh();
			} else {
				mOnRefreshListener.loadMore();
			}
		}
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.REFRESHING, trigger);
		}
	}

	@Override
	public void onReleaseToRefresh(PullMode trigger) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, trigger);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPullProxy != null) {
			mPullProxy.refreshHeaderTipHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPullProxy.isPullEnable()) {
			mPullProxy.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	public void setIOnRefreshListener(IOnRefreshListener l) {
		mOnRefreshListener = l;
	}

	@Override
	public void setIPullEventListener(IPullEventListener l) {
		mPullEventListener = l;
	}

	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
	}

	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
	}
}
