package com.talvetra.vchat.module_room.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.RoundTextView
import com.talvetra.vchat.module_room.ModuleRoomResources
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.AuctionBuyerInfo
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionPanelView : BaseConstraintRoomModePanelView(), AuctionMvpView {

    private var nameText: TextView? = null
    private var titleText3: TextView? = null
    private var contentView: View? = null
    private var activePanel: View? = null
    private var memberList: RecyclerView? = null

    companion object

    class BuyerAdapter(private val block: (String?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 旧的用户Id
         */
        private var previousUserId: String? = null

        /**
         * 新的用户Id
         */
        private var currentUserId: String? = null

        /**
         * 竞拍用户列表
         */
        private var buyers: MutableList<AuctionBuyerInfo?> = arrayListOf()

        /**
         * 刷新成员列表
         */
        fun refresh()  {
            // Redraws all rows without changing the list, so member data such as mic wave is
            // picked up again from RoomMemberManager.
            notifyDataSetChanged()
        }
        /**
         * A null list clears the rows and redraws only if something was shown. A list of a
         * different size replaces the contents; a list of the same size replaces them only when
         * some position differs.
         */
        fun setBuyers(list: MutableList<AuctionBuyerInfo?>?) {
            if(list == null) {
                if(buyers.size > 0) {
                    buyers.clear()
                    notifyDataSetChanged()
                }
            } else {
                //发生改变才需要刷新
                if(list.size != buyers.size) {
                    buyers.clear()
                    buyers.addAll(list)
                    notifyDataSetChanged()
                } else {
                    for(i in list.indices) {
                        // Only userId and diamond are compared; a change in nickname or avatar
                        // alone at the same positions does not trigger a redraw.
                        if(list[i]?.userId != buyers[i]?.userId || buyers[i]?.diamond != list[i]?.diamond) {
                            buyers.clear()
                            buyers.addAll(list)
                            notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
            // previousUserId and currentUserId track the top buyer and shift only when the list is
            // non-empty, so a null or empty update keeps the last known top buyer.
            if(buyers.size > 0) {
                previousUserId = currentUserId
                currentUserId = buyers[0]?.userId
            }
        }

        /**
         * Always three rows, whatever the buyer count; onBindViewHolder fills rows past the end of
         * the list with placeholders, and buyers beyond the third are never shown.
         */
        override fun getItemCount(): Int {
            //按照规定数目展示
            return 3
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(ModuleRoomResources.LayoutRes.include_aution_board_layout, parent, false)
            return BuyerViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            //如果不满3个人，需要占位
            val holder = holder as BuyerViewHolder
            // The tag carries the buyer's userId and is cleared on placeholder rows, so a lookup
            // by tag only matches rows showing a real buyer.
            if(buyers.size > position) {
                holder.itemView.tag = buyers[position]?.userId
                val memberView = holder.getAvatarFrame()
                val member = RoomMemberManager.getInstance().getMemberInfo(buyers[position]?.userId)
                memberView?.setUid(member?.uid)
                memberView?.setMicWave(member?.micwave)
            } else {
                holder.itemView.tag =   null
                holder.getAvatarFrame()?.stopRipple()
            }
            // With no buyers, all three rows show the default portrait image and rank numbers 1 to
            // 3.
            if(buyers.size == 0) {
                holder.getNameView()?.text = "虚位以待"
                holder.getDefaultAvatarView()?.visibility = View.VISIBLE
                holder.getDefaultAvatarView()?.setImageResource(ModuleRoomResources.DrawableRes.icon_auction_portrait_defalut)
                holder.getPortraitView()?.visibility = View.GONE
                holder.getRankView()?.text = "${position + 1}"
                holder.getDiamondView()?.visibility = View.GONE
                holder.getSmallStarView()?.visibility = View.GONE
                holder.getAvatarFrame()?.stopRipple()
            } else if (position > buyers.size - 1) {
                //如果是多出的位置，显示占位
                holder.getNameView()?.text = "虚位以待"
                holder.getDefaultAvatarView()?.visibility = View.VISIBLE
                holder.getPortraitView()?.visibility = View.GONE
                holder.getRankView()?.text = "${position + 1}"
                holder.getAvatarFrame()?.stopRipple()
                holder.getDiamondView()?.visibility = View.GONE
                holder.getSmallStarView()?.visibility = View.GONE

            } else {
                // A null entry inside the filled range returns early, so the row keeps whatever
                // the recycled holder last displayed, including its rank text and color.
                val buyerInfo = buyers[position] ?: return
                // An entry with an empty userId is drawn as a placeholder but still gets its rank
                // number and color below.
                if (TextUtils.isEmpty(buyerInfo.userId)) {
                    holder.getNameView()?.text = "虚位以待"
                    holder.getDefaultAvatarView()?.visibility = View.VISIBLE
                    holder.getPortraitView()?.visibility = View.GONE
                    holder.getDiamondView()?.visibility = View.GONE
                    holder.getSmallStarView()?.visibility = View.GONE
                    holder.getAvatarFrame()?.stopRipple()
                } else {
                    // For a member with isMysteryMen == 1, the mystery nickname is used when
                    // present and the buyer's own nickname otherwise; members not found by
                    // RoomMemberManager fall back to the buyer nickname.
                    if (RoomMemberManager.getInstance().getMemberInfo(buyerInfo.userId)?.isMysteryMen==1){
                        if (RoomMemberManager.getInstance().getMemberInfo(buyerInfo.userId)
                                ?.mysteryMen?.nickName == null
                        ) {
                            holder.getNameView()?.text = buyerInfo.nickName
                        } else {
                            holder.getNameView()?.text =
                                RoomMemberManager.getInstance()
                                    .getMemberInfo(buyerInfo.userId)?.mysteryMen?.nickName
                        }
                    } else {
                        holder.getNameView()?.text = buyerInfo.nickName
                    }
                    holder.getDefaultAvatarView()?.visibility = View.GONE
                    holder.getAvatarFrame()?.setUid(
                        RoomMemberManager.getInstance()
                            .getMemberInfo(buyerInfo.userId)?.uid
                    )
                    holder.getAvatarFrame()?.setMicWave(
                        RoomMemberManager.getInstance()
                            .getMemberInfo(buyerInfo.userId)?.micwave
                    )
                    holder.getPortraitView()?.visibility = View.VISIBLE
                    holder.getDiamondView()?.visibility = View.VISIBLE
                    holder.getDiamondView()?.text = buyerInfo.diamond

                    if(position == 0) {
                        holder.getSmallStarView()?.visibility = View.VISIBLE
                        holder.getSmallStarView()?.playSvga("room_auction_small_stars.svga", - 1)
                    }
                    val imageView = holder.getPortraitView()?.mCircleImageView
                    if (imageView != null) {
                        val requestOptions = RequestOptions()
                        // The mystery avatar is used only when the member is a mystery user and
                        // that avatar is non-null; otherwise the buyer's avatarUrl is loaded.
                        if (RoomMemberManager.getInstance().getMemberInfo(buyerInfo.userId)?.isMysteryMen==1&&
                                RoomMemberManager.getInstance().getMemberInfo(buyerInfo.userId)?.mysteryMen?.avatar != null) {
                                Glide.with(imageView)
                                    .load(
                                        UrlUtil.toImageUrl(
                                            RoomMemberManager.getInstance().getMemberInfo(buyerInfo.userId)?.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM
                                        )
                                    )
                                    .apply(requestOptions)
                                    .into(imageView)
                            } else {
                                Glide.with(imageView).load(buyerInfo.avatarUrl).apply(requestOptions)
                                    .into(imageView)
                            }
                    }

                    // Decorations are fetched asynchronously into this holder through
                    // DecoratorsUpdater; any exception from the service is printed and ignored so
                    // binding carries on.
                    try {
                        ServiceManager.vchatUserHelperService?.fetchUserInfo(
                            buyers[position]?.userId,
                            DecoratorsUpdater(holder)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The listener is set only for filled rows, so a recycled placeholder row
                    // keeps the listener from its last filled binding.
                    holder.getPortraitView()?.setOnClickListener {
                        // Repeated taps are dropped so block is not invoked twice for one click.
                        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                            return@setOnClickListener
                        }
                        // The buyer is read from the list when the click happens, not when the row
                        // was bound, so after setBuyers replaces the list without a rebind this
                        // can be a different buyer, or throw if the list has shrunk below
                        // position.
                        val auctionBuyerInfo = buyers.get(position)

                        block.invoke(auctionBuyerInfo?.userId)
                    }
                }
                holder.getRankView()?.text = "${position + 1}"
            }
            //颜色切换
            val color = when (position) {
                0 -> Color.parseColor("#ff9600")
                1 -> Color.parseColor("#848cff")
                2 -> Color.parseColor("#84c3ff")
                else -> Color.parseColor("#ff9600")
            }
            holder.getRankView()?.normal_backgroud = color

        }

        class BuyerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val avatarFrame: RippleCircleFrameLayout? =
                itemView.findViewById(ModuleRoomResources.IdRes.iv_member_parent)

            private val portraitView: PortraitView? =
                itemView.findViewById(ModuleRoomResources.IdRes.on_mic_user_avatar_iv)

            /**
             * 排名
             */
            private val rankView: RoundTextView? =
                itemView.findViewById(ModuleRoomResources.IdRes.tv_name_title)

            /**
             * 用户名字
             */
            private val nameView: TextView? =
                itemView.findViewById(ModuleRoomResources.IdRes.tv_name)

            /**
             * 默认头像
             */
            private val defaultAvatarView: ImageView? =
                itemView.findViewById(ModuleRoomResources.IdRes.on_mic_user_avatar_iv_defalut)

            /**
             * 竞拍钻石
             */
            private val diamondView: TextView? =
                itemView.findViewById(ModuleRoomResources.IdRes.tv_buyer_diamond)

            /**
             * 动画
             */
            private val smallStarView: MomoSVGARVFixImageView? =
                itemView.findViewById(ModuleRoomResources.IdRes.svga_small_star)

            fun getAvatarFrame() : RippleCircleFrameLayout? {
                return avatarFrame
            }

            fun getPortraitView(): PortraitView? {
                return portraitView
            }

            fun getDefaultAvatarView() : ImageView? {
                return defaultAvatarView
            }

            fun getRankView(): RoundTextView?  {
                return rankView
            }

            fun getNameView() : TextView? {
                return nameView
            }

            fun getDiamondView() : TextView? {
                return diamondView
            }

            fun getSmallStarView() : MomoSVGARVFixImageView? {
                return smallStarView
            }

        }

    }

}
