package com.brivezo.improver.prl;

/**
 * Listens the state changes of the pulling action.
 */
public interface IPullEventListener {

	void onPullEvent(PullState state, PullMode mode);
}
