/*
 * Shows a gift invite dialog. It reads gift and user ids from its arguments, asks
 * IntimacyGiftInviteViewModel for invite info, and fills the views when inviteResult emits. The
 * response supplies the receiver's avatar and name, an optional description and the relation tabs
 * that UserRelationAdapter shows in the grid. When no gift id was passed in, it also supplies a
 * gift list the user can cycle through. On send, the selected tab's relationType and the current
 * category go either to the caller's Listener or, if none is set, to the room module's
 * showRoomDialog; then a click log is written and the dialog closes. newInstance packs the
 * parameters under the argument keys that onCreate reads back, and dismisses a dialog already
 * shown under the same tag.
 */
package com.talvetra.vchat.module_room.intimacy.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.IntimacyGiftInviteGiftInfo
import com.talvetra.vchat.module_room.api.response.IntimacyGiftInviteResponse
import com.talvetra.vchat.module_room.api.response.IntimacyGiftInviteTab
import com.talvetra.vchat.module_room.intimacy.viewmodel.IntimacyGiftInviteViewModel
import com.talvetra.vchat.satistics.log.RelationshipInviteLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class IntimacyGiftInviteDialog : BaseDialogFragment() {
    private var titleView: TextView? = null // 标题
    private var descView: TextView? = null // 描述
    private var avatarImage: ImageView? = null // 礼物图片
    private var giftNextView: TextView? = null // 切换礼物
    private var receiveUserAvatar: CircleImageView? = null // 收礼人头像
    private var receiveUserName: TextView? = null // 收礼人名称
    private var relationGrid: GridView? = null // 亲密度

    // 参数
    private var groupId // 群ID
            : String? = null
    /**
     * The receiver's id is sent with the query, put on the RoomMemberInfo passed to
     * showRoomDialog, and written to both log calls.
     */
    private var remoteId: String? =
        null // 收礼人ID
    private var giftName: String? =
        null // 礼物名字
    private var giftImage: String? =
        null // 礼物图片
    private var giftPrice: String? =
        null // 礼物价格
    private var giftId: String? =
        null // 礼物ID
    /**
     * Only assigned from the response gift list, so it stays null when the dialog was opened with
     * a gift id.
     */
    private var category
            : String? = null
    private var logType // 日志类型
            : String? = null
    private var source: String? = null
    /**
     * Position in the response giftList of the gift shown now. It starts at 0 and wraps back to 0
     * after the last gift.
     */
    private var giftIndex = 0 // 礼物索引位置

    /**
     * Cleared in both dismiss overrides, so the dialog stops referencing the caller once it
     * closes.
     */
    private var listener: Listener? = null

    /**
     * Created lazily, so onViewReady attaches the same adapter instance that onResponse later
     * fills with tabs.
     */
    private val intimacyRelationAdapter by lazy {
        UserRelationAdapter()
    }
    /**
     * Scoped to this fragment, so inviteResult here is the LiveData that initListeners observes
     * and the next-gift handler reads.
     */
    private val _viewModel: IntimacyGiftInviteViewModel by lazy {
        ViewModelProvider(this).get(IntimacyGiftInviteViewModel::class.java)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Each field is null when its key is missing or no arguments were set.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        groupId = arguments?.getString("groupId")
        remoteId = arguments?.getString("remoteId")
        giftName = arguments?.getString("giftName")
        giftImage = arguments?.getString("giftImage")
        giftPrice = arguments?.getString("giftPrice")
        giftId = arguments?.getString("giftId")
        source = arguments?.getString("source")
        logType = arguments?.getString("logType")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_intimacy_gift_invite
    }

    override fun onViewReady(view: View) {
        titleView = view.findViewById(R.id.intimacy_gift_invite_top_top_title)
        descView = view.findViewById(R.id.intimacy_gift_invite_top_top_desc)
        avatarImage = view.findViewById(R.id.intimacy_gift_invite_top_avatar_image)
        giftNextView = view.findViewById(R.id.intimacy_gift_invite_top_gift_next)
        receiveUserAvatar = view.findViewById(R.id.intimacy_gift_invite_receive_user_avatar)
        receiveUserName = view.findViewById(R.id.intimacy_gift_invite_receive_user_name)
        relationGrid = view.findViewById(R.id.intimacy_gift_invite_receive_user_intimacy_relation)
        // The grid is empty until onResponse calls setTabs.
        relationGrid?.adapter = intimacyRelationAdapter
    }

    override fun initListeners() {
        // Uses the fragment as lifecycle owner, so responses are delivered only while it is
        // active.
        _viewModel.inviteResult.observe(this, { response: IntimacyGiftInviteResponse? ->
            onResponse(response)
        })
    }

    override fun initWidgets() {
        contentView?.findViewById<View>(R.id.intimacy_gift_invite_bottom_button_center_layout)?.let {
            it.setOnClickListener { v: View -> onSendClick(v) }
        }
        // A tap on the root content view that no child consumes closes the dialog without sending.
        contentView?.setOnClickListener { v: View -> onCloseClick(v) }

        // Shows the gift from the arguments before any server response has arrived.
        updateGiftView()

        // The fourth argument is 1 when a gift id was supplied and 0 otherwise. That is the same
        // condition onResponse uses to decide whether to take a gift from the response list.
        _viewModel.queryRelationGraphSendInfo(
            ServiceManager.accountRouterService?.userId,
            remoteId,
            giftId,
            if (!TextUtils.isEmpty(giftId)) 1 else 0,
            source)
        RelationshipInviteLog.INSTANCE.logRelationshipInvitePopShow(remoteId, logType)
    }

    /**
     * A null result closes the dialog, so the user never sees an unfilled invite.
     */
    private fun onResponse(response: IntimacyGiftInviteResponse?) {
        if (response == null) {
            dismissAllowingStateLoss()
            return
        }
        receiveUserAvatar?.let { imageView ->
            GlideManagers.with(imageView).load(response.remoteUser?.avatar?.smallUrl).into(imageView)
        }
        receiveUserName?.let { imageView ->
            imageView.text = response.remoteUser?.name
        }
        // An empty description leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(response.desc)) {
            descView?.let {
                it.text = response.desc
            }
        }
        // A null or empty relationTabList clears the grid, and selectedTab is then null.
        intimacyRelationAdapter.setTabs(response.relationTabList)
        // Applies only when no gift id came in. It takes the gift at giftIndex (0 on the first
        // response), shows it, and enables the next-gift control. Otherwise that control is hidden
        // and the given gift stays.
        if (TextUtils.isEmpty(giftId) && !response.giftList.isNullOrEmpty()) {
            giftId = response.giftList?.get(giftIndex)?.productId
            giftName = response.giftList?.get(giftIndex)?.name
            giftImage = response.giftList?.get(giftIndex)?.image
            giftPrice = response.giftList?.get(giftIndex)?.price
            category = response.giftList?.get(giftIndex)?.category
            updateGiftView()
            giftNextView?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Reads the latest LiveData value rather than the response captured here, so a
                    // newer response's list is cycled.
                    val giftList: List<IntimacyGiftInviteGiftInfo?>? = _viewModel.inviteResult.value?.giftList
                    if (giftList == null) {
                        return@setOnClickListener
                    }
                    // Pre-increments and wraps. With 3 gifts and giftIndex 2, it becomes 3, which
                    // is at least the size, so it resets to 0.
                    if (++giftIndex >= giftList.size) {
                        giftIndex = 0
                    }
                    giftId = giftList[giftIndex]?.productId
                    giftName = giftList[giftIndex]?.name
                    giftImage = giftList[giftIndex]?.image
                    giftPrice = giftList[giftIndex]?.price
                    category = giftList[giftIndex]?.category
                    updateGiftView()
                }
            }
        } else {
            giftNextView?.visibility = View.GONE
        }
    }

    private fun updateGiftView() {
        titleView?.let {
            // Builds the title from name and price. For example, name "Rose" with price "10" gives
            // "Rose·10钻".
            it.text = "$giftName·${giftPrice}钻"
        }
        avatarImage?.let {
            GlideManagers.with(it).load(giftImage).into(it)
        }
    }

    private fun onSendClick(view: View) {
        // Ignores a repeated tap that DoubleClickInterceptor treats as a double click.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return

        // With no listener, it forwards the gift, receiver, source, group and selected relation
        // type to showRoomDialog, and the callback's result is dropped.
        if (listener == null) {
            com.talvetra.vchat.roomlink.router.ServiceManager.roomModuleEventService?.showRoomDialog(
                activity,
                category,
                giftId,
                RoomMemberInfo().apply { userid = remoteId },
                1,
                source,
                0,
                intimacyRelationAdapter.selectedTab?.relationType,
                groupId
            ) {
                // result is ignored
            }
        } else {
            // relationType is null when there are no tabs or the selection is outside the current
            // list.
            listener?.onSend(this, intimacyRelationAdapter.selectedTab?.relationType, category)
        }
        // Logs the click before dismissing, while the adapter still holds the selection.
        RelationshipInviteLog.INSTANCE.logRelationshipInvitePopClick(intimacyRelationAdapter.selectedTab?.relationType, remoteId, logType)
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    override fun dismiss() {
        super.dismiss()
        listener = null
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        listener = null
    }

    /**
     * Holds the relation tabs and the index of the selected one. A tap on a cell moves the
     * selection and redraws the grid.
     */
    internal class UserRelationAdapter : BaseAdapter() {
        private val tabs: MutableList<IntimacyGiftInviteTab> =
            ArrayList()
        /**
         * Starts at the first tab. setTabs does not reset it, so after a shorter list arrives it
         * may point past the end.
         */
        private var selected = 0
        val selectedTab: IntimacyGiftInviteTab?
            get() = if (selected < 0 || selected >= tabs.size) null else tabs[selected]

        /**
         * Copies the list instead of keeping the caller's reference, then redraws.
         */
        fun setTabs(list: List<IntimacyGiftInviteTab>?) {
            tabs.clear()
            if (!list.isNullOrEmpty()) {
                tabs.addAll(list)
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(i: Int): Any? {
            return tabs[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
            // A recycled TextView only gets new text. Otherwise a new cell is built with 14dp
            // text, 30dp height, 58dp minimum width and 5dp side padding.
            val textView = if (view != null && view is TextView) {
                view.text = tabs[i].relationName
                view
            } else {
                TextView(viewGroup?.context).apply {
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils2.dpToPx(14, null).toFloat())
                    layoutParams = AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        DisplayUtils2.dpToPx(30, null)
                    )
                    minWidth = DisplayUtils2.dpToPx(58, null)
                    setPadding(DisplayUtils2.dpToPx(5, null), 0, DisplayUtils2.dpToPx(5, null), 0)
                    text = tabs[i].relationName
                }
            }
            // Stores the position on the view, because a recycled view may be rebound to another
            // index and the click handler reads the index from here.
            textView.tag = i
            textView.setOnClickListener { view ->
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return@setOnClickListener
                }
                // Falls back to the first tab if the tag is not an Int.
                selected = view.tag as? Int ?: 0
                notifyDataSetChanged()
            }
            // Styles are set on every bind, so a recycled view never keeps the look of its
            // previous position.
            if (selected == i) {
                textView.setTextColor(Color.parseColor("#CB005A"))
                textView.setBackgroundResource(R.drawable.intimacy_gift_invite_relation_item_selected_bg)
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                textView.setTextColor(Color.parseColor("#4DCB005A"))
                textView.setBackgroundResource(R.drawable.intimacy_gift_invite_relation_item_bg)
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            return textView
        }
    }

    /**
     * Lets the caller handle sending instead of the default showRoomDialog path. It receives the
     * dialog, the selected relation type and the gift category.
     */
    interface Listener {
        fun onSend(dialog: IntimacyGiftInviteDialog, relationType: String?, category: String?)
    }

    companion object {
        fun newInstance(
            manager: FragmentManager?,
            groupId: String?,
            remoteId: String?,
            giftId: String?,
            giftName: String?,
            giftImage: String?,
            giftPrice: String?,
            logType: String?,
            source: String?,
        ): IntimacyGiftInviteDialog? {
            // Without a FragmentManager, nothing is shown and null is returned.
            if (manager != null) {
                val find = manager.findFragmentByTag("IntimacyGiftInviteDialog")
                // An added dialog with the same tag is dismissed, so only the new one stays on
                // screen.
                if (find is IntimacyGiftInviteDialog) {
                    if (find.isAdded) {
                        find.dismissAllowingStateLoss()
                    }
                }
                val dialog = IntimacyGiftInviteDialog()
                // The keys must match the ones onCreate reads. Category is not passed this way and
                // comes only from the response.
                val bundle = Bundle().apply {
                    putString("groupId", groupId)
                    putString("remoteId", remoteId)
                    putString("giftName", giftName)
                    putString("giftImage", giftImage)
                    putString("giftPrice", giftPrice)
                    putString("giftId", giftId)
                    putString("logType", logType)
                    putString("source", source)
                }
                dialog.arguments = bundle
                dialog.show(manager, "IntimacyGiftInviteDialog")
                return dialog
            }
            return null
        }
    }
}
