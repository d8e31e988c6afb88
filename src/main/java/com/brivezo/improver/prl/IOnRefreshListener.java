package com.brivezo.improver.prl;

/**
 * A callback to be invoked when a pull refresh list should refresh or load more data.
 */
public interface IOnRefreshListener {

	/** The list was pulled down and released: reload the first page. */
	void onRefresh();

	/** The list reached its end: load the next page. */
	void loadMore();
}
