/*
 * View callbacks for logout: the server response, an error message when logout fails, and a toast
 * message.
 */
package com.talvetra.vchat.settings;

import com.talvetra.vchat.app.common.api.response.LogoutResponse;
import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

public interface LogoutView extends BaseView {

    void onLogout(VchatResponse<LogoutResponse> response);

    void onLogoutError(String error);

    void showToast(String msg);

}
