/*
 * After the double-click and rapid-click guards, requests a match game room tagged as the homepage
 * friend-game source.
 */
package com.talvetra.vchat.match.fragment

import android.view.View
import com.talvetra.vchat.chat.common.util.ClickThrottle
import com.talvetra.vchat.match.util.MatchGameApiHelper
import com.talvetra.vchat.satistics.log.GameLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class FriendGameClickListener(
    private val anchor: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return

        if (ClickThrottle.isRapidClick()) return

        MatchGameApiHelper.requestMatchGameRoom("homepage_friend_game")

        // Logged after the request call, so rejected clicks are never logged.
        GameLog.INSTANCE.clickFriendGame()
    }
}
