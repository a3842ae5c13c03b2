/*
 * Shows the miracle entrance inside the room entrance unit. It inflates its own layout and fills
 * three images, a level label and an optional count from a MiracleEntity. A background tap opens
 * the entity's gotoStr, and the close button asks the unit to close this entrance. setData with
 * null hides the view instead. Views are looked up once in onFinishInflate; before that the fields
 * are null and the ?. calls in setData skip them.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.api.service.RoomGiftService
import com.talvetra.vchat.module_room.banner.SafeParser
import com.talvetra.vchat.module_room.event.BoxUpdateEvent
import com.talvetra.vchat.roomlink.room.entity.MiracleEntity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomHzMiracleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var bgImage: ImageView? = null
    private var closeButton: ImageView? = null
    private var countText: TextView? = null
    private var giftImage: ImageView? = null
    private var levelText: TextView? = null
    private var typeImage: ImageView? = null
    var api: RoomGiftService = ServiceLocator.instance.createDefaultService(RoomGiftService::class.java)
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 56185, arrayOf<Class<*>>(RoomGiftService::class.java), Void.TYPE).isSupported) {
                return
            }
            field = value
        }

    // closes the miracle entrance of the unit view
    internal class MiracleCloseListener : DebouncedClickListener() {
        override fun onDebouncedClick(view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 56189, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return
            }
            // In BoxUpdateEvent(3, 4), 3 is the close action and 4 the miracle type.
            // RoomHzCommonUnitView records 4, hides itself and refetches, skipping the next type-4
            // entrance once.
            EventBusUtil.postEvent(BoxUpdateEvent(3, 4))
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    override fun onFinishInflate() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56184, arrayOfNulls<Class<*>>(0)as Array<Class<*>>, Void.TYPE).isSupported) {
            return
        }
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56186, arrayOfNulls<Class<*>>(0)as Array<Class<*>>, Void.TYPE).isSupported) {
            return
        }
        // -1, -1 means MATCH_PARENT both ways. The lookups below only find views after this
        // addView.
        this.addView(LayoutInflater.from(getContext()).inflate(com.talvetra.vchat.module_room.R.layout.room_miracle_view, null as ViewGroup?, false), LayoutParams(-1, -1))
        giftImage = findViewById(com.talvetra.vchat.module_room.R.id.iv_star_gift)
        bgImage = findViewById(com.talvetra.vchat.module_room.R.id.iv_star_bg)
        typeImage = findViewById(com.talvetra.vchat.module_room.R.id.iv_room_star_party_name)
        levelText = findViewById(com.talvetra.vchat.module_room.R.id.tv_gift_level)
        countText = findViewById(com.talvetra.vchat.module_room.R.id.iv_star_number)
        this.closeButton = findViewById(com.talvetra.vchat.module_room.R.id.iv_close)
    }

    fun setData(info: MiracleEntity?) {
        if (PatchProxy.proxy(arrayOf<Any?>(info), this, changeQuickRedirect, false, 56187, arrayOf<Class<*>>(MiracleEntity::class.java), Void.TYPE).isSupported) {
            return
        }
        // Non-null data makes this view visible before filling it, which undoes a GONE set earlier
        // by the unit view; null hides it.
        if (info != null) {
            visibility = View.VISIBLE
            // Glide.with(view) ties each image load to this view's lifecycle.
            giftImage?.let { Glide.with(it).load(info.giftImg).into(it) }
            bgImage?.let { Glide.with(it).load(info.bgImg).into(it) }
            typeImage?.let { Glide.with(it).load(info.typeImg).into(it) }
            // For example, level 3 gives 等级LV.3.
            levelText?.text = "等级LV." + info.level
            // The count shows only when SafeParser.parseIntOrZero yields a value above zero. The
            // text uses the raw giftCount string, so giftCount "5" displays x5.
            if (SafeParser.parseIntOrZero(info.giftCount) > 0) {
                countText?.visibility = View.VISIBLE
                countText?.text = "x" + info.giftCount
            } else {
                countText?.visibility = View.GONE
            }
            // Listeners are replaced on each setData, so a tap opens the gotoStr of the latest
            // info. If ServiceManager.gotoHelperService is null, the tap does nothing.
            bgImage?.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(p0: View?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(p0), this, changeQuickRedirect, false, 56188, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    ServiceManager.gotoHelperService?.gotoPage(context, info.gotoStr)
                }
            })
            // A new MiracleCloseListener on every call; it holds no state, so only the event it
            // posts matters.
            closeButton?.setOnClickListener(MiracleCloseListener())
        } else {
            visibility = View.GONE
        }

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
