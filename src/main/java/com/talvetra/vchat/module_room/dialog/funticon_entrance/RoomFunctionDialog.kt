/*
 * Shows a room function panel as a full-screen pop dialog, filled with entries from a server call
 * for the current room, seat and user. initData finds the views and wires the tap-outside
 * dismissal. initWidgets sets up the list with a shared adapter and the callback. initListeners
 * starts the request, and its result adds one extra cell built by the callback. It then sizes and
 * styles the panel, with a fixed short layout for sweet rooms.
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.module_room.RoomFunctionHandler
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.SettlePushManager
import com.talvetra.vchat.module_room.dialog.funticon_entrance.adapter.FunctionEntranceAdapter2
import com.talvetra.vchat.module_room.dialog.funticon_entrance.adapter.HeaderSpacingDecoration
import com.talvetra.vchat.module_room.dialog.funticon_entrance.api.RoomFunctionApiHelper
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionEntranceInfo
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionItem
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class RoomFunctionDialog : BaseFullPopDialogFragment() {
	/**
	 * Created lazily so initWidgets and the request result share one adapter instance.
	 */
	private val adapter: Lazy<FunctionEntranceAdapter2> =
		lazy { FunctionEntranceAdapter2(this) }
	private var collectRecycler: RecyclerView? = null
	private var rootLayout: View? = null
	private var bottomBg: View? = null

	override fun getLayoutId(): Int {
		return R.layout.dialog_room_function_entrance
	}

	/**
	 * Must be set before initWidgets runs; that is when it becomes the adapter's listener.
	 */
	var callback: RoomFunctionHandler? = null

	private fun getAdapter(): FunctionEntranceAdapter2 {
		return adapter.value
	}

	override fun initListeners() {
		super.initListeners()

		// The seat number falls back to -1 when the local member or its mic is null.
		RoomFunctionApiHelper.roomFunction(
			RoomMemberManager.getInstance()
				.selfMember?.mic?.number ?: -1,
			RoomStateManager.getInstance().roomId,
			AccountHelper.getSelfUserId()
		) {
			// Height is computed before the extra cell is added: 45dp plus 130dp per returned
			// entry plus 142dp, so two entries give 447dp.
			var height: Int = DeviceInfo.dpToPx(45f)
			it.forEach {
				height += DeviceInfo.dpToPx(65f)
				height += DeviceInfo.dpToPx(65f)
			}
			height += DeviceInfo.dpToPx(65f)
			height += DeviceInfo.dpToPx(77f)

			var items: MutableList<FunctionItem> = mutableListOf()
			// The callback fills the list in place; with no callback the extra cell has no items.
			callback?.buildFunctionItems(items)
			val beautyCell: FunctionEntranceInfo = FunctionEntranceInfo("999", "\u623f\u95f4\u8bbe\u7f6e", items)
			it.add(beautyCell)

			// Sweet rooms show only the extra cell, in a fixed 200dp panel with the bottom
			// background hidden.
			if (RoomStateManager.getInstance().isSweetRoom) {
				bottomBg?.visibility = View.GONE
				val info: MutableList<FunctionEntranceInfo> = ArrayList()
				info.add(beautyCell)
				rootLayout?.setBackgroundResource(R.drawable.room_more_bg_blur_little)
				rootLayout?.layoutParams?.height = DeviceInfo.dpToPx(200f)
				getAdapter().setData(info)
			} else {
				bottomBg?.visibility = View.VISIBLE
				rootLayout?.setBackgroundResource(R.drawable.room_more_bg_blur_new)
				rootLayout?.layoutParams?.height = height
				getAdapter().setData(it)
			}
			rootLayout?.requestLayout()
		}

	}

	override fun initWidgets() {
		super.initWidgets()
		SettlePushManager.requestSettle(RoomStateManager.getInstance().roomId)
		collectRecycler?.layoutManager = LinearLayoutManager(context)
		getAdapter().listener = callback
		collectRecycler?.addItemDecoration(HeaderSpacingDecoration())
		collectRecycler?.adapter = getAdapter()
	}

	override fun initData() {
		super.initData()
		bottomBg = contentView?.findViewById(R.id.v_bottom_bg)
		rootLayout = contentView?.findViewById(R.id.cl_root)
		collectRecycler = contentView?.findViewById(R.id.rlv_function_collect)
		// Taps outside the panel dismiss the dialog, and repeated taps are filtered out.
		contentView?.setOnClickListener {
			if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
				return@setOnClickListener
			}
			dismissAllowingStateLoss()
		}
		contentView?.findViewById<View>(R.id.cl_root)?.setOnClickListener {
			// Swallow clicks on the panel so they don't dismiss the dialog.
		}
	}

	companion object
}
