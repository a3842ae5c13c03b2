package com.talvetra.vchat.module_room.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.AuctionStatus
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView

class AuctionPanelView :  BaseConstraintRoomModePanelView(), AuctionMvpView {

    private var nameText: TextView? = null
    private var hintText: TextView? = null
    private var closeIcon: ImageView? = null
    private var arrowView: ImageView? = null
    private var badgeImageView: ImageView? = null
    private var badgeBackgroundIcon: ImageView? = null
    private var auctionIconView: ImageView? = null
    private var auctionIconUnfoldView: ImageView? = null
    private var avatarView: PortraitView? = null
    private var avatarPortrait: PortraitView? = null
    private var rippleLayout: RippleCircleFrameLayout? = null
    private var rippleLayout2: RippleCircleFrameLayout? = null
    private var badgeImageUrl: String? = null

    companion object

    /**
     * Rebuilds the host-seat area of the panel for the current viewer. The branches are checked in
     * a fixed order: the viewer on the host seat, then host permission, then auction host, then
     * auction guest, then everyone else. The first match wins, so a viewer who passes more than
     * one check gets the earlier layout.
     */
    private fun handleNewHostPortraitInfo() {
        // Being on the host seat is checked before host permission. A seated host therefore always
        // gets the leave-seat controls, never the take-seat ones.
        if (RoomMemberManager.getInstance().isSelfOnHostSeat()) {
            nameText?.text = "离座"
            hintText?.text = "离座"
            hintText?.visibility = View.VISIBLE
            nameText?.visibility = View.VISIBLE
            // Both labels get the same listener so either tap target leaves the seat.
            nameText?.setOnClickListener { leaveHostSeat() }
            hintText?.setOnClickListener { leaveHostSeat() }

            // The host member is read again from RoomMemberManager here instead of being cached.
            // The avatar reflects whoever holds the seat at the time of this call.
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getHostMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                // Both ripple layouts are stopped so no speaking animation keeps running over an
                // empty seat.
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getHostMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getHostMember()?.micwave)
                }
                // The listener looks up the host member when tapped, not when bound. A seat change
                // between binding and tapping shows the newer member.
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }

                // The same drawable resource is passed to both option calls, so both use the
                // default auction portrait.
                var options = RequestOptions().c(
                    R.drawable.icon_auction_portrait_defalut
                ).b(R.drawable.icon_auction_portrait_defalut)

                // The same URL is loaded into both portrait views so the two avatar styles stay in
                // sync.
                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
                // Exceptions from the service lookup or the decorator request are only logged. In
                // that case the avatar keeps whatever decorators it already had and the rest of
                // the panel still updates.
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        // The decorators are applied inside the callback, which runs once the
                        // result is delivered. The decorators can therefore appear after the rest
                        // of the panel.
                        vchatUserHelperService.fetchUserDecorators(
                            RoomMemberManager.getInstance()?.getHostMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if(RoomMemberManager.getInstance().hasHostPermission()){
            // This runs when the viewer has host permission but is not seated. With no host
            // member, the panel offers to take the seat, and every tap target opens the same
            // confirmation.
            if(RoomMemberManager.getInstance().getHostMember()==null){
                val takeSeatTip = "确认上主持位?"
                nameText?.text = "上座"
                hintText?.text = "上座"
                hintText?.visibility = View.VISIBLE
                nameText?.visibility = View.VISIBLE
                badgeImageView?.visibility = View.GONE
                badgeBackgroundIcon?.visibility = View.GONE
                // The close and arrow icons double as take-seat buttons here. The other branches
                // rebind them to show a no-permission toast instead.
                closeIcon?.setOnClickListener { showTakeHostSeatDialog(takeSeatTip) }
                arrowView?.setOnClickListener { showTakeHostSeatDialog(takeSeatTip) }
                nameText?.setOnClickListener { showTakeHostSeatDialog(takeSeatTip) }
                hintText?.setOnClickListener { showTakeHostSeatDialog(takeSeatTip) }
            }else{
                // When a host is seated, the labels are hidden and the current auction item's host
                // badge is shown in their place.
                hintText?.visibility = View.GONE
                nameText?.visibility =  View.GONE
                var options = RequestOptions()
                // The image may be null when there is no current auction item or it has no badge.
                // It is passed to Glide as is.
                val image = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.image
                badgeImageView?.let {
                    Glide.with(it).load(image).apply(options).into(it)
                }
                badgeBackgroundIcon?.let {
                    Glide.with(it).load(image).apply(options).into(it)
                }
                badgeImageView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.VISIBLE
            }
            // This empty-seat check runs after the badge setup above, so an empty avatar still
            // hides the badge views.
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getHostMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getHostMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getHostMember()?.micwave)
                }
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }

                var options = RequestOptions().c(
                    R.drawable.icon_auction_portrait_defalut
                ).b(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchUserDecorators(
                            RoomMemberManager.getInstance()?.getHostMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (AuctionDataManager.isAuctionHost()) {
            nameText?.text = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.name
            hintText?.text = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.name
            hintText?.visibility = View.GONE
            nameText?.visibility =  View.GONE
            // Empty listeners replace any leave-seat or take-seat listener bound by an earlier
            // call, because the same views are reused across states.
            nameText?.setOnClickListener { }
            hintText?.setOnClickListener { }
            var options = RequestOptions()
            val image = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.image
            badgeImageView?.let {
                Glide.with(it).load(image).apply(options).into(it)
            }
            badgeBackgroundIcon?.let {
                Glide.with(it).load(image).apply(options).into(it)
            }
            badgeImageView?.visibility = View.VISIBLE
            badgeBackgroundIcon?.visibility = View.VISIBLE
            // The badge views are given empty click handlers, which also replaces any earlier
            // handler on them.
            badgeImageView?.setOnClickListener { }
            badgeBackgroundIcon?.setOnClickListener { }
            // This is the same empty-seat handling as the other branches. Badge visibility set
            // just above is undone when the avatar URL is empty.
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getHostMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getHostMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getHostMember()?.micwave)
                }
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }

                var options2 = RequestOptions().c(
                    R.drawable.icon_auction_portrait_defalut
                ).b(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchUserDecorators(
                            RoomMemberManager.getInstance()?.getHostMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // These toast listeners are bound after the avatar block, so they replace any
            // take-seat listener from earlier. They apply whether or not the seat is empty.
            val noPermissionTip = "你无权上主持位"
            closeIcon?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
            arrowView?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
        } else if (AuctionDataManager.isAuctionGuest()) {
            nameText?.text = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.name
            hintText?.text = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.name
            hintText?.visibility = View.GONE
            nameText?.visibility =  View.GONE
            nameText?.setOnClickListener { }
            hintText?.setOnClickListener { }
            var options = RequestOptions()
            val image = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.image
            badgeImageView?.let {
                Glide.with(it).load(image).apply(options).into(it)
            }
            badgeBackgroundIcon?.let {
                Glide.with(it).load(image).apply(options).into(it)
            }
            badgeImageView?.visibility = View.VISIBLE
            badgeBackgroundIcon?.visibility = View.VISIBLE
            badgeImageView?.setOnClickListener { }
            badgeBackgroundIcon?.setOnClickListener { }
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getHostMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getHostMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getHostMember()?.micwave)
                }
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }

                var options2 = RequestOptions().c(
                    R.drawable.icon_auction_portrait_defalut
                ).b(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchUserDecorators(
                            RoomMemberManager.getInstance()?.getHostMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val noPermissionTip = "你无权上主持位"
            closeIcon?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
            arrowView?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
        }else{
            // Everyone else sees the badge name in the hidden labels, as the host and guest
            // branches do.
            nameText?.text = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.name
            hintText?.text = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.name
            hintText?.visibility = View.GONE
            nameText?.visibility =  View.GONE
            nameText?.setOnClickListener { }
            hintText?.setOnClickListener { }
            // The badge image source depends on the auction status.
            var imageUrl : String? = null
            // Once the current auction item is FINISH, the badge comes from the badgeImageUrl
            // field instead of the item. If that field was never set, the value is null.
            if(AuctionStatus.FINISH.value == AuctionDataManager.getCurrentAuctionItem()?.status){
                imageUrl = badgeImageUrl
            }else{
                // Before FINISH, the badge follows the current item's host badge, as in the other
                // branches.
                imageUrl = AuctionDataManager.getCurrentAuctionItem()?.host?.badge?.image
            }
            // These options carry no placeholder, unlike the avatar options.
            var options = RequestOptions()
            badgeImageView?.let {
                Glide.with(it).load(imageUrl).apply(options).into(it)
            }
            badgeBackgroundIcon?.let {
                Glide.with(it).load(imageUrl).apply(options).into(it)
            }
            badgeImageView?.visibility = View.VISIBLE
            badgeBackgroundIcon?.visibility = View.VISIBLE
            badgeImageView?.setOnClickListener { }
            badgeBackgroundIcon?.setOnClickListener { }
            // The empty-seat check again runs last, so an empty avatar hides the badge that was
            // just loaded.
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getHostMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getHostMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getHostMember()?.micwave)
                }
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getHostMember()) }

                var options2 = RequestOptions().c(
                    R.drawable.icon_auction_portrait_defalut
                ).b(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchUserDecorators(
                            RoomMemberManager.getInstance()?.getHostMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Viewers in this branch cannot take the seat, so the close and arrow icons only
            // explain that with a toast.
            val noPermissionTip = "你无权上主持位"
            closeIcon?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
            arrowView?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
        }
    }

}
