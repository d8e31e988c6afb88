/*
 * Wraps an ExpandableListView with three additions: a fixed-height override, a jump back to the
 * top, and scroll callbacks routed through a single internal listener. The constructor installs
 * InternalScrollListener on the superclass once, and any listener the caller sets is stored inside
 * it instead of replacing it. On each event the internal listener logs scroll-state changes using
 * the two pause flags. It then forwards the event to the caller's listener and finally to the
 * notifyScroll or notifyScrollStateChanged hooks.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.brivezo.log.Log;

/**
 * ExpandableListView改进类
 */
public class ExpandableListViewImprove extends ExpandableListView{
	/**
	 * Built from the runtime class, so a subclass logs under its own simple name.
	 */
	private final String logTag = "widget." + this.getClass().getSimpleName();

	private boolean pauseOnScroll;
	private boolean pauseOnFling;

	/**
	 * Zero by default, so onMeasure passes the parent's height spec through until a positive
	 * height is set.
	 */
	private int listHeight;

	/**
	 * Created in the constructor, so it is non-null before setOnScrollListener can be called on
	 * the finished view.
	 */
	private InternalScrollListener scrollListener;

	public ExpandableListViewImprove(Context context) {
		this(context, null);
	}

	public ExpandableListViewImprove(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableListViewImprove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPauseFlags();
	}

	private void initPauseFlags() {
		pauseOnScroll = true;
		pauseOnFling = true;

		initScrollListener();
	}

	private void initScrollListener() {
		scrollListener = new InternalScrollListener();
		// Calls super because this class's own setOnScrollListener only stores a caller listener
		// inside this object and never installs anything.
		super.setOnScrollListener(scrollListener);
	}

	/**
	 * 需要支持onScroll事件监听的子类可以实现此方法，用于捕获回调。
	 */
	protected void notifyScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 需要支持onScrollStateChanged事件监听的子类可以实现此方法，用于捕获回调。
	 */
	protected void notifyScrollStateChanged(int scrollState) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// A positive height becomes an EXACTLY spec; for example, setListHeight(300) makes the
		// list measure 300 px tall whatever the parent offers.
		super.onMeasure(widthMeasureSpec, listHeight > 0
				? View.MeasureSpec.makeMeasureSpec(listHeight, View.MeasureSpec.EXACTLY)
				: heightMeasureSpec);
	}

	/**
	 * 滚动到开头
	 */
	public void scrollToHeader(){
		// When stack-from-bottom is off, it is first turned on so that the following set to false
		// is a real change that lays the list out again from its top.
		if (!isStackFromBottom()) {
			setStackFromBottom(true);
		}
		setStackFromBottom(false);
	}

	/**
	 * Set the explicit height of the list view; values of 0 or less keep the measured height.
	 */
	public void setListHeight(int height) {
		// Takes effect at the next measure pass.
		listHeight = height;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The internal listener stays installed; passing null just stops forwarding to the caller.
		scrollListener.userListener = listener;
	}

	/**
	 * Set the pause-on-scroll and pause-on-fling flags reported in the scroll state logs.
	 *
	 * @param pauseOnScroll
	 *            flag for touch scrolling.
	 * @param pauseOnFling
	 *            flag for flinging.
	 */
	public void setPauseImageEnable(boolean pauseOnScroll, boolean pauseOnFling) {
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	private class InternalScrollListener implements OnScrollListener{

		private AbsListView.OnScrollListener userListener;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (userListener != null) {
				userListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			notifyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// For IDLE, a line is logged only if at least one pause flag is set, while the
			// TOUCH_SCROLL and FLING branches log every time.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (pauseOnFling||pauseOnScroll) {
					Log.i(logTag, "ListView scroll state: IDLE, ImageLoader resumed.");
				}
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (pauseOnScroll) {
				}
				Log.i(logTag, "ListView scroll state: SCROLL, enable pause image loader on scroll: " + pauseOnScroll + ", ImageLoader paused.");
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if (pauseOnFling) {
				}
				Log.i(logTag, "ListView scroll state: FLING, enable pause image loader on fling: " + pauseOnFling + ", ImageLoader paused.");
			}
			// Here the caller's listener is called after the state is logged; ListViewImprove
			// calls it before.
			if (userListener != null) {
				userListener.onScrollStateChanged(view, scrollState);
			}
			notifyScrollStateChanged(scrollState);
		}
	}
}
