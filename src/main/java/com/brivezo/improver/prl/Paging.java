package com.brivezo.improver.prl;

/**
 * The paging state that PRMListView, PRMHeaderImageListView and PRMExpandableListView share: the
 * next page, whether more pages exist, and whether a page is being loaded.
 */
final class Paging {

	static final int INITIAL_PAGE_NO = 1;

	private int pageNo = INITIAL_PAGE_NO;
	private boolean hasMore;
	private boolean loadingMore;

	/**
	 * The next page is to be loaded.
	 */
	void addPageNo() {
		pageNo++;
	}

	/**
	 * Sets whether more pages can be loaded; a finished page load is over here too.
	 */
	void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		loadingMore = false;
	}

	/**
	 * True once when the last row shows and more pages exist; the load then runs until setHasMore.
	 */
	boolean startLoadingMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (hasMore && !loadingMore && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadingMore = true;
			return true;
		}
		return false;
	}
}
