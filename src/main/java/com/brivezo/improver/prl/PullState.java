package com.brivezo.improver.prl;

/**
 * States of a pull refresh gesture, reported to an {@link IPullEventListener}.
 */
public enum PullState {
	PULL_TO_REFRESH,
	RELEASE_TO_REFRESH,
	REFRESHING,
	DONE
}
