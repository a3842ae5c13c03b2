package com.talvetra.vchat.module_room.oldstyle

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo

/**
 * Timed tasks of the relation card in the profile panel.
 */
object RelationAnimTasks {

    /**
     * Swaps the card background between the relation's house and car every 5 seconds: the house
     * shows first (RelationItemView loads it and posts this task), each run shows the other one and
     * posts itself again while the card is attached to a window.
     */
    class CarAnimTask(
        private val itemView: View,
        private val carBgView: ImageView?,
        private val houseBgView: ImageView?,
        private val carUrl: String?,
        private val houseUrl: String?
    ) : Runnable {
        private var showingCar = false

        override fun run() {
            // Once the card leaves its window, the task stops posting itself. Only the code that
            // posts it can start the loop again.
            if (!itemView.isAttachedToWindow) return
            showingCar = !showingCar
            // The first run flips showingCar to true and shows the car, because the house is
            // already shown when the task is first posted.
            val shown = if (showingCar) carBgView else houseBgView
            val hidden = if (showingCar) houseBgView else carBgView
            shown?.let {
                Glide.with(it).load(if (showingCar) carUrl else houseUrl).into(it)
                it.visibility = View.VISIBLE
            }
            // If both fields are the same ImageView, that view shows both pictures in turn and is
            // never hidden.
            if (hidden !== shown) hidden?.visibility = View.GONE
            DeviceInfo.getHandler().postDelayed(this, 5000L)
        }
    }
}
