/*
 * Feeds a RecyclerView with broadcast cards, keeping the newest at the head of one list.
 * setBroadcasts replaces the list, addBroadcast pushes one card to the front, and trimBroadcasts
 * removes from the tail once the list holds more than 100. onBindViewHolder picks male or female
 * drawables and a game background from the sex field, and switches the game or chat footer on
 * functionType. It logs a show event on every bind and sets a click that logs and opens gotoUrl.
 * containsUser lets callers check for a user already in the list before adding.
 */
package com.talvetra.vchat.module_room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.BroadcastInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StringUtils2
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.BrocastLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class BroadcastAdapter  constructor(context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Used for drawable lookups and as the navigation context on click; bind dereferences it with
     * !!, so it must stay set after init.
     */
    private var context: Context? = null
    /**
     * Typed nullable but assigned in init and never reassigned, which is why every access uses !!;
     * index 0 is the newest card.
     */
    private val broadcasts: MutableList<BroadcastInfo>?

    init {
        this.context = context
        this.broadcasts = ArrayList()
    }

    /**
     * Null and empty input both leave the adapter empty, and the whole list redraws either way.
     */
    fun setBroadcasts(list: List<BroadcastInfo>?) {
        broadcasts!!.clear()
        if (!list.isNullOrEmpty()) {
            broadcasts.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Null is ignored; inserting at 0 keeps newest-first order and only notifies the one new row.
     */
    fun addBroadcast(info: BroadcastInfo?) {
        if (info != null) {
            broadcasts!!.add(0, info)
            notifyItemInserted(0)
        }
    }

    /**
     * Removes at most one item per call, the oldest at the tail, and only above 100. For example,
     * 101 items become 100, but 103 become 102, so it keeps the cap only if called after each add.
     */
    fun trimBroadcasts() {
        if (StringUtils2.ListUtil.isListEmpty(broadcasts)) {
            return
        }

        if (broadcasts!!.size > 100) {
            broadcasts.removeLast()
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_home_search_for_user, parent, false)
        return BroadcastViewHolder(inflate)
    }

    /**
     * Holders are recycled, so each sex branch sets the icon, tag background, card background and
     * game background. Leaving one out would show the previous card's drawables.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = broadcasts!![position]
        val userViewHolder = holder as? BroadcastViewHolder ?: return
        val avatarView = userViewHolder.getAvatarView()
        if (avatarView != null) {
            GlideManagers.with(avatarView).load(UrlUtil.getAlbumImageUrl(info.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(avatarView)
        }

        // Only "M" takes the male assets; any other value falls into the else branch.
        if (StringUtils2.StringUtil.isEqualStrings(info.sex, "M")) {
            val sexAgeView = userViewHolder.getSexAgeView()
            if (sexAgeView != null){
                val drawableLeft = this.context!!.resources.getDrawable(R.drawable.bbc_room_member_black_male, null)
                sexAgeView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
            }

            // This is the same text view as above, so the tag background and the left icon share
            // one view.
            val sexAgeBgView = userViewHolder.getSexAgeView()
            if (sexAgeBgView != null){
                val background = this.context!!.resources.getDrawable(R.drawable.bbc_room_member_card_male_tag_bg, null)
                sexAgeBgView.setBackground(background)
            }

            val viewBg = userViewHolder.getViewBg()
            if (viewBg != null){
                val viewBgDrawable = this.context!!.resources.getDrawable(R.drawable.bg_search_user_item_nan, null)
                viewBg.setBackground(viewBgDrawable)
            }

            val gameBgView = userViewHolder.getGameBgView()
            if (gameBgView != null){
                GlideManagers.with(gameBgView).load("https://cdn.example/s1/u/hcibhfgab/bg_game_man.png").into(gameBgView)
            }


        } else {
            val sexAgeView = userViewHolder.getSexAgeView()
            if (sexAgeView != null){
                val drawableLeft = this.context!!.resources.getDrawable(R.drawable.bbc_room_member_black_female, null)
                sexAgeView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
            }

            val sexAgeBgView = userViewHolder.getSexAgeView()
            if (sexAgeBgView != null){
                val background = this.context!!.resources.getDrawable(R.drawable.bbc_room_member_card_female_tag_bg, null)
                sexAgeBgView.setBackground(background)
            }

            val viewBg = userViewHolder.getViewBg()
            if (viewBg != null){
                val viewBgDrawable = this.context!!.resources.getDrawable(R.drawable.bg_search_user_item_nv, null)
                viewBg.setBackground(viewBgDrawable)
            }

            val gameBgView = userViewHolder.getGameBgView()
            if (gameBgView != null){
                GlideManagers.with(gameBgView).load("https://cdn.example/s1/u/hcibhfgab/bg_game_woman.png").into(gameBgView)
            }
        }

        // Age text is set after either branch, so both sexes show it the same way.
        val textSexView = userViewHolder.getSexAgeView()
        if (textSexView != null){
            textSexView.setText(info.age.toString())
        }

        val nameView = userViewHolder.getNameView()
        // Names longer than 7 characters show their first 7 plus "...". A 10-character name shows
        // 7 characters and the dots, and a 7-character name is shown whole.
        if (StringUtils2.StringUtil.isEmpty(info.name)) {
            nameView?.setText("")
        } else {
            if (info.name!!.length > 7) {
                nameView?.setText(info.name?.substring(0, 7) + "...")
            } else {
                nameView?.setText(info.name)
            }
        }

        val contentView = userViewHolder.getContentView()
        if (contentView != null){
            contentView.setText(info.message.toString())
        }
        // Runs on every bind, so a card scrolled back into view is logged again.
        BrocastLogger.showBrocastCard(info.roomId, info.userId)

        // The listener captures this bind's info and is replaced on the next bind of the holder.
        // Clicks the interceptor rejects neither log nor navigate.
        userViewHolder.getRootView()?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            BrocastLogger.clickBrocastCard(info.roomId, info.userId)
            ServiceManager.gotoHelperService?.gotoPage(context, info.gotoUrl)
        }

        // Mini-game cards show the game background and play the tag animation with the game label.
        // Other cards hide both, release the tag icon view and show the chat label, so a recycled
        // holder does not keep game state.
        if ("miniGame" == info.functionType) {
            userViewHolder.getGameBgView()?.visibility = View.VISIBLE
            userViewHolder.getRoomTagIcon()?.visibility = View.VISIBLE
            userViewHolder.getRoomTagIcon()?.playAnimation("room_item_play.svga", 0)
            userViewHolder.getGotoNameView()?.text = "去玩游戏"

        } else {
            userViewHolder.getGameBgView()?.visibility = View.GONE
            userViewHolder.getRoomTagIcon()?.visibility = View.GONE
            SvgaViewUtils.releaseViews(userViewHolder.getRoomTagIcon())
            userViewHolder.getGotoNameView()?.text = "去聊天"
        }
    }

    override fun getItemCount(): Int {
        return broadcasts!!.size
    }

    /**
     * A null argument counts as already present, so callers treat it as nothing to add. Otherwise
     * a linear scan matches on userId only, so two broadcasts from one user count as a duplicate.
     */
    fun containsUser(info: BroadcastInfo?): Boolean {
        if (info == null) {
            return true
        }

        for (broadcast in broadcasts!!) {
            if (StringUtils2.StringUtil.isEqualStrings(broadcast.userId, info.userId)) {
                return true
            }
        }

        return false
    }

    /**
     * Looks up each view once per inflated row. Every field is nullable, and bind null-checks each
     * getter before use.
     */
    class BroadcastViewHolder  constructor(itemView: View): RecyclerView.ViewHolder(itemView){
        private val broadcastContentLayout: RelativeLayout?
        private val infoLayout: RelativeLayout?
        private val bgView: View?
        private val nameText: TextView?
        private val contentText: TextView?
        private val rootLayout: View?
        private val avatarImage: ImageView?
        private val sexAgeText: TextView?
        private val gotoNameText: TextView?
        private val gameBgImage: ImageView?
        private val roomTagIconView: MomoSVGARVFixImageView?

        init {
            bgView = itemView.findViewById(R.id.view_bg)
            avatarImage = itemView.findViewById(R.id.iv_user_avatar)
            rootLayout = itemView.findViewById(R.id.root_view)
            nameText = itemView.findViewById(R.id.tv_user_name)
            sexAgeText = itemView.findViewById(R.id.tv_user_sex_age)
            contentText = itemView.findViewById(R.id.tv_broadcast_content)
            infoLayout = itemView.findViewById(R.id.rl_info)
            broadcastContentLayout = itemView.findViewById(R.id.rl_broadcast_content)
            gotoNameText = itemView.findViewById(R.id.tv_goto_name)
            gameBgImage = itemView.findViewById(R.id.view_bg_game)
            roomTagIconView = itemView.findViewById(R.id.tv_room_tag_icon)

        }

        fun getViewBg(): View? {
            return bgView
        }

        fun getNameView(): TextView? {
            return nameText
        }

        fun getContentView(): TextView? {
            return contentText
        }

        fun getRootView(): View? {
            return rootLayout
        }

        fun getAvatarView(): ImageView? {
            return avatarImage
        }

        fun getSexAgeView(): TextView?{
            return sexAgeText
        }

        fun getGotoNameView(): TextView? {
            return gotoNameText
        }

        fun getGameBgView(): ImageView? {
            return gameBgImage
        }

        fun getRoomTagIcon(): MomoSVGARVFixImageView? {
            return roomTagIconView
        }


    }
}
