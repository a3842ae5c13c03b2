/*
 * Empty view contract for song search that adds nothing to BaseView.
 */
package com.talvetra.vchat.module_room.ktv.presenter;

import com.talvetra.vchat.app.common.base.BaseView;

public interface KtvSearchContract extends BaseView {
}
