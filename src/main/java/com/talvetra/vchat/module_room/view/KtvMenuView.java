/*
 * Declares callbacks for a KTV menu: the loaded menu list, and the completion of a menu action,
 * reported with its type string and an untyped response.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;

import kotlin.Metadata;

@Metadata
public interface KtvMenuView extends BaseView {

    void onMenuLoaded(VchatResponse<KTVResponse.KTVMenuList> ktvMenuListVchatResponse);

    void onMenuActionDone(String type, VchatResponse<Object> response);
}
