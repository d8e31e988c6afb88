package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link PRHeaderImageListView} that loads its data page by page: when the last row shows and more pages
 * exist, the refresh listener is asked to load more.
 */
public class PRMHeaderImageListView extends PRHeaderImageListView {

	private final Paging paging = new Paging();

	public PRMHeaderImageListView(Context context) {
		super(context);
	}

	public PRMHeaderImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PRMHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The next page is to be loaded.
	 */
	public void addPageNo() {
		paging.addPageNo();
	}

	public int getInitialPageNo() {
		return Paging.INITIAL_PAGE_NO;
	}

	/**
	 * Sets whether more pages can be loaded; a finished page load is over here too.
	 */
	public void setHasMore(boolean hasMore) {
		paging.setHasMore(hasMore);
	}

	@Override
	protected void notifyScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.notifyScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		if (paging.startLoadingMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
			onRefreshing(PullMode.Footer);
		}
	}
}
