/*
 * Implements the location tip popup's click callback; onClick takes no action.
 */
package com.talvetra.vchat.match.fragment

import com.talvetra.vchat.bb.common.dialog.LocationTipPopup

class RealMatchingDialogCallback : LocationTipPopup.ClickCallback {
    override fun onClick() {

    }
}
