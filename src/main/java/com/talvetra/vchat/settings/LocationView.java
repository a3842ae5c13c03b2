/*
 * View callback that receives the server's response after the user's location has been sent for
 * update.
 */
package com.talvetra.vchat.settings;

import com.talvetra.vchat.app.common.api.response.LocationUpdateResponse;
import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

public interface LocationView extends BaseView {
    void onLocationUpdated(VchatResponse<LocationUpdateResponse> response);
}
