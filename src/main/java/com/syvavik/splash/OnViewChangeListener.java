package com.syvavik.splash;

/**
 * Implemented by whatever must react when the visible page switches.
 */
public interface OnViewChangeListener {
	/**
	 * page change
	 * 
	 * @param myCurrentView
	 *            which screen current
	 */
	public void OnViewChange(int myCurrentView);
}
