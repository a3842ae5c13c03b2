/*
 * Declares the single callback through which a view receives one group wrapped in VchatResponse,
 * on top of what it inherits from BaseView.
 */
package com.talvetra.vchat.bb.common.group.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;

public interface GroupInfoView extends BaseView {
    void onGroupLoaded(VchatResponse<VchatGroupInfo> response);
}
