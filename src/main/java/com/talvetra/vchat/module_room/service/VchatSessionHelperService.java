/*
 * Router service that hands out the session presenter, typed as BasePresenter2.
 */
package com.talvetra.vchat.module_room.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.module_group.presenter.BasePresenter2;

public interface VchatSessionHelperService extends IProvider {
    BasePresenter2 getSessionPresenter();
}
