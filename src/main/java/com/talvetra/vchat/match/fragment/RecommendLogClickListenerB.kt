/*
 * Click handler that, once the double-click and rapid-click guards pass, hands its bean to the
 * fragment's handleJump and then reports a voice match click.
 */
package com.talvetra.vchat.match.fragment

import android.view.View
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.chat.common.util.ClickThrottle
import com.talvetra.vchat.satistics.log.MatchStatsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class RecommendLogClickListenerB(
    private val anchor: View,
    private val fragment: HomeNewRootFragment,
    private val bean: NewHomeRootBean
) : View.OnClickListener
{
    override fun onClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return

        if (ClickThrottle.isRapidClick()) return

        fragment.handleJump(bean)

        // Reported after the jump, and only for clicks that passed both guards.
        MatchStatsLogger.instance.reportVoiceMatchClick()
    }
}
