/*
 * Shows up to three member avatars in a row's avatar strip and sizes the strip to fit how many are
 * shown. bindAvatars uses the list size to choose which of the three CircleImageViews stay
 * visible. It loads the URL strings into them through GlideManagers, sets the container width from
 * a dp value converted to pixels, and then requests a layout so the new width applies.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomAvatarsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val avatarsLayout = itemView.findViewById<FrameLayout>(R.id.fl_avatars)
    private val member1View = itemView.findViewById<CircleImageView>(R.id.civ_room_member_1)
    private val member2View = itemView.findViewById<CircleImageView>(R.id.civ_room_member_2)
    private val member3View = itemView.findViewById<CircleImageView>(R.id.civ_room_member_3)

    /**
     * The PatchProxy guard comes first; if it reports a supported result, nothing below runs. A
     * null or empty list hides all three views and sets the width to 0. One entry gives 30dp, two
     * give 53dp, and three or more give 78dp. Entries after the third are ignored.
     */
    fun bindAvatars(list: List<String>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(list), this, changeQuickRedirect, false, 44045, arrayOf<Class<*>>(
                MutableList::class.java), Void.TYPE).isSupported) {
            return
        }

        // The width is written into this params object, and requestLayout at the end makes it take
        // effect.
        val params = avatarsLayout?.layoutParams as FrameLayout.LayoutParams
        if (list == null || list.isNullOrEmpty()) {
            member1View?.visibility = View.GONE
            member2View?.visibility = View.GONE
            member3View?.visibility = View.GONE
            params.width = 0
        } else {
            when {
                1 == list.size -> {
                    member1View?.visibility = View.GONE
                    // A single avatar goes into the middle view, member2View, not the first one.
                    member2View?.visibility = View.VISIBLE
                    member3View?.visibility = View.GONE
                    GlideManagers.with(member2View!!).load(list[0]).into(member2View)
                    params.width = DeviceInfo.dpToPx(30f)
                }

                2 == list.size -> {
                    // Two avatars use the first and third views and leave the middle one hidden.
                    member1View?.visibility = View.VISIBLE
                    member2View?.visibility = View.GONE
                    member3View?.visibility = View.VISIBLE
                    GlideManagers.with(member1View!!).load(list[0]).into(member1View)
                    GlideManagers.with(member3View!!).load(list[1]).into(member3View)
                    params.width = DeviceInfo.dpToPx(53f)
                }

                else -> {
                    member1View?.visibility = View.VISIBLE
                    member2View?.visibility = View.VISIBLE
                    member3View?.visibility = View.VISIBLE
                    GlideManagers.with(member1View!!).load(list[0]).into(member1View)
                    GlideManagers.with(member2View!!).load(list[1]).into(member2View)
                    GlideManagers.with(member3View!!).load(list[2]).into(member3View)
                    params.width = DeviceInfo.dpToPx(78f)
                }
            }
        }


        // Changing params.width alone does not measure the view again, so the layout pass has to
        // be requested here.
        avatarsLayout?.requestLayout()
    }

    companion object {
        /**
         * Every guarded method in this class passes this field to PatchProxy.proxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
