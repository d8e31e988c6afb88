/*
 * Callbacks for a layout whose height shrank or grew by a large step.
 */
package com.brivezo.view.resizerlayout;

public interface IOnResizeListener{
	
	public void onResizeSmaller(int w, int h, int oldWidth, int oldHeigth);
	
	public void onResizeLarger(int w, int h, int oldWidth, int oldHeigth);
	
}
