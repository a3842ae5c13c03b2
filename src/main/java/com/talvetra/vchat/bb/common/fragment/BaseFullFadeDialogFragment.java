/*
 * Base for dialog fragments that fade in and out and size themselves by window height.
 * getWindowHeight sets the use-window-height flag and then defers to BaseDialogFragment, so the
 * parent computes the height with that flag set.
 */
package com.talvetra.vchat.bb.common.fragment;

import com.talvetra.vchat.app.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public abstract class BaseFullFadeDialogFragment extends BaseDialogFragment {

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public int getAnimationStyle() {
		return R.style.bbc_FadeDialogAnimationStyle;
	}

	@Override
	public int getWindowHeight() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17534, new Class[0], Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
		setUseWindowHeight(true);
		return super.getWindowHeight();
	}
}
