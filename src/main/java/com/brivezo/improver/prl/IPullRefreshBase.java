package com.brivezo.improver.prl;

/**
 * The list side of a pull refresh proxy: the proxy calls these when the pull state changes.
 */
public interface IPullRefreshBase {

	void onDone(PullMode trigger);

	void onPullToRefresh(PullMode trigger);

	void onRefreshing(PullMode trigger);

	void onReleaseToRefresh(PullMode trigger);

	void setIPullEventListener(IPullEventListener l);
}
