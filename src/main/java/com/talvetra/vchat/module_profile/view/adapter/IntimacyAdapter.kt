/*
 * Feeds a RecyclerView that shows relationship cards on a profile page, using a flat list of
 * IntimacyEntity rows. A negative itemType on a row picks one of the full-width card layouts: top
 * spacer, love pair, limited relation, PK pair, bottom tip or empty notice. Any non-negative
 * itemType becomes a one-span relation cell sized to a third of the screen width. setData fills
 * the list, getItemViewType and the span lookup read from it, and onBindViewHolder sends each
 * holder class to its own bind method. The click handlers in the companion object mostly pass a
 * goto string to ServiceManager.gotoHelperService, and isOwner and remoteId, fixed at
 * construction, pick the labels and whose page is opened.
 */
package com.talvetra.vchat.module_profile.view.adapter


import com.talvetra.vchat.module_profile.R
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.imageloader.transform.BlurTransformation
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.ProfileSkinFrameLayout
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.IntimacyEntity
import com.talvetra.vchat.module_profile.model.data.entity.OtherUserInfo
import com.talvetra.vchat.module_profile.model.data.entity.SameStyleEntity
import com.talvetra.vchat.satistics.log.BrocastLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * isOwner switches labels, the top spacer height and the same-style button between the owner's and
 * a guest's view. remoteId is the profile user's id, used to skip navigation when a tapped avatar
 * is that same user and to fill relation requests.
 */
