/*
 * View callbacks for the user's own decorations: loading the list, applying one and removing one,
 * each answered with a VchatResponse.
 */
package com.talvetra.vchat.module_profile.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateEntity;

public interface MyDecorateView extends BaseView {

    void onMyDecorateLoaded(VchatResponse<MyDecorateEntity> entityVchatResponse);

    /**
     * The body is empty by default, so implementers override it only when they handle this Boolean
     * result and its url.
     */
    default void onDecorateResult(VchatResponse<Boolean> response, String url) {

    }

    void onDecorateApplied(VchatResponse<Object> object);

    void onDecorateRemoved(VchatResponse<Object> object);
}
