/*
 * Click handler that, after the double-click and rapid-click guards, hands its bean to the
 * fragment's handleJump and then reports a click carrying the open switch's selected state.
 */
package com.talvetra.vchat.match.fragment

import android.view.View
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.chat.common.util.ClickThrottle
import com.talvetra.vchat.satistics.log.MatchStatsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class SelectToggleClickListener(
        private val anchor: View,
        private val fragment: HomeNewRootFragment,
        private val bean: NewHomeRootBean
) : View.OnClickListener
{
    override fun onClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return

        if (ClickThrottle.isRapidClick()) return

        fragment.handleJump(bean)

        // "0" when the switch is selected, "1" otherwise
        val imageView = fragment.getOpenSwitch()
        // The switch is read after handleJump, so its state at that point is what gets reported; a
        // missing switch counts as not selected and reports "1".
        MatchStatsLogger.instance.reportDestinedLoveClick(
                if (imageView == null || !imageView.isSelected) "1" else "0")
    }
}
