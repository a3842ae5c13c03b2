/*
 * View type with no methods of its own, used as BreakHullPresenter's view parameter.
 */
package com.talvetra.vchat.module_im.presenter;

import com.talvetra.vchat.framework.mvp.MvpView;

public interface ImChatPresenter extends MvpView {
}
