package com.brivezo.improver.prl;

/**
 * Which end of the list a pull or refresh comes from.
 */
public enum PullMode {
	/** Pulled down at the start of the list: refresh. */
	Header,
	/** Reached the end of the list: load more. */
	Footer
}
