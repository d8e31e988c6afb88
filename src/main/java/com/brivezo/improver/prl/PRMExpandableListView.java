package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * A {@link PRExpandableListView} that loads its data page by page: when the last row shows and more pages
 * exist, the refresh listener is asked to load more.
 */
public class PRMExpandableListView extends PRExpandableListView {

	private static final int INITIAL_PAGE_NO = 1;

	private int pageNo = INITIAL_PAGE_NO;
	private boolean hasMore;
	private boolean loadingMore;

	public PRMExpandableListView(Context context) {
		super(context);
	}

	public PRMExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PRMExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The next page is to be loaded.
	 */
	public void addPageNo() {
		pageNo++;
	}

	public int getInitialPageNo() {
		return INITIAL_PAGE_NO;
	}

	/**
	 * Sets whether more pages can be loaded; a finished page load is over here too.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		loadingMore = false;
	}

	@Override
	protected void notifyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.notifyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (hasMore && !loadingMore && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadingMore = true;
			onRefreshing(PullMode.Footer);
		}
	}
}