class IntimacyAdapter(
    private val isOwner: Boolean,
    private val remoteId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The only data source for getItemCount, getItemViewType, the span lookup and binding, so it
     * must be changed only through setData, which notifies the adapter.
     */
    private val items = mutableListOf<IntimacyEntity>()
    /**
     * Read once when the adapter is built, and reused for every cell width, margin and skin size
     * below, so a later change in screen width is not picked up by this adapter.
     */
    private var screenWidth = DeviceInfo.getScreenWidth()
    /**
     * Installs the span lookup only when the RecyclerView uses a GridLayoutManager; with any other
     * layout manager the full-width and one-span distinction below has no effect.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // spanSizeLookup is declared further down, but as a property it is already initialised
            // by the time the adapter is attached.
            layoutManager.spanSizeLookup = spanSizeLookup
        }
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen until setData is called again. The whole list is redrawn, with no diffing.
     */
    fun setData(list: List<IntimacyEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }


    /**
     * The view type comes from getItemViewType, so it is either one of the negative TYPE_
     * constants or 0, which falls through to the else branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        when (viewType) {
            TYPE_TOP -> {
                // This is inflated with no parent, so the layout root gets no RecyclerView params
                // of its own; the explicit LayoutParams below are required before returning the
                // holder.
                val itemView = View.inflate(
                    context,
                    R.layout.profile_initmacy_top, null
                )
                // Full width, with a height of ownerTopHeight (20dp) for the owner or
                // guestTopHeight (120dp) for a guest. TopViewHolder binds nothing, so this spacer
                // height is its whole effect.
                val layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, if (isOwner) {
                        ownerTopHeight
                    } else {
                        guestTopHeight
                    }
                )
                itemView.setLayoutParams(layoutParams)
                return TopViewHolder(itemView)
            }
            TYPE_LOVE -> {
                val itemView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.profile_initmacy_love, parent, false)
                return LoveViewHolder(itemView)
            }
            TYPE_LIMIT -> {
                val itemView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.profile_initmacy_limit, parent, false)
                return LimitViewHolder(itemView)
            }
            TYPE_BOTTOM_TIP -> {
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.profile_initmacy_tip_bottom, parent, false)
                return BottomTipViewHolder(itemView)
            }
            TYPE_EMPTY -> {
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.profile_initmacy_ohter_empty, parent, false)
                return EmptyViewHolder(itemView)
            }
            TYPE_PK_PAIR -> {
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.profile_initmacy_pk_star_pair, parent, false)
                return PkPairViewHolder(itemView)
            }
            else -> {
                // Fits three cells per row after two horizontal gaps and two inner paddings.
                // Example: on a 1080 px screen with horizontalGap 30 px and innerPadding 18 px,
                // totalPadding is 96 and size is 984 / 3 = 328 px.
                val totalPadding = horizontalGap * 2 + innerPadding * 2
                val size = (screenWidth - totalPadding) / 3
                val itemView: View = View.inflate(
                    context,
                    R.layout.profile_initmacy_relation_other, null
                )
                // Keeps a 114:184 width-to-height ratio using integer math, so 328 px wide gives
                // 328 * 184 / 114 = 529 px tall.
                val layoutParams1 = RecyclerView.LayoutParams(size, size * 184 / 114)
                itemView.setLayoutParams(layoutParams1)
                return OtherViewHolder(itemView)
            }
        }
    }

    /**
     * Reads the entity by adapter position before the holder type is known. TopViewHolder has no
     * branch, so top rows get no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = items[position]
        when (holder) {
            is LoveViewHolder -> {
                bindLoveItem(holder, entity)
            }
            is LimitViewHolder -> {
                bindLimitItem(holder, entity)
            }
            is PkPairViewHolder -> {
                bindPkPairItem(holder, entity)
            }
            is BottomTipViewHolder -> {
                holder.bottomPrivacy?.text = entity.hiddeNoticeMsg
            }
            is EmptyViewHolder -> {
                bindEmptyItem(holder, entity)
            }
            is OtherViewHolder -> {
                // The cast works because onCreateViewHolder set RecyclerView.LayoutParams on every
                // OtherViewHolder item view. The margins set here persist across recycling.
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                // Only "left" and "center" change the horizontal margins. Any other indexSite
                // value, "right" included, leaves leftMargin and rightMargin as they were when the
                // holder was last bound.
                when (entity.indexSite) {
                    "left" -> {
                        params.leftMargin = horizontalGap
                        params.rightMargin = 0
                    }
                    "center" -> {
                        // Moves the middle cell left by half the pixels lost when size was
                        // floored. Example: 1082 px wide with gap 30 and padding 18 gives size
                        // 328, leftover 1082 - 984 - 60 - 36 = 2, so leftMargin = 18 - 1 = 17.
                        // With no leftover it stays 18.
                        params.leftMargin = innerPadding - (screenWidth - params.width * 3 - horizontalGap * 2 - innerPadding * 2) / 2
                    }
                }
                // Every relation cell gets the same 11dp top margin, whatever its column.
                params.topMargin = itemTopMargin
                holder.itemView.setLayoutParams(params)
                bindOtherItem(holder, entity)
            }

        }
    }

    /**
     * The notice text is set every time. The invite button's visibility and click listener are
     * both reassigned in each branch, so a recycled holder does not keep the previous row's
     * listener.
     */
    private fun bindEmptyItem(holder: EmptyViewHolder, entity: IntimacyEntity) {
        holder.emptyOtherText?.text = entity.hiddeNoticeMsg
        if (!TextUtils.isEmpty(entity.cardGoto)) {
            holder.inviteRelation?.visibility = View.VISIBLE
            // DoubleClickInterceptor.isNoDoubleClick decides whether this tap counts; when it
            // returns false the tap is dropped, so a rapid double tap opens the apply page at most
            // once.
            holder.inviteRelation?.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                openApplyRelation()
            }
        } else {
            holder.inviteRelation?.visibility = View.GONE
            holder.inviteRelation?.setOnClickListener {
                onEmptyInviteClick(it)
            }
        }
    }

    /**
     * Opens the relation-application page in a half-screen Flutter route through ARouter, with the
     * page name under "url" and its arguments as a serialised HashMap under "url_param".
     */
    private fun openApplyRelation() {
        val bundle = Bundle()
        val map = HashMap<String, Any>()
        // A null remoteId is sent as an empty string, so the map always holds a remoteId key.
        map["remoteId"] = remoteId ?: ""
        map["innersource"] = "2"
        map["isIntroduce"] = 1
        bundle.putString("url", "apply_relation_new_page")
        bundle.putSerializable("url_param", map)
        // If the Flutter helper service is not registered, the bundle is built but no navigation
        // happens and the tap has no visible effect.
        if (ServiceManager.mFlutterServiceHelperService != null) {
            ARouter.getInstance()
                .build("/app/flutter_half_screen")
                .with(bundle)
                .navigation()
        }
    }

    /**
     * Binds a two-person card: the left side comes from curUserInfo and the right side from
     * otherUserInfo. The center day count, relation text and skin follow. Each branch sets
     * visibility both ways so a recycled holder shows only this row's state.
     */
    private fun bindLoveItem(holder: LoveViewHolder, entity: IntimacyEntity) {
        if (entity.curUserInfo != null) {
            holder.leftName?.text = entity.curUserInfo!!.userName
            holder.leftEmptyAvatar?.visibility = View.INVISIBLE
            holder.leftAvatar?.let { avatar ->
                avatar.visibility = View.VISIBLE
                val headUrl = UrlUtil.getAlbumImageUrl(
                    entity.curUserInfo!!.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )
                // A blurred user's avatar goes through GlideManagers with a BlurTransformation of
                // radius 24. Otherwise it loads through plain Glide, with the SMALL album size
                // either way.
                if (entity.curUserInfo?.blurred == true) {
                    GlideManagers.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(24)))
                        .into(avatar.mCircleImageView)
                } else {
                    Glide.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .into(avatar.mCircleImageView)
                }

                // A non-empty avatarFrame becomes a one-element decorator list; otherwise null is
                // passed to clear any frame left from a recycled row.
                if (!TextUtils.isEmpty(entity.curUserInfo?.avatarFrame)) {
                    avatar.setDecorators(mutableListOf(entity.curUserInfo?.avatarFrame!!))
                } else {
                    avatar.setDecorators(null)
                }
                avatar.setOnClickListener { onSelfAvatarClick(entity, this, avatar, it) }
            }
            // Shown here, but the otherUserInfo == null branch below hides it again. The left and
            // right checks must stay in this order, so the enter button only appears when both
            // users are present.
            holder.enterLoveText?.visibility = View.VISIBLE
            if (isOwner) {
                holder.enterLoveText?.text = "查看庄园"
            } else {
                holder.enterLoveText?.text = "访问庄园"
            }
        } else {
            // With no current user, the left slot becomes an invite placeholder, with the empty
            // avatar shown and the real one removed from layout.
            holder.leftName?.text = "邀请挚友"
            holder.leftEmptyAvatar?.visibility = View.VISIBLE
            holder.leftAvatar?.visibility = View.GONE
            holder.enterLoveText?.visibility = View.GONE
        }
        if (entity.otherUserInfo != null) {
            holder.rightName?.text = entity.otherUserInfo!!.userName
            holder.rightName?.let { DeviceInfo.applyNameStyle(it, true) }
            holder.rightEmptyAvatar?.visibility = View.INVISIBLE
            holder.rightAvatar?.let { avatar ->
                avatar.visibility = View.VISIBLE
                val headUrl = UrlUtil.getAlbumImageUrl(
                    entity.otherUserInfo!!.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )
                if (entity.otherUserInfo!!.blurred) {
                    GlideManagers.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(24)))
                        .into(avatar.mCircleImageView)
                } else {
                    Glide.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .into(avatar.mCircleImageView)
                }

                if (!TextUtils.isEmpty(entity.otherUserInfo?.avatarFrame)) {
                    avatar.setDecorators(mutableListOf(entity.otherUserInfo?.avatarFrame!!))
                } else {
                    avatar.setDecorators(null)
                }
                avatar.setOnClickListener { onOtherAvatarClick(entity, this, avatar, it) }
            }
            holder.relationText?.visibility = View.VISIBLE
            holder.centerLoveLayout?.visibility = View.VISIBLE
            // Plain concatenation with no separator; relationName "X" and relationLevel 3 render
            // as "XLv3".
            holder.relationText?.text = entity.relationName + "Lv" + entity.relationLevel
            // Any maintainTime is rendered as a string, and the day unit is shown in the separate
            // description view.
            holder.centerLoveText?.text = entity.maintainTime.toString()

            // The " >" marker is shown only when the card both allows jumping and has a non-empty
            // cardGoto, matching when a tap on the card can go anywhere.
            if (entity.cardJump && !TextUtils.isEmpty(entity.cardGoto)) {
                holder.centerLoveDescText?.text = "天 >"
            } else {
                holder.centerLoveDescText?.text = "天"
            }

            if (!StringUtil.isEmpty(entity.privacyTag)) {
                holder.rightPrivacy?.visibility = View.VISIBLE
                holder.rightPrivacy?.text = entity.privacyTag
            } else {
                holder.rightPrivacy?.visibility = View.GONE
            }
            // The right empty avatar gets a listener that does nothing while a partner exists.
            // This replaces the openApplyRelation listener set in the else branch when the holder
            // is recycled.
            holder.rightEmptyAvatar?.setOnClickListener { onEmptyTap(it) }
        } else {
            holder.relationText?.visibility = View.GONE
            holder.centerLoveLayout?.visibility = View.GONE
            holder.enterLoveText?.visibility = View.GONE
            holder.rightName?.text = "邀请挚友"
            holder.rightName?.let { DeviceInfo.applyNameStyle(it, false) }
            holder.rightEmptyAvatar?.visibility = View.VISIBLE
            holder.rightAvatar?.visibility = View.GONE
            // With no partner, tapping the empty right avatar starts a relation application for
            // remoteId.
            holder.rightEmptyAvatar?.setOnClickListener { openApplyRelation() }
        }

        // Sizes the skin frame to the screen width minus both gaps with a 355:148 ratio, so 1080 -
        // 60 = 1020 px wide gives 1020 * 148 / 355 = 425 px tall. The layout is expected to hold
        // ConstraintLayout params, or the cast throws.
        holder.skinLayout?.let { layout ->
            val layoutParams = layout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = screenWidth - horizontalGap * 2
            layoutParams.height = (screenWidth - horizontalGap * 2) * 148 / 355
            layoutParams.marginStart = horizontalGap
            layout.layoutParams = layoutParams
            layout.setOnClickListener { onSkinLayoutClick(layout, entity, it) }
        }

        // Set on every bind even when the button is hidden, and it opens cardGoto, which can be
        // empty.
        holder.enterLoveText?.setOnClickListener { onCardGotoClick(entity, it) }

        // A custom skin switches the names to white and the center badge to a dark background. The
        // default skin restores the purple name color and default badge, so both branches must set
        // all three views.
        if (entity.skinInfo != null) {
            holder.leftName?.setTextColor(Color.parseColor("#FFFFFF"))
            holder.rightName?.setTextColor(Color.parseColor("#FFFFFF"))
            holder.centerLoveLayout?.setBackgroundResource(R.drawable.profile_shape_30_black)

            holder.skinLayout?.setSkinBackground(entity.skinInfo!!.skinUrl, entity.skinInfo!!.skinFrame)
        } else {
            holder.leftName?.setTextColor(Color.parseColor("#6046AB"))
            holder.rightName?.setTextColor(Color.parseColor("#6046AB"))
            holder.centerLoveLayout?.setBackgroundResource(R.drawable.profile_bg_center_love)

            holder.skinLayout?.setSkinDefaultBackground()
        }
    }

    /**
     * Binds a limited-relation card, shaped like the love card but with per-user tags, a
     * skin-source prefix on the relation text, and a check button. Guests also get a same-style
     * button.
     */
    private fun bindLimitItem(holder: LimitViewHolder, entity: IntimacyEntity) {

        // Only the row whose indexSite is "top" shows the section title, so a run of limited cards
        // has one header.
        holder.titleText?.visibility = if (StringUtil.isEqualStrings("top", entity.indexSite)) View.VISIBLE else View.GONE

        if (entity.curUserInfo != null) {
            holder.leftEmptyAvatar?.visibility = View.INVISIBLE
            holder.leftName?.text = entity.curUserInfo!!.userName
            holder.leftAvatar?.let { avatar ->
                avatar.visibility = View.VISIBLE
                val headUrl = UrlUtil.getAlbumImageUrl(
                    entity.curUserInfo!!.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )
                if (entity.curUserInfo?.blurred == true) {
                    GlideManagers.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(24)))
                        .into(avatar.mCircleImageView)
                } else {
                    Glide.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .into(avatar.mCircleImageView)
                }
                if (!TextUtils.isEmpty(entity.curUserInfo?.avatarFrame)) {
                    avatar.setDecorators(mutableListOf(entity.curUserInfo?.avatarFrame!!))
                } else {
                    avatar.setDecorators(null)
                }

                avatar.setOnClickListener { onSelfAvatarTap(entity, this, avatar, it) }
            }

            // curUserTag is shown only when non-empty; the tag view is not reset in the else
            // branch, so with no current user it keeps whatever visibility it had.
            if (TextUtils.isEmpty(entity.curUserTag)) {
                holder.leftRelationLimit?.visibility = View.GONE
            } else {
                holder.leftRelationLimit?.visibility = View.VISIBLE
                holder.leftRelationLimit?.text = entity.curUserTag

            }
        } else {
            // With no current user the name is blanked rather than replaced with invite text as in
            // the love card.
            holder.leftName?.text = ""
            holder.leftAvatar?.visibility = View.GONE
            holder.leftEmptyAvatar?.visibility = View.VISIBLE
        }
        if (entity.otherUserInfo != null) {
            holder.rightEmptyAvatar?.visibility = View.INVISIBLE
            holder.rightName?.text = entity.otherUserInfo!!.userName
            holder.rightAvatar?.visibility = View.VISIBLE
            holder.rightAvatar?.let { avatar ->
                avatar.visibility = View.VISIBLE
                val headUrl = UrlUtil.getAlbumImageUrl(
                    entity.otherUserInfo!!.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )
                if (entity.otherUserInfo!!.blurred) {
                    GlideManagers.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(24)))
                        .into(avatar.mCircleImageView)
                } else {
                    Glide.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .into(avatar.mCircleImageView)
                }


                if (!TextUtils.isEmpty(entity.otherUserInfo?.avatarFrame)) {
                    avatar.setDecorators(mutableListOf(entity.otherUserInfo?.avatarFrame!!))
                } else {
                    avatar.setDecorators(null)
                }

                avatar.setOnClickListener { onOtherAvatarTap(entity, this, avatar, it) }
            }

            // Loads the relation tag background from the skin, and a row without skinInfo passes
            // null to load.
            holder.relationBg?.let { relationBg ->
                val skinInfo = entity.skinInfo
                GlideManagers.with(relationBg)
                    .load(skinInfo?.tagBackground)
                    .into(relationBg)
            }

            // The relation text needs both a skin and a non-empty limitedRelationTag; otherwise it
            // is hidden.
            if (entity.skinInfo != null && !TextUtils.isEmpty(entity.skinInfo!!.limitedRelationTag)) {
                holder.relationText?.visibility = View.VISIBLE
                val spanBuilder = StringBuilder()
                // Three known skin sources add a prefix and their own text color. Any other source
                // adds no prefix and leaves the text color from the last bind. Example: source
                // "marry", tag "T", level "2" gives "心动·T Lv2".
                when (entity.skinInfo!!.skinSource) {
                    "marry" -> {
                        spanBuilder.append("心动·")
                        holder.relationText?.setTextColor(Color.parseColor("#FFFFFF"))
                    }
                    "acutionV2" -> {
                        spanBuilder.append("拍卖·")
                        holder.relationText?.setTextColor(Color.parseColor("#9B6101"))
                    }
                    "accompany" -> {
                        spanBuilder.append("聊愈·")
                        holder.relationText?.setTextColor(Color.parseColor("#000000"))
                    }
                }
                spanBuilder.append(entity.skinInfo!!.limitedRelationTag)
                // The level suffix is added only when skinFrameLevel is non-empty, so a tag
                // without a level ends with no " Lv".
                if (!TextUtils.isEmpty(entity.skinInfo!!.skinFrameLevel)) {
                    spanBuilder.append(" Lv")
                    spanBuilder.append(
                        entity.skinInfo!!.skinFrameLevel
                    )
                }
                holder.relationText?.text = spanBuilder.toString()
            } else {
                holder.relationText?.visibility = View.GONE
            }

            if (TextUtils.isEmpty(entity.otherUserTag)) {
                holder.rightRelationLimit?.visibility = View.GONE
            } else {
                holder.rightRelationLimit?.visibility = View.VISIBLE
                holder.rightRelationLimit?.text = entity.otherUserTag
            }

            holder.centerLoveLayout?.visibility = View.VISIBLE
            holder.centerLoveText?.visibility = View.VISIBLE
            holder.centerLoveText?.text = entity.maintainTime.toString()

            if (entity.cardJump && !TextUtils.isEmpty(entity.cardGoto)) {
                holder.centerLoveDescText?.text = "天 >"
            } else {
                holder.centerLoveDescText?.text = "天"
            }

            // The check button opens cardGoto whenever a partner exists, without the cardJump test
            // used for the " >" marker.
            holder.checkRelationNumber?.visibility = View.VISIBLE
            holder.checkRelationNumber?.setOnClickListener {
                onCardGotoClick(entity, it)
            }

            // The same-style entry is only for visitors: the owner never sees it, and a guest's
            // tap asks the server for the skin source's same-style page.
            if (isOwner) {
                holder.getSameText?.visibility = View.GONE
            } else {
                holder.getSameText?.visibility = View.VISIBLE
                holder.getSameText?.setOnClickListener{
                    onSameStyleClick(entity, it)
                }
            }

        } else {
            holder.relationText?.visibility = View.GONE
            holder.checkRelationNumber?.visibility = View.GONE
            holder.getSameText?.visibility = View.GONE
            // This hides centerLoveText; the bound branch makes it visible again when a recycled
            // holder is reused for a row with a relation.
            holder.centerLoveText?.visibility = View.GONE
            holder.rightName?.text = ""
            holder.rightAvatar?.visibility = View.GONE
            holder.rightEmptyAvatar?.visibility = View.VISIBLE
        }
        // The privacy tag is handled outside the partner branches, so it can show on a card with
        // no partner.
        if (!StringUtil.isEmpty(entity.privacyTag)) {
            holder.privacy?.visibility = View.VISIBLE
            holder.privacy?.text = entity.privacyTag
        } else {
            holder.privacy?.visibility = View.GONE
        }

        // Uses the same 355:148 sizing as the love card, so both card kinds line up at equal
        // height.
        holder.skinLayout?.let { layout ->
            val layoutParams = layout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = screenWidth - horizontalGap * 2
            layoutParams.height = (screenWidth - horizontalGap * 2) * 148 / 355
            layoutParams.marginStart = horizontalGap
            layout.layoutParams = layoutParams

            layout.setOnClickListener { v ->
                onSkinLayoutClick(
                    layout,
                    entity,
                    v
                )
            }
        }

        // Skin styling mirrors the love card; centerLoveLayout gets the dark or default background
        // and the names switch between white and purple.
        if (entity.skinInfo != null) {
            holder.leftName?.setTextColor(Color.parseColor("#FFFFFF"))
            holder.rightName?.setTextColor(Color.parseColor("#FFFFFF"))
            holder.centerLoveLayout?.setBackgroundResource(R.drawable.profile_shape_30_black)

            holder.skinLayout?.setSkinBackground(entity.skinInfo!!.skinUrl, entity.skinInfo!!.skinFrame)
        } else {
            holder.leftName?.setTextColor(Color.parseColor("#6046AB"))
            holder.rightName?.setTextColor(Color.parseColor("#6046AB"))
            holder.centerLoveLayout?.setBackgroundResource(R.drawable.profile_bg_center_love)

            holder.skinLayout?.setSkinDefaultBackground()
        }
    }


    /**
     * Binds the PK-pair card. It shows either the tip to pick a partner or the two users with a
     * day count, then sets click targets and the skin background.
     */
    private fun bindPkPairItem(holder: PkPairViewHolder, entity: IntimacyEntity) {
        // The title text depends only on defaultShow, so it is set even when the title root is
        // hidden below.
        holder.pairTitle?.text = if (!entity.defaultShow) {
            "您已关闭最佳PK搭档关系展示，其余人均不可见"
        } else {
            "您尚未选择任何最佳PK搭档关系卡片"
        }

        holder.titleRoot?.visibility = if (StringUtil.isEqualStrings("top", entity.indexSite)) View.VISIBLE else View.GONE

        // The tip replaces the info block only when both users are missing; if just one is
        // present, the info block shows with a null name and an avatar left unloaded on that side.
        if (entity.curUserInfo == null && entity.otherUserInfo == null) {
            holder.pkInfoRoot?.visibility = View.GONE
            holder.tipUserPickPairRoot?.visibility = View.VISIBLE
        } else {
            holder.tipUserPickPairRoot?.visibility = View.GONE
            holder.pkInfoRoot?.visibility = View.VISIBLE
            holder.leftName?.text = entity.curUserInfo?.userName
            holder.rightName?.text = entity.otherUserInfo?.userName
            // bindAvatar targets the inner CircleImageView, so the PortraitView's decorators are
            // not touched on this card.
            bindAvatar(entity.curUserInfo, holder.leftAvatar?.mCircleImageView)
            bindAvatar(entity.otherUserInfo, holder.rightAvatar?.mCircleImageView)
            // Assigned directly to text, unlike the other cards, which call toString on
            // maintainTime.
            holder.dayCount?.text = entity.maintainTime
        }

        holder.ruleDescIcon?.setOnClickListener {
            onRuleDescClick(entity, it)
        }

        holder.seeRelation?.setOnClickListener {
            onPkSelectClick(this, it)
        }

        // Sizes the card body at 355:148 like the other cards, but the body must carry
        // LinearLayout params here. A tap anywhere on it opens the PK partner selection page.
        holder.allInfoRoot?.let { group ->
            val layoutParams = group.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = screenWidth - horizontalGap * 2
            layoutParams.height = (screenWidth - horizontalGap * 2) * 148 / 355
            layoutParams.marginStart = horizontalGap
            group.layoutParams = layoutParams
            group.setOnClickListener {
                onPkGroupClick(this, group, it)
            }
        }

        val skinInfo = entity.skinInfo
        // A non-empty skinUrl is applied with an empty frame. After that, the first child of the
        // skin's bgView is switched to CENTER_CROP when it is an ImageView, and any other child
        // type keeps its scale type.
        if (!TextUtils.isEmpty(skinInfo?.skinUrl)) {
            holder.skinLayout?.setSkinBackground(entity.skinInfo?.skinUrl, "")
            // The elvis binds tighter than the comparison, so a missing skin layout or bgView
            // counts as zero children and the crop step is skipped.
            if (holder.skinLayout?.bgView?.childCount ?: 0 > 0) {
                val child = holder.skinLayout?.bgView?.getChildAt(0)
                if (child is ImageView) {
                    child.scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
        } else {
            // Rows without a skin URL fall back to the PK default background, called with false.
            holder.skinLayout?.setSkinPkDefaultBackground(false)
        }
    }


    /**
     * Binds a one-third-width relation cell. It shows either the partner with relation level, day
     * count and visit button, or an invite placeholder, then sizes and styles the skin.
     */
    private fun bindOtherItem(holder: OtherViewHolder, entity: IntimacyEntity) {
        if (entity.otherUserInfo != null) {

            holder.name?.text = entity.otherUserInfo!!.userName
            holder.name?.let { DeviceInfo.applyNameStyle(it, true) }
            holder.emptyAvatar?.visibility = View.INVISIBLE
            holder.avatar?.let { avatar ->
                avatar.visibility = View.VISIBLE
                val headUrl = UrlUtil.getAlbumImageUrl(
                    entity.otherUserInfo!!.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )

                if (entity.otherUserInfo!!.blurred) {
                    GlideManagers.with(
                        avatar.mCircleImageView)
                        .load(headUrl)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(24)))
                        .into(avatar.mCircleImageView)
                } else {
                    Glide.with(avatar.mCircleImageView)
                        .load(headUrl)
                        .into(avatar.mCircleImageView)
                }


                if (!TextUtils.isEmpty(entity.curUserInfo?.avatarFrame)) {
                    avatar.setDecorators(mutableListOf(entity.curUserInfo?.avatarFrame!!))
                } else {
                    avatar.setDecorators(null)
                }

                avatar.setOnClickListener { onPortraitClick(avatar, entity, it) }
            }

            // These views are turned back on here because the no-partner branch hides them and
            // holders are recycled between the two states.
            holder.relation?.visibility = View.VISIBLE
            holder.lineView?.visibility = View.VISIBLE
            holder.numberLayout?.visibility = View.VISIBLE
            holder.relation?.text = entity.relationName + "Lv" + entity.relationLevel

            holder.number?.text = entity.maintainTime.toString()

            if (entity.cardJump && !TextUtils.isEmpty(entity.cardGoto)) {
                holder.numberDesRight?.text = "天 >"
            } else {
                holder.numberDesRight?.text = "天"
            }

            // The visit label reads as viewing for the owner and visiting for a guest. The tap
            // goes through onPkCardClick, which only navigates when a partner exists.
            if (isOwner) {
                holder.visitLove?.text = "查看庄园"
            } else {
                holder.visitLove?.text = "访问庄园"
            }

            holder.visitLove?.visibility = View.VISIBLE
            holder.visitLove?.setOnClickListener { onPkCardClick(entity, it) }

            if (StringUtil.isEmpty(entity.privacyTag)) {
                holder.privacy?.visibility = View.GONE
            } else {
                holder.privacy?.visibility = View.VISIBLE
                holder.privacy?.text = entity.privacyTag
            }

        } else {

            // The invite placeholder hides the relation, day count, privacy, divider and visit
            // button together, and the avatar is removed from layout rather than made invisible.
            holder.relation?.visibility = View.GONE
            holder.numberLayout?.visibility = View.GONE
            holder.privacy?.visibility = View.GONE
            holder.lineView?.visibility = View.GONE
            holder.name?.text = "邀请挚友"
            holder.name?.let { DeviceInfo.applyNameStyle(it, false) }
            holder.emptyAvatar?.visibility = View.VISIBLE
            holder.avatar?.visibility = View.GONE
            holder.visitLove?.visibility = View.GONE
        }

        // Copies the item view's size, already fixed in onCreateViewHolder, onto the skin layout,
        // which must carry RelativeLayout params. A tap opens the card when a partner exists and
        // starts an application when none does.
        holder.skinLayout?.let { layout ->
            val layoutParams = layout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = holder.itemView.layoutParams.width
            layoutParams.height = holder.itemView.layoutParams.height

            layout.layoutParams = layoutParams

            layout.setOnClickListener {
                onOtherSkinClick(
                    entity,
                    layout,
                    this,
                    it
                )
            }
        }

        // The cell variant of skin styling passes true to both skin setters and recolors the day
        // number, both unit labels and the name.
        if (entity.skinInfo != null) {
            holder.number?.setTextColor(Color.parseColor("#FFFFFF"))
            holder.numberDesLeft?.setTextColor(Color.parseColor("#FFFFFF"))
            holder.numberDesRight?.setTextColor(Color.parseColor("#FFFFFF"))
            holder.name?.setTextColor(Color.parseColor("#FFFFFF"))
            holder.skinLayout?.setSkinBackground(entity.skinInfo!!.skinUrl, entity.skinInfo!!.skinFrame, true)
        } else {
            holder.number?.setTextColor(Color.parseColor("#6046AB"))
            holder.numberDesLeft?.setTextColor(Color.parseColor("#6046AB"))
            holder.numberDesRight?.setTextColor(Color.parseColor("#6046AB"))
            holder.name?.setTextColor(Color.parseColor("#6046AB"))
            holder.skinLayout?.setSkinDefaultBackground(true)
        }
    }

    /**
     * Loads a user's small album avatar into a bare CircleImageView. A null view makes it return
     * early, and a null info skips the load but still installs the click listener.
     */
    private fun bindAvatar(info: OtherUserInfo?, view: CircleImageView?) {
        if (view == null) {
            return
        }
        if (info != null) {
            val headUrl = UrlUtil.getAlbumImageUrl(
                info.avatar,
                UrlUtil.ImageSizeType.SMALL
            )
            Glide.with(view)
                .load(headUrl)
                .into(view)
        }
        // The listener is set even when info is null, so onUserInfoClick can receive null.
        view.setOnClickListener { onUserInfoClick(info, this, it) }
    }

    /**
     * Full-width card types take 3 spans and every relation cell takes 1. This matches
     * onCreateViewHolder sizing cells at a third of the width, so three cells fill one row.
     */
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(i: Int): Int {
            return when (getItemViewType(i)) {
                TYPE_TOP, TYPE_LOVE, TYPE_BOTTOM_TIP, TYPE_EMPTY, TYPE_LIMIT, TYPE_PK_PAIR -> {
                    3
                }

                else -> {
                    1
                }
            }
        }
    }

    /**
     * Negative itemType values are passed through as view types. Every non-negative value
     * collapses to 0, so every non-negative type uses the same relation cell layout.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = items[position].itemType
        return if (viewType < 0) {
            viewType
        } else 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Has no fields; the top row is only a spacer whose height is set in onCreateViewHolder.
     */
    class TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Every view is looked up as nullable, so an id missing from the inflated layout leaves a null
     * field and the bind code skips it through safe calls.
     */
    class LoveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftEmptyAvatar: ImageView? = itemView.findViewById(R.id.iv_avatar_left_empty)
        val leftAvatar: PortraitView? = itemView.findViewById(R.id.iv_avatar_left)
        val leftPrivacy: TextView? = itemView.findViewById(R.id.tv_privacy_left)
        val leftName: TextView? = itemView.findViewById(R.id.tv_name_left)
        val rightAddLayout: RelativeLayout? = itemView.findViewById(R.id.rl_right_add)
        val rightEmptyAvatar: ImageView? = itemView.findViewById(R.id.iv_avatar_right_empty)
        val rightAvatar: PortraitView? = itemView.findViewById(R.id.iv_avatar_right)
        val rightPrivacy: TextView? = itemView.findViewById(R.id.tv_privacy_right)
        val rightName: TextView? = itemView.findViewById(R.id.tv_name_right)
        val enterLoveText: TextView? = itemView.findViewById(R.id.tv_enter_love)
        val centerLoveText: TextView? = itemView.findViewById(R.id.tv_center_love)
        val centerLoveDescText: TextView? = itemView.findViewById(R.id.tv_center_love_des_right)
        val centerLoveLayout: View? = itemView.findViewById(R.id.ll_center_love)
        val relationText: TextView? = itemView.findViewById(R.id.tv_relation)
        val skinLayout: ProfileSkinFrameLayout? = itemView.findViewById(R.id.bg_love_skin)
    }

    /**
     * Holds the love card's views plus per-user tag views, the tag background, the check and
     * same-style buttons and the section title.
     */
    class LimitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftEmptyAvatar: ImageView? = itemView.findViewById(R.id.iv_avatar_left_empty)
        val leftAvatar: PortraitView? = itemView.findViewById(R.id.iv_avatar_left)
        val privacy: TextView? = itemView.findViewById(R.id.tv_privacy)
        val leftRelationLimit: TextView? = itemView.findViewById(R.id.tv_relation_limit_left)
        val leftName: TextView? = itemView.findViewById(R.id.tv_name_left)
        val rightEmptyAvatar: ImageView? = itemView.findViewById(R.id.iv_avatar_right_empty)
        val rightAvatar: PortraitView? = itemView.findViewById(R.id.iv_avatar_right)
        val rightRelationLimit: TextView? = itemView.findViewById(R.id.tv_relation_limit_right)
        val rightName: TextView? = itemView.findViewById(R.id.tv_name_right)
        val centerLoveText: TextView? = itemView.findViewById(R.id.tv_center_love)
        val centerLoveDescText: TextView? = itemView.findViewById(R.id.tv_center_love_des_right)
        val centerLoveLayout: View? = itemView.findViewById(R.id.ll_center_love)
        val relationText: TextView? = itemView.findViewById(R.id.tv_relation)
        val relationBg: ImageView? = itemView.findViewById(R.id.relation_bg)
        val checkRelationNumber: TextView? = itemView.findViewById(R.id.tv_check_relation_number)
        val getSameText: TextView? = itemView.findViewById(R.id.tv_get_same)
        val skinLayout: ProfileSkinFrameLayout? = itemView.findViewById(R.id.bg_love_skin)
        val titleText: TextView? = itemView.findViewById(R.id.tv_title)
    }

    /**
     * titleRoot, allInfoRoot, tipUserPickPairRoot and pkInfoRoot are containers toggled as a whole
     * by bindPkPairItem.
     */
    class PkPairViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftAvatar: PortraitView? = itemView.findViewById(R.id.iv_avatar_left)
        val leftName: TextView? = itemView.findViewById(R.id.tv_name_left)
        val rightAvatar: PortraitView? = itemView.findViewById(R.id.iv_avatar_right)
        val rightName: TextView? = itemView.findViewById(R.id.tv_name_right)
        val dayCount: TextView? = itemView.findViewById(R.id.tv_day_count)
        val hideTip: TextView? = itemView.findViewById(R.id.tv_hide_tip)
        val seeRelation: TextView? = itemView.findViewById(R.id.tv_see_relation)
        val ruleDescIcon: View? = itemView.findViewById(R.id.rule_desc_icon)
        val skinLayout: ProfileSkinFrameLayout? = itemView.findViewById(R.id.bg_love_skin)
        val titleRoot: ViewGroup? = itemView.findViewById(R.id.tv_title_root)
        val allInfoRoot: ViewGroup? = itemView.findViewById(R.id.all_info_root)
        val tipUserPickPairRoot: ViewGroup? = itemView.findViewById(R.id.tip_user_pick_pair_root)
        val pkInfoRoot: ViewGroup? = itemView.findViewById(R.id.pk_info_root)
        val pairTitle: TextView? = itemView.findViewById(R.id.tv_pair_title)
    }

    /**
     * Its single text view receives the entity's hidden-notice message.
     */
    class BottomTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bottomPrivacy: TextView? = itemView.findViewById(R.id.tv_privacy_bottom)
    }

    /**
     * The invite text is shown, and made clickable for applying, only when the row has a cardGoto.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyOtherText: TextView? = itemView.findViewById(R.id.tv_other_empty)
        val inviteRelation: TextView? = itemView.findViewById(R.id.tv_invite_relation)
    }

    /**
     * The skin layout here is sized from the item view rather than from the screen width.
     */
    class OtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyAvatar: ImageView? = itemView.findViewById(R.id.iv_avatar_empty)
        val avatar: PortraitView? = itemView.findViewById(R.id.iv_avatar)
        val privacy: TextView? = itemView.findViewById(R.id.tv_privacy)
        val name: TextView? = itemView.findViewById(R.id.tv_name)
        val relation: TextView? = itemView.findViewById(R.id.tv_relation)
        val numberLayout: View? = itemView.findViewById(R.id.ll_number)
        val number: TextView? = itemView.findViewById(R.id.tv_number)
        val numberDesLeft: TextView? = itemView.findViewById(R.id.tv_number_des_left)
        val numberDesRight: TextView? = itemView.findViewById(R.id.tv_number_des_right)
        val visitLove: TextView? = itemView.findViewById(R.id.tv_visit_love)
        val lineView: View? = itemView.findViewById(R.id.view_line)
        val skinLayout: ProfileSkinFrameLayout? = itemView.findViewById(R.id.bg_love_skin)
    }


    /**
     * These view type values must match the itemType values the server puts on IntimacyEntity
     * rows; any type not listed here is drawn as a relation cell.
     */
    companion object {
        private const val TYPE_TOP = -2
        private const val TYPE_LOVE = -4
        private const val TYPE_LIMIT = -7
        private const val TYPE_BOTTOM_TIP = -5
        private const val TYPE_EMPTY = -3
        private const val TYPE_PK_PAIR = -8

        /**
         * Converted to pixels once, when the companion is first used, and shared by all adapter
         * instances for margins, cell sizes and spacer heights.
         */
        private val itemTopMargin = DeviceInfo.dpToPx(11f)
        private val horizontalGap = DeviceInfo.dpToPx(10f)
        private val innerPadding = DeviceInfo.dpToPx(6f)
        private val ownerTopHeight = DeviceInfo.dpToPx(20f)
        private val guestTopHeight = DeviceInfo.dpToPx(120f)

        /**
         * 用户信息点击
         */
        private fun onUserInfoClick(info: OtherUserInfo?, adapter: IntimacyAdapter, view: View) {
            // Navigation is skipped when the tapped user's id equals the profile's remoteId, so
            // tapping the profile owner's own avatar stays on this page.
            if (!StringUtil.isEqualStrings(info?.userId, adapter.remoteId)) {
                ServiceManager.gotoHelperService?.gotoPage(view.context, info?.userGoto)
            }
        }

        /**
         * 打开卡片跳转链接
         */
        private fun onCardGotoClick(entity: IntimacyEntity, view: View) {
            // Opens the card's goto string as given, with no check that it is non-empty.
            ServiceManager.gotoHelperService?.gotoPage(view.context, entity.cardGoto)
        }

        /**
         * 访问庄园点击
         */
        private fun onPkCardClick(entity: IntimacyEntity, view: View) {
            // Navigates only when the row has a partner, even though the visit button is hidden
            // otherwise.
            if (entity.otherUserInfo != null) {
                ServiceManager.gotoHelperService?.gotoPage(view.context, entity.cardGoto)
            }
        }

        /**
         * 查看最佳PK搭档关系
         */
        private fun onPkSelectClick(adapter: IntimacyAdapter, view: View) {
            // Builds an inline goto payload for the Flutter PK partner selection page. The owner's
            // own user id is used when isOwner is true, and the profile's remoteId otherwise.
            val gotoStr = ("{\"m\": {\"t\": \"去房间推荐\", \"a\": \"goto_flutter_page\", \"prm\": {\"pageName\" :\"pk_relation_selected_page\" ,\"remoteId\" :\""
                    + (if (adapter.isOwner) AccountHelper.getSelfUserId() else adapter.remoteId)
                    + "\" ,\"isFullScreen\" :false  }}}")
            ServiceManager.gotoHelperService?.gotoPage(view.context, gotoStr)
        }


        private fun onRuleDescClick(entity: IntimacyEntity, view: View) {
            // Puts the row's ruleDesc into the payload's url field as it is, and opens the rule
            // page in a non-full-screen Flutter page.
            val gotoStr = ("{\"m\": {\"t\": \"去房间推荐\", \"a\": \"goto_flutter_page\", \"prm\": {\"pageName\" :\"pk_relation_rule_page\" ,\"url\" :\""
                    + entity.ruleDesc
                    + "\" ,\"isFullScreen\" :false  }}}")
            ServiceManager.gotoHelperService?.gotoPage(view.context, gotoStr)
        }

        /**
         * 选择PK搭档
         */
        private fun onPkGroupClick(adapter: IntimacyAdapter, group: ViewGroup, view: View) {
            // Builds the same payload as onPkSelectClick, so tapping the card body or the
            // see-relation text opens the same page.
            val gotoStr = ("{\"m\": {\"t\": \"去房间推荐\", \"a\": \"goto_flutter_page\", \"prm\": {\"pageName\" :\"pk_relation_selected_page\" ,\"remoteId\" :\""
                    + (if (adapter.isOwner) AccountHelper.getSelfUserId() else adapter.remoteId)
                    + "\" ,\"isFullScreen\" :false  }}}")
            ServiceManager.gotoHelperService?.gotoPage(group.context, gotoStr)
        }


        /**
         * 右侧头像点击
         */
        private fun onOtherAvatarClick(entity: IntimacyEntity, adapter: IntimacyAdapter, view: PortraitView, clickedView: View) {
            // Called only from a listener set when otherUserInfo is non-null, so the non-null
            // assertions hold at bind time for that row.
            if (!StringUtil.isEqualStrings(entity.otherUserInfo!!.userId, adapter.remoteId)) {
                ServiceManager.gotoHelperService?.gotoPage(view.context, entity.otherUserInfo!!.userGoto)
            }
        }

        /**
         * 左侧头像点击
         */
        private fun onSelfAvatarClick(entity: IntimacyEntity, adapter: IntimacyAdapter, view: PortraitView, clickedView: View) {
            // Compares the current user's id with remoteId and navigates to that user's page only
            // when they differ.
            val curUserInfo = entity.curUserInfo
            if (!StringUtil.isEqualStrings(curUserInfo?.userId, adapter.remoteId)) {
                ServiceManager.gotoHelperService?.gotoPage(view.context, entity.curUserInfo?.userGoto)
            }
        }

        private fun onEmptyInviteClick(v: View) {
        }

        /**
         * 同款点击
         */
        private fun onSameStyleClick(entity: IntimacyEntity, a: View) {
            // Requests the same-style list for the row's skin source, or an empty source when the
            // row has no skin. The result arrives asynchronously through the callback.
            NetRequests.subscribe3(a.context, ServiceLocator.instance.createDefaultService(ProfileApi::class.java).getSameStyleList(entity.skinInfo?.skinSource ?: ""), object : ResponseCallback<SameStyleEntity>() {
                override fun onSuccess(response: VchatResponse<SameStyleEntity>?) {
                    // Navigation happens only when the response carries a sameGoto; a success
                    // without one does nothing.
                    val sameGoto = response?.data?.sameGoto
                    if (sameGoto != null) {
                        ServiceManager.gotoHelperService?.gotoPage(a.context, sameGoto)
                    }
                }

                // The failure message is shown to the user as given.
                override fun onFailure(s: String?) {
                    ToastUtil.showToast(s)
                }
            })
            // The click is logged right after the request is sent, whatever the response turns out
            // to be.
            BrocastLogger.clickIntimacyGetSame()
        }

        /**
         * 皮肤区点击
         */
        private fun onSkinLayoutClick(layout: ProfileSkinFrameLayout, entity: IntimacyEntity, view: View) {
            // Tapping the skin area opens cardGoto without the cardJump check, so it runs even
            // when the " >" marker is not shown.
            ServiceManager.gotoHelperService?.gotoPage(layout.context, entity.cardGoto)
        }

        /**
         * 关系卡片皮肤区点击，无关系时发起申请
         */
        private fun onOtherSkinClick(entity: IntimacyEntity, layout: ProfileSkinFrameLayout, adapter: IntimacyAdapter, view: View) {
            // With a partner the cell opens its card; without one, the same tap starts a relation
            // application for remoteId.
            if (entity.otherUserInfo != null) {
                ServiceManager.gotoHelperService?.gotoPage(layout.context, entity.cardGoto)
            } else {
                adapter.openApplyRelation()
            }
        }

        /**
         * 关系卡片头像点击
         */
        private fun onPortraitClick(view: PortraitView, entity: IntimacyEntity, clickedView: View) {
            // Opens the partner's page without comparing against remoteId; this listener is only
            // installed when otherUserInfo is non-null.
            ServiceManager.gotoHelperService?.gotoPage(view.context, entity.otherUserInfo!!.userGoto)
        }

        private fun onEmptyTap(v: View) {}

        /**
         * 点击头像打开个人中心，神秘人不跳转
         */
        private fun onOtherAvatarTap(entity: IntimacyEntity, adapter: IntimacyAdapter, view: PortraitView, clickedView: View) {
            // After the remoteId check, a user whose mysteryMenFlag is 1 gets no navigation, and
            // any other flag value opens that user's page.
            if (!StringUtil.isEqualStrings(entity.otherUserInfo!!.userId, adapter.remoteId)) {
                if (entity.otherUserInfo!!.mysteryMenFlag == 1) {
                } else {
                    ServiceManager.gotoHelperService?.gotoPage(view.context, entity.otherUserInfo!!.userGoto)
                }
            }
        }

        /**
         * 点击头像打开个人中心，神秘人不跳转
         */
        private fun onSelfAvatarTap(entity: IntimacyEntity, adapter: IntimacyAdapter, view: PortraitView, clickedView: View) {
            // Same rule for the left user, using safe calls, so a missing curUserInfo fails the
            // flag test and goes on to the navigation call with a null goto.
            if (!StringUtil.isEqualStrings(entity.curUserInfo?.userId, adapter.remoteId)) {
                if (entity.curUserInfo?.mysteryMenFlag == 1) {
                } else {
                    ServiceManager.gotoHelperService?.gotoPage(view.context, entity.curUserInfo?.userGoto)
                }
            }
        }
    }

}
