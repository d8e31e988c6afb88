package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.brivezo.improver.lv.ExpandableListViewImprove;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;
import com.beldaza.movie.R;

/**
 * An expandable list whose pull-from-start gestures, header and tips are handled by a
 * PullRefreshProxy. The proxy reports pull states back through the IPullRefreshBase callbacks
 * below.
 */
public class PRExpandableListView extends ExpandableListViewImprove implements IPullRefreshBase {

	protected PullRefreshProxy mPullProxy;

	/**
	 * Listens the event of pulling action
	 */
	protected IPullEventListener mPullEventListener;

	/**
	 * A callback to be invoked when this ListView should refresh.
	 */
	protected IOnRefreshListener mOnRefreshListener;

	// Flag, enable pull refresh or not
	private boolean pullRefreshEnabled;

	public PRExpandableListView(Context context) {
		this(context, null);
	}

	public PRExpandableListView(Context context, AttributeSet attrs) {
		// The default style comes from the theme attribute prlListViewStyle.
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// mPullProxy stays null until init runs after the super constructor. That is why
		// addHeaderView and onSizeChanged check it for null.
		init(context, attrs, defStyle);
	}

	@Override
	public void addHeaderView(View v){
		// This routes to the three-argument overload so the header also reaches the proxy.
		addHeaderView(v, null, true);
	}
	
	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);

		if(mPullProxy != null){
			// The proxy always gets null data and selectable true, whatever the caller passed.
			mPullProxy.addHeaderView(v, null, true);
		}
	}
	
	protected PullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs, int defStyle) {
		return new PullRefreshProxy(context, attrs, defStyle, this, this, PullRefreshProxyBase.Mode.PullFromStart);
	}
	
	public PullRefreshProxy getPullProxy(){
		return mPullProxy;
	}

	/**
	 * This is a convenience method to hide the tip.
	 */
	public void hideNoDataTip() {
		mPullProxy.hideNoDataTip();
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		mPullProxy.proxy();
		
		// Pull refresh starts enabled. setPullRefreshable(false) turns it off without touching the
		// proxy.
		pullRefreshEnabled = true;
	}

	/**
	 * @return true if pullRefreshEnabled is true and isPullEnable in
	 * PullProxy.
	 */
	protected boolean isPullEnable() {
		// Pulling needs both the proxy and this view's own flag to allow it.
		return mPullProxy.isPullEnable() && pullRefreshEnabled;
	}

	@Override
	public final void onDone(PullMode trigger) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.DONE, trigger);
		}
	}

	@Override
	public final void onPullToRefresh(PullMode trigger) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, trigger);
		}
	}

	/**
	 * Finishes the pull to refresh, call it when refreshing is done or an error occurs.
	 */
	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}

	@Override
	public final void onRefreshing(PullMode trigger) {
		// A header trigger means refresh and any other mode means load more. The pull event
		// listener hears about it only after that callback.
		if (trigger == PullMode.Header) {
			triggerRefresh();
		} else {
			triggerLoadMore();
		}

		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.REFRESHING, trigger);
		}
	}

	@Override
	public final void onReleaseToRefresh(PullMode trigger) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, trigger);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (mPullProxy != null) {
			// Refresh Indicator Height if size changed
			mPullProxy.refreshHeaderTipHeight();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isPullEnable()) {
			return super.onTouchEvent(event);
		}

		// The proxy sees the event before the list does. The list still handles it either way, and
		// its result is what gets returned.
		mPullProxy.onTouchEvent(event);
		return super.onTouchEvent(event);
	}


	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The proxy is told before the new adapter is installed.
		mPullProxy.notifySetAdapter();
		
		super.setAdapter(adapter);
	}
	
	/**
	 * This is a convenience method to set the text color of header tip.
	 */
	public void setHeaderTextColor(int color) {
		mPullProxy.setHeaderTextColor(color);
	}

	/**
	 * Sets the callback you want this list view to notify you to take
	 * action, once it is in refreshing state.
	 * 
	 * @param l
	 *            The callback.
	 */
	public void setIOnRefreshListener(IOnRefreshListener l) {
		mOnRefreshListener = l;
	}

	/**
	 * Observer Event Listener
	 */
	@Override
	public void setIPullEventListener(IPullEventListener l) {
		mPullEventListener = l;
	}

	/**
	 * This is a convenience method to set the tip while loading data.
	 */
	public void setLoadingTip(String loadingTip) {
		mPullProxy.setLoadingTip(loadingTip);
	}
	
	/**
	 * This is a convenience method to set the tip while there's no data.
	 */
	public void setNoDataTip(int noDataResId) {
		mPullProxy.setNoDataTip(noDataResId);
	}
	
	/**
	 * This is a convenience method to set the tip while there's no data.
	 */
	public void setNoDataTip(String noDataTip) {
		mPullProxy.setNoDataTip(noDataTip);
	}

	/**
	 * Sets this list view can pull refresh or not.
	 * 
	 * @param pullRefreshEnabled
	 *            true if can, vice versa.
	 */
	public void setPullRefreshable(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	/**
	 * This is a convenience method to show the progress icon.
	 */
	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
	}
	
	/**
	 * This is a convenience method to show the tip while the network is disabled.
	 */
	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
	}
	
	/**
	 * This is a convenience method to show the tip while there's no data.
	 */
	public void showNoDataTip(){
		mPullProxy.showNoDataTip();
	}
	
	private void triggerRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private void triggerLoadMore() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.loadMore();
		}
	}

}
