/*
 * Callbacks for when a BottomMenuPopupWindow is shown and when it is dismissed; each one receives
 * that popup window.
 */
package com.talvetra.vchat.module_profile.view.window;

import kotlin.Metadata;

@Metadata
public interface OnBottomMenuListener {
	/**
	 * 弹窗展示
	 */
	void onMenuShown(BottomMenuPopupWindow popupWindow);

	/**
	 * 弹窗隐藏
	 */
	void onMenuDismissed(BottomMenuPopupWindow popupWindow);
}
