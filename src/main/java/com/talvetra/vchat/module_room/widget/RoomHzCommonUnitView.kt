/*
 * Hosts one of four room entrances (rocket box, star party, gift giving and miracle) in a frame
 * inflated from one layout. On each attach it registers an event listener and fetches the entrance
 * for the current room. On valid data the response's type picks one subview to fill and the other
 * three are hidden; a failed or empty response hides the whole unit. Later input comes from
 * updateRocketBox, which refreshes a visible rocket box or refetches. It also comes from
 * showPartyEntrance, which applies a priority rule to pushed data, and from BoxUpdateEvent, which
 * refetches or closes. currentType is shared by close events and showEntrance to skip a closed
 * type once.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.api.service.RoomRouletteService
import com.talvetra.vchat.module_room.event.BoxUpdateEvent
import com.talvetra.vchat.module_room.handlers.RoomTimerHandler
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.BoxBean
import com.talvetra.vchat.roomlink.room.entity.MiracleEntity
import com.talvetra.vchat.roomlink.room.entity.RoomEntranceInfo
import com.talvetra.vchat.roomlink.room.entity.StarParty
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomHzCommonUnitView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val api: RoomRouletteService = ServiceLocator.instance.createDefaultService(RoomRouletteService::class.java)
    private var miracleView: RoomHzMiracleView? = null
    private var rocketBoxView: RoomHzRocketBoxView? = null
    private var sendGiftView: RoomHzSendGiftView? = null
    private var starPartyView: RoomHzStarPartyView? = null
    private var contentView: View? = null

    // entrance type the user closed; the next entrance of that type is skipped once
    private var currentType: Int = -1

    /**
     * Listener that is registered only between attach and detach, so events never reach a detached
     * unit.
     */
    private val entranceListener = EntranceEventListener()

    override fun onFinishInflate() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56166, arrayOfNulls<Class<*>>(0) as Array<Class<*>>, Void.TYPE).isSupported) {
            return
        }
        super.onFinishInflate()
        initViews()
    }

    override fun onAttachedToWindow() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56167, arrayOfNulls<Class<*>>(0) as Array<Class<*>>, Void.TYPE).isSupported) {
            return
        }
        super.onAttachedToWindow()
        // Registration comes before the fetch, and both repeat on every attach, so each reattach
        // refetches the entrance.
        entranceListener.register()
        loadEntranceInfo()
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56168, arrayOfNulls<Class<*>>(0) as Array<Class<*>>, Void.TYPE).isSupported) {
            return
        }
        super.onDetachedFromWindow()
        entranceListener.unregister()
    }

    private fun initViews() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56169, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        // Inflated without a parent and then added with MATCH_PARENT. The findViewById lookups
        // below search this view's children, so they only succeed after addView.
        this.contentView = LayoutInflater.from(getContext()).inflate(com.talvetra.vchat.module_room.R.layout.common_room_unit_layout, null as ViewGroup?, false)
        this.addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rocketBoxView = findViewById(com.talvetra.vchat.module_room.R.id.room_rocket_box_view)
        starPartyView = findViewById(com.talvetra.vchat.module_room.R.id.room_star_party_view)
        sendGiftView = findViewById(com.talvetra.vchat.module_room.R.id.room_send_gift_view)
        this.miracleView = findViewById(com.talvetra.vchat.module_room.R.id.room_miracle_view)
    }

    private fun loadEntranceInfo() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56170, arrayOfNulls<Class<*>>(0) as Array<Class<*>>, Void.TYPE).isSupported) {
            return
        }
        // Fetches the entrance for the room id currently held by RoomStateManager.
        NetRequests.subscribe3(getContext(), api.getRoomEntrance(RoomStateManager.getInstance().roomId), object : ResponseCallback<RoomEntranceInfo>() {
            override fun onSuccess(response: VchatResponse<RoomEntranceInfo>?) {
                if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 56182, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                    return
                }
                // Only an ok response with data of type above zero shows an entrance. A non-ok
                // response, null data, type 0 or below, or a failure hides the whole unit.
                if (response != null && response.isOk && response.getData() != null && response.getData()!!.type > 0) {
                    // onlyLoad is false because this data was just fetched, so data that fails
                    // validation is not fetched again.
                    showEntrance(response.getData(), false)
                } else {
                    this@RoomHzCommonUnitView.setVisibility(View.GONE)
                }
            }

            override fun onFailure(s: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(s), this, changeQuickRedirect, false, 56183, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                    return
                }
                this@RoomHzCommonUnitView.setVisibility(View.GONE)
            }
        })
    }

    // shows the entrance for the given type and hides the others; an invalid entrance is hidden and, if asked, reloaded
    private fun showEntrance(info: RoomEntranceInfo, onlyLoad: Boolean) {
        // Validation per type: 1 needs a rocket with rocketSwtich 1, 2 a star party with a
        // non-empty gotoUrl, 3 a gift with canRecieve, and 4 a miracle with a non-empty gotoStr.
        // Valid data gets setData and the other three subviews are hidden.
        if (PatchProxy.proxy(arrayOf<Any?>(info, (if (onlyLoad) 1 else 0).toByte()), this, changeQuickRedirect, false, 56171, arrayOf<Class<*>?>(RoomEntranceInfo::class.java, Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // Skip-once for a type the user closed. After the miracle close, currentType is 4, so the
        // reload that returns type 4 is swallowed and currentType is cleared. The unit stays GONE
        // from hide(), and the following type-4 entrance shows again.
        if (currentType == info.type) {
            currentType = -1
            return
        }
        // The unit is made visible before validation. On invalid data for types 1 to 4 only that
        // type's subview is hidden, and the unit itself stays visible.
        setVisibility(View.VISIBLE)
        run star@{
            when (info.type) {
                1 -> {
                    if (info.rocket != null && info.rocket!!.rocketSwtich == 1) {
                        rocketBoxView?.setData(info.rocket)
                        starPartyView?.setVisibility(View.GONE)
                        sendGiftView?.setVisibility(View.GONE)
                        miracleView?.setVisibility(View.GONE)
                        // return@star leaves only the run block and reaches the currentType reset
                        // at the end. The plain return on invalid data exits the method and leaves
                        // currentType untouched.
                        return@star
                    }
                    rocketBoxView?.setVisibility(View.GONE)
                    if (onlyLoad) {
                        // onlyLoad is true only for data pushed through showPartyEntrance, so
                        // invalid pushed data falls back to the server's entrance.
                        loadEntranceInfo()
                    }
                    return
                }
                2 -> {
                    if (info.starParty != null && !TextFormatUtils.isNullOrEmpty(info.starParty!!.gotoUrl)) {
                        starPartyView?.setData(info.starParty)
                        rocketBoxView?.setVisibility(View.GONE)
                        sendGiftView?.setVisibility(View.GONE)
                        miracleView?.setVisibility(View.GONE)
                        return@star
                    }
                    starPartyView?.setVisibility(View.GONE)
                    if (onlyLoad) {
                        loadEntranceInfo()
                    }
                    return
                }
                3 -> {
                    if (info.hzGive != null && info.hzGive!!.canRecieve) {
                        sendGiftView?.setData(info.hzGive)
                        rocketBoxView?.setVisibility(View.GONE)
                        starPartyView?.setVisibility(View.GONE)
                        miracleView?.setVisibility(View.GONE)
                        return@star
                    }

                    sendGiftView?.setVisibility(View.GONE)
                    if (onlyLoad) {
                        loadEntranceInfo()
                    }
                    return
                }
                4 -> {
                    if (info.miracle == null || TextFormatUtils.isNullOrEmpty(info.miracle!!.gotoStr)) {
                        miracleView?.setVisibility(View.GONE)
                        if (onlyLoad) {
                            loadEntranceInfo()
                        }
                        return
                    }
                    miracleView?.setData(info.miracle)
                    rocketBoxView?.setVisibility(View.GONE)
                    starPartyView?.setVisibility(View.GONE)
                    sendGiftView?.setVisibility(View.GONE)
                }
                else -> {
                    // An unknown type hides the whole unit. Unlike invalid data for types 1 to 4,
                    // it then falls through to the currentType reset.
                    setVisibility(View.GONE)
                    if (onlyLoad) {
                        loadEntranceInfo()
                    }
                }
            }
        }
        // Reached after a shown entrance or an unknown type, which drops any pending skip. For
        // example, closing type 2 and then showing type 4 clears the skip for type 2.
        this.currentType = -1
    }

    private fun hide() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 56173, arrayOfNulls<Class<*>>(0) as Array<Class<*>>, Void.TYPE).isSupported) {
            return
        }
        this@RoomHzCommonUnitView.setVisibility(View.GONE)
    }

    fun updateRocketBox(maxCapacity: Int, info: BoxBean?, flyTicket: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(maxCapacity), info, java.lang.Long.valueOf(flyTicket)), this, changeQuickRedirect, false, 56174, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, BoxBean::class.java, Long::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        val rocketView = this.rocketBoxView
        // Updates only go to a rocket box already on screen. Otherwise the entrance is refetched,
        // and the server response decides whether the rocket box appears.
        if (rocketView == null || rocketView.getVisibility() != View.VISIBLE) {
            loadEntranceInfo()
        } else {
            rocketView.updateBoxList(maxCapacity, info, flyTicket)
        }
    }

    fun showPartyEntrance(type: Int, info: StarParty?, miracleInfo: MiracleEntity?) {
        if (PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(type), info, miracleInfo), this, changeQuickRedirect, false, 56176, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, StarParty::class.java, MiracleEntity::class.java), Void.TYPE).isSupported) {
            return
        }
        // Priority against what is on screen: a visible rocket box blocks every push, a visible
        // star party blocks types 3 and 4, and a visible gift view blocks type 4. For example,
        // with the gift view visible, type 2 still passes and replaces it, while type 4 is
        // dropped.
        if (rocketBoxView?.getVisibility() == View.VISIBLE) {
            return
        }
        if (starPartyView?.getVisibility() == View.VISIBLE && (type == 3 || type == 4)) {
            return
        }
        if (sendGiftView?.getVisibility() == View.VISIBLE && type == 4) {
            return
        }
        // onlyLoad is true, so pushed data that fails validation makes showEntrance refetch from
        // the server.
        showEntrance(RoomEntranceInfo(null, null, info, miracleInfo, type), true)
    }

    /**
     * Inner class so the handler can set currentType and call the outer loaders.
     * super.onEventMainThread runs before this view's own handling.
     */
    private inner class EntranceEventListener : RoomTimerHandler() {

        override fun onEventMainThread(event: BoxUpdateEvent?) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 56180, arrayOf<Class<*>>(BoxUpdateEvent::class.java), Void.TYPE).isSupported) {
                return
            }
            super.onEventMainThread(event)
            // first 1 asks for a refetch. first 3 is a close, with second giving the closed
            // entrance type (the miracle view posts 3, 4). The type is recorded before hide and
            // reload so that showEntrance skips it once.
            if (event?.first == 1) {
                loadEntranceInfo()
            } else if (event?.first == 3) {
                currentType = event.second
                hide()
                loadEntranceInfo()
            }
        }
    }

    companion object {
        /**
         * Field read by every PatchProxy.proxy check in this class; while it is null, each method
         * runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
