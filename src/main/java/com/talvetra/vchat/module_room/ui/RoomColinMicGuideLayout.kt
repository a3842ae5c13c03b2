/*
 * Shows a two-part guide over the mic area that hides itself after the user dismisses both tips or
 * after five seconds. Each tip hides when tapped and bumps a shared counter. Reaching the maximum
 * hides the whole layout. A delayed runnable posted at inflation hides everything, and it is
 * cancelled when the view leaves the window.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomColinMicGuideLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var topTextView: TextView? = null
    private var bottomTextView: TextView? = null
    /**
     * Never reset, so once the layout hides from taps it stays hidden for this instance.
     */
    private var clickCount = 0

    //最大点击数
    private val maxClickCount = 2

    override fun onFinishInflate() {
        super.onFinishInflate()
        topTextView = findViewById(R.id.tv_top)
        bottomTextView = findViewById(R.id.tv_bottom)
        //点顶部自身隐藏
        topTextView?.setOnClickListener {
            // Only the top tip filters repeat taps; the bottom one does not.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }

            topTextView?.visibility = View.GONE
            // A gone tip no longer gets clicks, so two taps in practice means both tips were
            // tapped.
            clickCount++
            if (clickCount>=maxClickCount){
                visibility = GONE
            }
        }
        //点击后自身隐藏
        bottomTextView?.setOnClickListener {
            bottomTextView?.visibility = View.GONE
            clickCount++
            if (clickCount>=maxClickCount){
                visibility = GONE
            }
        }

        // Uses a shared handler, so the post must be removed on detach.
        DeviceInfo.getHandler().postDelayed(hideRunnable, 5000);
    }

    /**
     * Initialized during construction, before onFinishInflate posts it.
     */
    private var hideRunnable = Runnable {
        topTextView?.visibility = GONE
        bottomTextView?.visibility = GONE
        this.visibility = GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Prevents the runnable from running on a view that has left the window.
        DeviceInfo.getHandler().removeCallbacks(hideRunnable)
    }
}
