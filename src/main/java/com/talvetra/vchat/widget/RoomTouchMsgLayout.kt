/*
 * Slides this layout up by 184 dp over 500 ms once a finger drags upward far enough from where it
 * went down. Before that, it cancels any AnimatorSet kept in its R.id.room_im_msg tag. Every event
 * is still passed to RelativeLayout's own handling.
 */
package com.talvetra.vchat.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo

class RoomTouchMsgLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var touchDownY = 0f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            touchDownY = event.y
        } else if (event?.action == MotionEvent.ACTION_MOVE) {
            // The distance is in raw pixels, not dp. For example, a touch down at y=300 followed
            // by a move to y=275 gives 25 ≥ 20, which starts the animation. Each later move that
            // passes the test starts a new animator from 0.
            if (touchDownY - event.y >= 20) {
                (getTag(R.id.room_im_msg) as? AnimatorSet)?.cancel()
                ObjectAnimator.ofFloat(this, "translationY", 0f, -DeviceInfo.dpToPx(184f).toFloat())
                        .setDuration(500L).start()
            }
        }
        return super.onTouchEvent(event)
    }

}
