/*
 * Shows a star party entry in one of two forms, chosen by the panel status. Status 2 gives an
 * expanded panel with the reward gift image, level and count; any other status shows only an ended
 * background. Each setData call rebinds the click listeners so they act on the newest StarParty.
 * The background opens the party's gotoUrl through the goto helper service. Both the background
 * (outside status 2) and the close button post a BoxUpdateEvent on the event bus.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.RoomGiftService
import com.talvetra.vchat.module_room.event.BoxUpdateEvent
import com.talvetra.vchat.roomlink.room.entity.StarParty

/**
 * Child views are bound only when the view is inflated from layout XML. Before that, every ?. call
 * on them is skipped.
 */
class RoomHzStarPartyView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var giftIconView: ImageView? = null
    private var backgroundView: ImageView? = null
    private var shapeView: ImageView? = null
    private var nameView: ImageView? = null
    private var closeView: ImageView? = null
    private var frameView: ImageView? = null
    private var levelText: TextView? = null
    private var numberText: TextView? = null
    var api: RoomGiftService = ServiceLocator.instance.createDefaultService(RoomGiftService::class.java)


    public override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    /**
     * 绑定View
     */
    private fun bindViews() {
        // -1, -1 is MATCH_PARENT for width and height, so the inflated layout fills this view.
        addView(
            LayoutInflater.from(context).inflate(R.layout.room_star_party_view, null, false),
            FrameLayout.LayoutParams(-1, -1)
        )
        giftIconView = findViewById(R.id.iv_star_gift)
        backgroundView = findViewById(R.id.iv_star_bg)
        shapeView = findViewById(R.id.iv_star_shape)
        nameView = findViewById(R.id.iv_room_star_party_name)
        frameView = findViewById(R.id.iv_room_party_frame)
        levelText  = findViewById(R.id.tv_gift_level)
        numberText  = findViewById(R.id.iv_star_number)
        closeView = findViewById(R.id.iv_close)
    }


    fun setData(starParty: StarParty?) {
        // A null StarParty hides the view and returns before the listeners are set, so listeners
        // from an earlier call stay in place.
        if (null == starParty) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        //全部展现主体的星缘会
        //星缘会展示为全部展开的：
        if (starParty.panel?.status == 2) {
            giftIconView?.let { view->
                Glide.with(view)
                    .load(starParty?.panel?.userReward?.giftIcon)
                    .into(view)
            }
            backgroundView?.setImageResource(R.drawable.bg_room_start_party_bottom)
            // Plain string concatenation, so nextLevel 3 shows "等级LV.3".
            levelText?.text = "等级LV."+starParty.panel?.nextLevel
            giftIconView?.visibility = VISIBLE
            levelText?.visibility = VISIBLE
            shapeView?.visibility = VISIBLE
            nameView?.visibility = VISIBLE
            frameView?.visibility = VISIBLE
            // A null or zero giftCount counts as 0 and hides the count; giftCount 5 shows "x5".
            if ((starParty.panel?.userReward?.giftCount?: 0) > 0) {
                numberText?.visibility = VISIBLE
                numberText?.text = "x"+(starParty.panel?.userReward?.giftCount)
            } else {
                numberText?.visibility = View.GONE
            }
        } else {
            // Every part the expanded branch shows is hidden again here, so a view whose status
            // changes does not keep old panel parts.
            giftIconView?.visibility = GONE
            levelText?.visibility = GONE
            shapeView?.visibility = GONE
            nameView?.visibility = GONE
            frameView?.visibility = GONE
            numberText?.visibility = View.GONE
            backgroundView?.setImageResource(R.drawable.bg_rom_star_party_events_end)
        }

        backgroundView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                ServiceManager.gotoHelperService?.gotoPage(context, starParty.gotoUrl)
                // The BoxUpdateEvent with 1 is posted only for a non-expanded panel, and only
                // after the page has been opened.
                if (starParty.panel?.status != 2){
                    EventBusUtil.postEvent(BoxUpdateEvent(1))
                }
            }
        })

        // A new CloseClickListener is attached on every setData call.
        closeView?.setOnClickListener(CloseClickListener())
    }

    /**
     * A nested, not inner, class, so it holds no reference to this view and can only post
     * BoxUpdateEvent(3, 2). Whatever happens next is up to the event's subscribers.
     */
    class CloseClickListener : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            EventBusUtil.postEvent(BoxUpdateEvent(3, 2))
        }

    }

}
