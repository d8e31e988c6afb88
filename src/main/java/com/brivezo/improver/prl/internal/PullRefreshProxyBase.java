package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullState;

/**
 * Common state of the pull refresh proxies: the proxied list, the callback it gets the pull
 * states through, and where the pull starts.
 */
public abstract class PullRefreshProxyBase {

	/**
	 * Where a pull can start.
	 */
	public enum Mode {
		/** Pulling down while the list shows its first item. */
		PullFromStart
	}

	protected final Context mContext;
	protected final ListView mListView;
	protected final IPullRefreshBase mPullBase;
	protected final Mode mMode;

	protected PullState mState = PullState.DONE;

	protected PullRefreshProxyBase(Context context, ListView listView, IPullRefreshBase pullBase, Mode mode) {
		this.mContext = context;
		this.mListView = listView;
		this.mPullBase = pullBase;
		this.mMode = mode;
	}

	/**
	 * @return true if the list shows its first row from its very top, so a pull may start.
	 */
	protected boolean isReadyForPull() {
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		if (mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}
}
