/*
 * View callback, on top of BaseView, that receives decorate-center data as a VchatResponse, which
 * carries the request status and error message alongside the entity.
 */
package com.talvetra.vchat.module_profile.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterEntity;

public interface DecorateCenterView extends BaseView {

    void onDecorateCenterLoaded(VchatResponse<DecorateCenterEntity> entityVchatResponse);
}
