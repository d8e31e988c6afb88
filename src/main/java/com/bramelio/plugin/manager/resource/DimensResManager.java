/*
 * Process-wide singleton that caches the pixel size of one dp and the screen width and height,
 * reading them from DisplayUtil on first need and reading them again while any of them is still
 * zero.
 */
package com.bramelio.plugin.manager.resource;

import com.bramelio.plugin.utils.DisplayUtil;

public class DimensResManager {
	private int screenWidth;
	private int screenHeight;
	private int density = DisplayUtil.dpToPx(1F);

	private DimensResManager() {
	}

	/**
	 * The JVM initialises this holder only when getInstance first reads it, so the single instance
	 * is built lazily on that first call.
	 */
	private static class InstanceHolder {
        private final static DimensResManager instance = new DimensResManager();
    }

	public static DimensResManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Scales by a whole-pixel density: if one dp converts to 3 px, getDp(8) returns 24.
	 */
	public int getDp(int size) {
		if (this.density == 0) {
			this.density = DisplayUtil.dpToPx(1F);
		}
		return this.density * size;
	}
	
	public int getScreenHeight() {
		if (this.screenWidth == 0 || this.screenHeight == 0) {
			int[] screenSizes = DisplayUtil.getScreenSize();
			this.screenWidth = screenSizes[0];
			this.screenHeight = screenSizes[1];
		}
		return screenHeight;
	}
	
	public int getScreenWith() {
		if (this.screenWidth == 0 || this.screenHeight == 0) {
			int[] screenSizes = DisplayUtil.getScreenSize();
			this.screenWidth = screenSizes[0];
			this.screenHeight = screenSizes[1];
		}
		return screenWidth;
	}
}
