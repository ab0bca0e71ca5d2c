/*
 * Callback interface with one method, which is passed an int naming the changed view.
 */
package com.nornenix.MobileManager.listener;

public interface OnViewChangeListener {

	void OnViewChange(int view);

}
