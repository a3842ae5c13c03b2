/*
 * Shows a ranked list of companion profiles in a RecyclerView. Each row has a rank, avatar, name,
 * companion time, and gender and age, plus either a relation button or, in edit mode, a
 * delete-selection toggle. The host fills the list through replaceProfiles and appendProfiles, and
 * it hears taps, selection changes and load-more requests through OnCompanionActionListener. Row
 * taps go to static companion handlers, which read the Profile or user id that bindHolder stored
 * in the tapped view's tag. Most methods first pass their arguments to PatchProxy.proxy; when the
 * result reports isSupported, they return that result instead of running their own body.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONArray

/**
 * Holds the profile list, the edit and selection state and the listener. A profile's index in
 * profiles is also its displayed rank, so list order is rank order.
 */
class OtherCompanionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Shared redirect argument that the static handlers and the adapter's instance methods
         * pass to PatchProxy.proxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 点击切换选中状态
         * @param v: View
         */
        @JvmStatic
        private fun onSelectClick(adapter: OtherCompanionAdapter, v: View) {
            if (PatchProxy.proxy(arrayOf(adapter, v), null, changeQuickRedirect, true, 39746, arrayOf(OtherCompanionAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // The tag is the row's user id, which bindHolder sets only in edit mode. selectedIds
            // is keyed by the same id, so a second tap on a row undoes the first.
            val relationId = v.tag as String
            // Example: with selectedIds {a}, tapping row a removes a and shows the unselected
            // icon, and the listener then receives true.
            if (adapter.selectedIds.contains(relationId)) {
                adapter.selectedIds.remove(relationId)
                (v as ImageView).setImageResource(R.drawable.profile_companion_delete_unselected_icon)
            } else {
                adapter.selectedIds.add(relationId)
                (v as ImageView).setImageResource(R.drawable.profile_companion_delete_icon)
            }
            // Passes true when the last id was just removed and false otherwise. The icon on v is
            // already updated here, so no rebind is needed.
            adapter.listener?.let { listener ->
                listener.onSelectionChanged(adapter.selectedIds.size == 0)
            }

        }

        /**
         * 点击关注
         * @param v: View
         */

        @JvmStatic
        private fun onRelationClick(adapter: OtherCompanionAdapter, v: View) {
            if (PatchProxy.proxy(arrayOf(adapter, v), null, changeQuickRedirect, true, 39747, arrayOf(OtherCompanionAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // bindHolder stores the whole Profile in relationView's tag, so the listener sees the
            // current relation value, including any change made by updateRelation.
            val profile = v.tag as BaseProfileNoCompanionResponse.Profile
            adapter.listener?.let { listener ->
                listener.onRelationClick(v, profile)
            }

        }

        /**
         * 点击可查看
         * @param v: View
         */

        @JvmStatic
        private fun onSeeClick(profile: BaseProfileNoCompanionResponse.Profile, adapter: OtherCompanionAdapter, v: View) {
            // A relationClickable of 1 or 2 blocks the action with a toast and never reaches the
            // listener. Any other value, such as 0, forwards the profile read from the tag.
            if (PatchProxy.proxy(arrayOf(profile, adapter, v), null, changeQuickRedirect, true, 39748, arrayOf(BaseProfileNoCompanionResponse.Profile::class.java, OtherCompanionAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // bindHolder sets both the profile argument and this tag from the same row, so they
            // refer to the same profile.
            val clickedProfile = v.tag as BaseProfileNoCompanionResponse.Profile
            if (profile.relationClickable == 1) {
                ToastUtil.show("当前用户不在聊天室,暂不可查看")
                return
            } else if (profile.relationClickable == 2) {
                ToastUtil.show("当前用户设置隐私,暂不可查看")
                return
            }
            adapter.listener?.let { listener ->
                listener.onSeeClick(v, clickedProfile)
            }
        }

        /**
         * 处理条目点击
         * @param v: View
         */
        @JvmStatic
        private fun onItemClick(profile: BaseProfileNoCompanionResponse.Profile, adapter: OtherCompanionAdapter, holder: CompanionViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf(profile, adapter, holder, v), null, changeQuickRedirect, true, 39749, arrayOf(BaseProfileNoCompanionResponse.Profile::class.java, OtherCompanionAdapter::class.java, CompanionViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // Rows with a roomGoto go straight to that page through the goto helper and skip the
            // listener. Only rows without one reach onItemClick.
            if (TextUtils.isEmpty(profile.roomGoto)) {

                val clickedProfile = v.tag as BaseProfileNoCompanionResponse.Profile
                adapter.listener?.let { listener ->
                    listener.onItemClick(v, clickedProfile)
                }
            } else {
                // Uses the row's own context for navigation. If gotoHelperService is null, the tap
                // does nothing.
                ServiceManager.gotoHelperService?.gotoPage(holder.itemView.context, profile.roomGoto)
            }

        }

        /**
         * 点击进入房间
         * @param v: View
         */
        @JvmStatic
        private fun onRoomClick(holder: CompanionViewHolder, profile: BaseProfileNoCompanionResponse.Profile, v: View) {
            if (PatchProxy.proxy(arrayOf(holder, profile, v), null, changeQuickRedirect, true, 39745, arrayOf(CompanionViewHolder::class.java, BaseProfileNoCompanionResponse.Profile::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // When isNoDoubleClick returns false, the tap is ignored, so rapid repeated taps do
            // not each start navigation.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(holder.itemView.context, profile.roomGoto)
        }
    }


    /**
     * Optional. Every callback goes through a null-safe call, so events are dropped until
     * setListener supplies a listener.
     */
    private var listener: OnCompanionActionListener? = null

    /**
     * Fixed row height in pixels. createHolder applies it because the row is inflated without a
     * parent that could supply layout params.
     */
    private val itemHeight = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_84_dp)
    /**
     * Backing list, where index i is displayed as rank i + 1.
     */
    private val profiles = mutableListOf<BaseProfileNoCompanionResponse.Profile>()
    /**
     * When true, binding the last row asks the listener for more data.
     */
    private var loadMoreEnabled = true

    /**
     * Turning edit mode off drops every selection. A change in either direction rebinds all rows
     * so the delete toggles and relation controls swap.
     */
    var editMode: Boolean = false
        set(value) {
            // The flag goes to the redirect as a byte: 1 for true, 0 for false.
            if (PatchProxy.proxy(arrayOf<Any>((if (value) 1 else 0).toByte()), this, changeQuickRedirect, false, 39735, arrayOf<Class<*>>(Boolean::class.java), Void.TYPE).isSupported) {
                return
            }
            field = value
            if (!value) {
                selectedIds.clear()
            }
            notifyDataSetChanged()
        }

    /**
     * User ids chosen for deletion. Because it is a set, a duplicate id counts once. Only leaving
     * edit mode or calling clear empties it.
     */
    private val selectedIds = HashSet<String>()
    private var selectable = false;
    /**
     * Shared by all avatar loads: a light gray placeholder while loading and the same color
     * resource on error, with memory caching left on.
     */
    private val requestOptions: RequestOptions =
            RequestOptions().skipMemoryCache(false).placeholder(ColorDrawable(DeviceInfo.getColor(R.color.color_EEEEEE))).error(R.color.color_EEEEEE)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (PatchProxy.proxy(arrayOf(holder, i), this, changeQuickRedirect, false, 39751, arrayOf(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        // The cast holds because onCreateViewHolder builds every holder through createHolder
        // unless the redirect supplies one.
        bindHolder(holder as CompanionViewHolder, i)

    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf(group, i), this, changeQuickRedirect, false, 39750, arrayOf(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
        return if (result.isSupported) {
            result.result as RecyclerView.ViewHolder
        } else {
            // The view type i is ignored, since all rows share one layout.
            createHolder(group, i)
        }

    }

    fun replaceProfiles(list: List<BaseProfileNoCompanionResponse.Profile>?) {
        if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 39733, arrayOf(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null or empty list leaves the adapter empty. A full notify is used because every rank
        // badge may change.
        profiles.clear()
        if (list != null && list.isNotEmpty()) {
            profiles.addAll(list)
        }
        notifyDataSetChanged()

    }

    fun appendProfiles(list: List<BaseProfileNoCompanionResponse.Profile>?) {
        if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 39734, arrayOf(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        // prePosition is the first new index. With 20 rows and 10 appended, rows 20 to 29 are
        // inserted and the existing rows keep their rank.
        val prePosition = profiles.size;
        if (list != null && list.isNotEmpty()) {
            profiles.addAll(list)
            // A null or empty list changes nothing and sends no notification.
            notifyItemRangeInserted(prePosition, list.size)
        }
    }

    fun getSelectedIdsJson(): String {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 39736, arrayOf<Class<*>>(), String::class.java)
        return if (result.isSupported) {
            result.result as String
        } else {
            // Builds a JSON array string of the selected ids, such as ["a","b"]. HashSet iteration
            // has no fixed order, and an empty selection gives [].
            val array = JSONArray()
            for (id in selectedIds) {
                array.put(id)
            }
            array.toString()
        }

    }

    fun isSelectionEmpty(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 39737, arrayOf<Class<*>>(), Boolean::class.java)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            // Same emptiness test that onSelectClick reports to the listener.
            selectedIds.size == 0
        }

    }

    fun setSelectable(selectable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (selectable) 1 else 0).toByte()), this, changeQuickRedirect, false, 39738, arrayOf<Class<*>>(Boolean::class.java), Void.TYPE).isSupported) {
            return
        }
        this.selectable = selectable
        notifyDataSetChanged()

    }

    fun setListener(listener: OnCompanionActionListener?) {
        this.listener = listener
    }

    /**
     * 设置是否开启加载更多
     */
    fun setLoadMoreEnabled(enabled: Boolean) {
        // Only bindHolder reads this, on the last row, so a change takes effect at the next bind
        // of that row rather than immediately.
        this.loadMoreEnabled = enabled
    }

    fun isLoadMoreEnabled(): Boolean {
        return loadMoreEnabled
    }

    /**
     * 删除陪伴
     */
    fun removeProfiles(remoteIdList: List<String>) {
        if (PatchProxy.proxy(arrayOf(remoteIdList), this, changeQuickRedirect, false, 39739, arrayOf(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        // Keeps every profile whose userid is not in remoteIdList, using exact string equality.
        // The full rebind renumbers ranks for the rows that shift up.
        val newList = mutableListOf<BaseProfileNoCompanionResponse.Profile>()
        profiles.forEach({
            if (!remoteIdList.any { s -> s == it.userid }) {
                newList.add(it)
            }
        })
        profiles.clear()
        profiles.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * 清空列表和已选项
     */
    fun clear() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 39740, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        profiles.clear()
        // Also empties selectedIds, so a cleared list carries no leftover selection.
        selectedIds.clear()
        notifyDataSetChanged()

    }

    fun createHolder(group: ViewGroup, i: Int): CompanionViewHolder {
        val result = PatchProxy.proxy(arrayOf(group, i), this, changeQuickRedirect, false, 39741, arrayOf(ViewGroup::class.java, Int::class.java), CompanionViewHolder::class.java)
        if (result.isSupported) {
            return result.result as CompanionViewHolder
        } else {
            // Inflated with a null parent, so no layout params come from the layout's root. The
            // next line supplies full width and itemHeight.
            val v = View.inflate(group.context, R.layout.profile_other_companion_rank_item, null)
            v.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight)
            return CompanionViewHolder(v)
        }

    }

    fun bindHolder(holder: OtherCompanionAdapter.CompanionViewHolder, i: Int) {
        if (PatchProxy.proxy(arrayOf(holder, i), this, changeQuickRedirect, false, 39742, arrayOf(CompanionViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        // RecyclerView asks only for positions below getItemCount, so i indexes an existing
        // profile.
        val profile = profiles[i];

        // Positions 0 to 2 (ranks 1 to 3) each get their own background drawable. From rank 4 on,
        // the row shows dark text and no background. The else branch clears the background so a
        // recycled holder from a top-three row does not keep its badge.
        when (i) {
            0 -> {
                holder.rankView.setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_00000000))
                holder.rankView.setBackgroundResource(R.drawable.icon_peiban_first)
            }
            1 -> {
                holder.rankView.setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_00000000))
                holder.rankView.setBackgroundResource(R.drawable.icon_peiban_second)
            }
            2 -> {
                holder.rankView.setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_00000000))
                holder.rankView.setBackgroundResource(R.drawable.icon_peiban_third)
            }
            else -> {
                holder.rankView.setTextColor(Color.parseColor("#242323"))
                holder.rankView.background = null
            }
        }

        // Displayed rank is position + 1. For example, position 0 shows 1.
        holder.rankView.text = (i + 1).toString()
        ViewUtil.applyFont(holder.rankView.context, holder.rankView)
        // Loads the small-size album URL for the avatar with the shared requestOptions.
        GlideManagers.with(holder.avatarView).load(UrlUtil.getAlbumImageUrl(profile.avatar, UrlUtil.ImageSizeType.SMALL)).apply(requestOptions).into(holder.avatarView)
        holder.nicknameView.setText(profile.name)
        // Fills the profile_companion_time format string with companion_time.
        holder.timeView.text = String.format(DeviceInfo.getString2(R.string.profile_companion_time), profile.companion_time)
        ViewUtil.applyFont(holder.timeView.context, holder.timeView)

        // Sex "F" in any letter case selects the female styling. Any other value, including null,
        // falls back to the male styling.
        if ("F".equals(profile.sex, true)) {
            holder.sexAgeView.setBackgroundResource(R.drawable.bbc_room_member_card_female_tag_bg)
            holder.sexAgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_female, 0, 0, 0)
            holder.genderView.setImageResource(R.drawable.bbc_profile_sex_female)
        } else {
            holder.sexAgeView.setBackgroundResource(R.drawable.bbc_room_member_card_male_tag_bg)
            holder.sexAgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_male, 0, 0, 0)
            holder.genderView.setImageResource(R.drawable.bbc_profile_sex_male)

        }
        holder.sexAgeView.setText(profile.age.toString())
        // Writes "none" into the profile itself when relation is null, so later binds and the
        // relation-click listener see "none" rather than null.
        if (profile.relation == null) {
            profile.relation = "none"
        }

        // 有房间跳转时展示房间入口并隐藏性别图标
        if (TextUtils.isEmpty(profile.roomGoto)) {
            holder.roomNotSuperView.visibility = View.GONE
            holder.genderView.visibility = View.VISIBLE
        } else {
            holder.roomNotSuperView.visibility = View.VISIBLE
            holder.genderView.visibility = View.GONE
            // The click listener is set only in this branch. A recycled row keeps its old
            // listener, but the view stays hidden while roomGoto is empty.
            holder.roomNotSuperView.setOnClickListener { v -> onRoomClick(holder, profile, v) }
        }

        // Edit mode hides the relation controls and shows the delete toggle. The toggle's icon is
        // taken from selectedIds, so the selection survives rebinds and scrolling.
        if (editMode) {
            holder.relationView.visibility = View.GONE
            holder.seeModeParent.visibility = View.GONE
            holder.deleteView.visibility = View.VISIBLE
            if (selectedIds.contains(profile.userid)) {
                holder.deleteView.setImageResource(R.drawable.profile_companion_delete_icon)
            } else {
                holder.deleteView.setImageResource(R.drawable.profile_companion_delete_unselected_icon)
            }
            holder.deleteView.tag = profile.userid
            holder.deleteView.setOnClickListener { v -> onSelectClick(this, v) }
            // Removes the row tap so that, in edit mode, only the toggle responds.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.deleteView.visibility = View.GONE

            // The signed-in user's own row shows no relation or see controls.
            if (ServiceManager.accountRouterService?.getUserId() == profile.userid) {
                holder.relationView.visibility = View.GONE
                holder.seeModeParent.visibility = View.GONE
            } else {
                holder.relationView.visibility = View.VISIBLE
                holder.seeModeParent.visibility = View.VISIBLE
                val relation = profile.relation
                if (relation != null) {
                    // "none" and "follower" show the same text, unselected, while "follow" and
                    // "friend" show their own text, selected. Any other value leaves text and
                    // selection as a recycled view last had them.
                    when (relation) {
                        "follow" -> {
                            holder.relationView.setText(R.string.bbc_other_profile_follow)
                            holder.relationView.isSelected = true
                        }
                        "friend" -> {
                            holder.relationView.setText(R.string.bbc_other_profile_friend)
                            holder.relationView.isSelected = true
                        }
                        "none" -> {
                            holder.relationView.setText(R.string.bbc_other_profile_follower)
                            holder.relationView.isSelected = false
                        }
                        "follower" -> {
                            holder.relationView.setText(R.string.bbc_other_profile_follower)
                            holder.relationView.isSelected = false
                        }
                        else -> {
                        }
                    }
                }
                holder.relationView.tag = profile
                holder.relationView.setOnClickListener { v -> onRelationClick(this, v); }
                holder.seeRelationView.visibility = View.GONE
                holder.seeRelationView.isSelected = profile.relationClickable != 0
                holder.seeRelationView.tag = profile
                holder.seeRelationView.setOnClickListener { v -> onSeeClick(profile, this, v) }
            }


            // Tag and listener are set again on every bind, so a recycled holder acts on the
            // profile it now shows.
            holder.itemView.tag = profile
            holder.itemView.setOnClickListener { v -> onItemClick(profile, this, holder, v) }
        }
        // 加载更多
        if (loadMoreEnabled) {
            // Fires on every bind of the last position, such as position 19 of 20 rows, so
            // scrolling it back into view can fire again. appendProfiles then adds rows after it.
            if (i == itemCount - 1) {
                listener?.let { listener -> listener.onLoadMore() }
            }
        }

    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 39743, arrayOf<Class<*>>(), Int::class.java)
        return if (result.isSupported) {
            result.result as Int
        } else {
            // Row count is the profile count; there is no separate footer row for loading more.
            profiles.size
        }

    }

    /**
     * Callbacks raised by the companion click handlers and by bindHolder. onSelectionChanged
     * receives true when the selection has become empty.
     */
    interface OnCompanionActionListener {
        fun onSelectionChanged(selectionEmpty: Boolean)
        fun onRelationClick(v: View, profile: BaseProfileNoCompanionResponse.Profile)
        fun onSeeClick(v: View, profile: BaseProfileNoCompanionResponse.Profile)
        fun onItemClick(v: View, profile: BaseProfileNoCompanionResponse.Profile)
        fun onLoadMore()
    }

    /**
     * 刷新关注状态
     *
     * @param userId
     * @param relation
     */
    fun updateRelation(userId: String?, relation: String?) {
        if (PatchProxy.proxy(arrayOf(userId, relation), this, changeQuickRedirect, false, 39744, arrayOf(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null or empty userId is ignored.
        if (TextUtils.isEmpty(userId)) {
            return
        }

        // Updates only the first profile with a matching userid and rebinds just that row. A null
        // relation is stored as given and shown as "none", because bindHolder replaces it on
        // rebind.
        for (i in profiles.indices) {
            if (profiles[i].userid != userId) {
                continue
            }

            profiles[i].relation = relation
            notifyItemChanged(i)
            break
        }

    }


    /**
     * Looks up every child view once when the holder is built, so binding does not search the view
     * tree for each row.
     */
    class CompanionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }


        val rankView: TextView = itemView.findViewById(R.id.other_companion_rank_tag);
        val avatarView: CircleImageView = itemView.findViewById(R.id.other_companion_avatar)
        val nicknameView: TextView = itemView.findViewById(R.id.other_companion_nickname)
        val sexAgeView: TextView = itemView.findViewById(R.id.other_companion_sex_age)
        val genderView: AppCompatImageView = itemView.findViewById(R.id.iv_gender_sex)
        val roomNotSuperView: TextView = itemView.findViewById(R.id.tv_in_room_not_super)
        val timeView: TextView = itemView.findViewById(R.id.other_companion_time)
        val relationView: TextView = itemView.findViewById(R.id.other_companion_relation)
        val seeRelationView: TextView = itemView.findViewById(R.id.other_see_relation)
        val deleteView: ImageView = itemView.findViewById(R.id.other_companion_delete_iv)
        val seeModeParent: View = itemView.findViewById(R.id.ll_see_mode_parent)
    }
}
