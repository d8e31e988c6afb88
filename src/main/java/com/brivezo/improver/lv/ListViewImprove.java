/*
 * Adds a jump back to the top and scroll callbacks routed through one internal listener to a
 * ListView. The constructor installs InternalScrollListener on the superclass, and
 * setOnScrollListener only stores the caller's listener inside it. Scroll events go to the
 * caller's listener first and then to the notifyScroll hook. State changes also pass through the
 * caller's listener first, then the pause-flag logging, then notifyScrollStateChanged.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivezo.log.Log;

/**
 * ListView改进类
 */
public class ListViewImprove extends ListView {
	/**
	 * Uses the runtime class, so subclasses log under their own names.
	 */
	private final String logTag = "widget." + this.getClass().getSimpleName();
	
	private boolean pauseOnScroll;
	private boolean pauseOnFling;

	private InternalScrollListener scrollListener;

	public ListViewImprove(Context context) {
		this(context, null);
	}

	public ListViewImprove(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListViewImprove(Context context, AttributeSet attrs, int defStyle) {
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
		// This is the only call to super.setOnScrollListener, because the override below never
		// replaces the installed listener.
		super.setOnScrollListener(scrollListener);
	}

	/**
	 * 需要支持onScroll事件监听的子类可以实现此方法，用于捕获回调。
	 */
	protected void notifyScroll(int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * 需要支持onScrollStateChanged事件监听的子类可以实现此方法，用于捕获回调。
	 */
	protected void notifyScrollStateChanged(int scrollState) {
	}
	
	/**
	 * 滚动到开头
	 */
	public void scrollToHeader(){
		// Forcing a real change of the stack flag before clearing it makes the list lay out again
		// from the top.
		if (!isStackFromBottom()) {
			setStackFromBottom(true);
		}
		setStackFromBottom(false);
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Keeps the internal listener attached, so the hooks and logging still run; a null
		// argument stops forwarding.
		scrollListener.userListener = l;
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

		private OnScrollListener userListener;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (userListener != null) {
				userListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// Unlike the expandable variant, this hook gets no view argument.
			notifyScroll(firstVisibleItem,visibleItemCount,totalItemCount);
		}
		

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The caller's listener sees the new state before it is logged and before the subclass
			// hook.
			if (userListener != null) {
				userListener.onScrollStateChanged(view, scrollState);
			}
			
			// IDLE logs only when a pause flag is set; touch-scroll and fling states always log
			// and include the flag's current value.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (pauseOnFling||pauseOnScroll) {
					Log.i(logTag, "ListView scroll state: IDLE, ImageLoader resumed.");
				}
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (pauseOnScroll) {
				}
				Log.i(logTag, "ListView scroll state: SCROLL, enable pause image loader on scroll: "+pauseOnScroll+", ImageLoader paused.");
			} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (pauseOnFling) {
				}
				Log.i(logTag, "ListView scroll state: FLING, enable pause image loader on fling: "+pauseOnFling+", ImageLoader paused.");
			}
			notifyScrollStateChanged(scrollState);
		}
	}
	
}
