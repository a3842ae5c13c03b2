/*
 * Contract for a view that shows a pop-up from an AppPopUpInfoResponse, reports whether it is
 * showing, and can dismiss it.
 */
package com.talvetra.vchat.bb.common.apppopup;

import com.talvetra.vchat.app.common.api.response.AppPopUpInfoResponse;

import kotlin.Metadata;

@Metadata
public interface AppPopUpView {
    void dismiss();

    boolean isShowing();

    void showPopUp(AppPopUpInfoResponse appPopUpInfoResponse);
}
