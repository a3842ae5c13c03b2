/*
 * Click handler whose only action, once the double-click and rapid-click guards pass, is calling
 * the fragment's reportExposure.
 */
package com.talvetra.vchat.match.fragment

import android.view.View
import com.talvetra.vchat.chat.common.util.ClickThrottle
import com.talvetra.vchat.util.DoubleClickInterceptor

class ReloadClickListener(
        private val anchor: View,
        private val fragment: HomeNewRootFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Either guard rejecting the click returns before the fragment is touched.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return

        if (ClickThrottle.isRapidClick()) return

        fragment.reportExposure()
    }
}
