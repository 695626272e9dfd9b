/*
 * Extends Crouton's lifecycle callback and redeclares its onDisplayed and onRemoved notifications.
 */
package com.renletor.ct.app.barcodescan;

/**
 * 生命周期回调，判断当前Activity是否处于可操作状态
 */
public interface LifecycleCallback extends de.keyboardsurfer.android.widget.crouton.LifecycleCallback {

	void onDisplayed();

	void onRemoved();

}
