/*
 * Click handler that passes its bound bean to the fragment's handleJump once a click clears both
 * guards below.
 */
package com.talvetra.vchat.match.fragment

import android.view.View
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.chat.common.util.ClickThrottle
import com.talvetra.vchat.util.DoubleClickInterceptor

class BeanActionClickListener(
        private val anchor: View,
        private val fragment: HomeNewRootFragment,
        private val bean: NewHomeRootBean
) : View.OnClickListener
{
    override fun onClick(v: View) {
        // Both checks must pass; a click rejected by either does nothing at all.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return

        if (ClickThrottle.isRapidClick()) return

        fragment.handleJump(bean)
    }
}
