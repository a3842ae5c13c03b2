/*
 * Shows a full-screen popup with a horizontal list of six voice-changer presets, plays a short
 * sample for the one the user taps, and applies the chosen preset. initData wires the clicks,
 * builds the adapter with its item-click handler and fills the list from initVoiceTypeList.
 * Tapping a preset other than the original voice moves the selected and playing flags to it and
 * calls startPreview, which creates one ExoPlayer through initPlayer the first time. The player's
 * listener clears the playing flag of the selected row when playback stops, and onDismiss releases
 * the player. onConfirmClick checks the confirm state, SVIP status and mic state before it posts
 * RoomCountEvent with the chosen voice type.
 */
package com.talvetra.vchat.module_room.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.entity.RoomVoiceChangerItemBean
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RoomVoiceChangerAdapter
import com.talvetra.vchat.module_room.event.RoomCountEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

//房间变声
class VoiceChangerDialog : BaseFullPopDialogFragment() {

    private var voiceList: RecyclerView? = null
    private var confirmView: TextView? = null
    private var adapter: RoomVoiceChangerAdapter? = null
    private var player: ExoPlayer? = null
    /**
     * Read once when the dialog is created. It marks which preset starts selected and decides
     * whether the confirm button becomes active.
     */
    private var currentVoiceType: Int = RoomStateManager.getInstance().roomFlag//当前变声类型

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_voice_changer
    }

    override fun initData() {
        super.initData()
        voiceList = contentView?.findViewById(R.id.rlv_voice_list)
        confirmView = contentView?.findViewById(R.id.tv_confirm)

        // A tap on the dialog's root view closes it; DoubleClickInterceptor drops taps that come
        // too quickly after the last one.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            onCloseClick()
        }
        // Confirm starts inactive, so onConfirmClick ignores taps until the user picks a voice
        // type different from the current one.
        confirmView?.isSelected = false
        confirmView?.setOnClickListener {
            onConfirmClick()
        }


        adapter = RoomVoiceChangerAdapter()
        adapter?.setOnItemClickListener(object : RoomVoiceChangerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (adapter == null || ListUtil.isListEmpty(adapter?.getItems()) || position < 0 || position >= adapter?.getItems()!!.size) {
                    return
                }
                if (adapter?.getSelectedPosition() == position) {
                    if (adapter?.getItems()!![adapter?.getSelectedPosition()!!]!!.isPlaying) {
                        return
                    }
                }
                // Any tap on a row that is already selected returns here, so tapping the same row
                // again does not restart its sample.
                if (adapter?.getItems()!![position]!!.isSelected) {
                    return
                }
                // The old row is cleared and redrawn before the new row is marked, which keeps a
                // single selected row in the list.
                adapter?.getItems()!![adapter?.getSelectedPosition()!!]!!.isPlaying = false
                adapter?.getItems()!![adapter?.getSelectedPosition()!!]!!.isSelected = false
                adapter?.notifyItemChanged(adapter?.getSelectedPosition()!!)
                // Row 0 is the original voice with an empty URL, so it is never marked as playing
                // and gets no preview. Tapping row 2 (type 5) marks it as playing and plays the
                // female_to_male sample.
                adapter?.getItems()!![position]!!.isPlaying = position != 0
                adapter?.getItems()!![position]!!.isSelected = true
                adapter?.notifyItemChanged(position)

                //判断是否是当前变声类型，用于是否显示确认按钮
                confirmView?.isSelected = adapter?.getItems()!![position]!!.voiceType != currentVoiceType
                if (confirmView?.isSelected == true) {
                    confirmView?.setTextColor(Color.parseColor("#242323"))
                } else {
                    confirmView?.setTextColor(Color.parseColor("#66FFFFFF"))
                }
                if (position != 0) {
                    startPreview(adapter?.getItems()!![position]!!.voiceUrl)
                }
            }
        })
        // The spacing comes from ItemSpacingDecoration below, on a horizontal LinearLayoutManager.
        voiceList?.addItemDecoration(ItemSpacingDecoration())
        voiceList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        voiceList?.adapter = adapter
        initVoiceTypeList()


        // This flag is written each time the dialog opens.
        PreferenceCache.getInstance().put("voice_change_point_click", true)

    }


    /**
     * The list is built in a fixed order of types 0, 6, 5, 4, 7, 3. A row starts selected only
     * when its type equals currentVoiceType, so if roomFlag matches none of them, no row starts
     * selected.
     */
    private fun initVoiceTypeList() {
        val list: MutableList<RoomVoiceChangerItemBean> = ArrayList()
        var bean = RoomVoiceChangerItemBean(
            0,
            R.drawable.icon_voice_changer_origin,
            "",
            "原声", currentVoiceType == 0, false
        )
        list.add(bean)
        bean = RoomVoiceChangerItemBean(
            6,
            R.drawable.icon_voice_changer_minions,
            "https://cdn.example/s1/u/iieabcaec/minions.mp3",
            "小黄人", currentVoiceType == 6, false
        )
        list.add(bean)

        bean = RoomVoiceChangerItemBean(
            5,
            R.drawable.icon_voice_changer_male,
            "https://cdn.example/s1/u/iieabcaec/female_to_male.mp3",
            "女变男", currentVoiceType == 5, false
        )
        list.add(bean)
        bean = RoomVoiceChangerItemBean(
            4,
            R.drawable.icon_voice_changer_female,
            "https://cdn.example/s1/u/iieabcaec/male_to_femal.mp3",
            "男变女", currentVoiceType == 4, false
        )
        list.add(bean)

        bean = RoomVoiceChangerItemBean(
            7,
            R.drawable.icon_voice_changer_baby,
            "https://cdn.example/s1/u/iieabcaec/baby2.mp3",
            "娃娃音", currentVoiceType == 7, false
        )
        list.add(bean)

        bean = RoomVoiceChangerItemBean(
            3,
            R.drawable.icon_voice_changer_monster,
            "https://cdn.example/s1/u/iieabcaec/monster2.mp3",
            "小怪兽", currentVoiceType == 3, false
        )
        list.add(bean)

        list?.let { adapter?.setItems(it) }

    }


    /**
     * A blank URL returns at once. The single player is reused: setMediaItem replaces the previous
     * sample, so only one preview plays at a time.
     */
    private fun startPreview(url: String) {
        if (TextFormatUtils.isNullOrEmpty(url)) {
            return
        }
        if (player == null) {
            initPlayer()
        }
        player?.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        player?.prepare()
        player?.play()
    }


    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        // If the fragment has no context, player stays null and every later call on it is skipped.
        if (player == null) {
            player = context?.let { ExoPlayer.Builder(it).build() }
        }
        player?.repeatMode = Player.REPEAT_MODE_OFF
        player?.volume = 1f
        // Repeat is off, so a sample that finishes also lands here and clears the playing flag on
        // whichever row is selected at that moment.
        player?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                if (!isPlaying) {
                    adapter?.getItems()!![adapter?.getSelectedPosition()!!]!!.isPlaying = false
                    adapter?.notifyItemChanged(adapter?.getSelectedPosition()!!)
                }
            }
        })
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Setting player to null lets a later startPreview build a new player instead of using the
        // released one.
        player?.stop()
        player?.release()
        player = null
    }

    private fun onCloseClick() {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick() {
        // The checks run in order: confirm inactive, then an empty list, then a selection out of
        // range. Each one returns with the dialog still open.
        if (confirmView?.isSelected == false) {
            return
        }
        if (adapter == null || ListUtil.isListEmpty(adapter?.getItems())) {
            return
        }
        if (adapter?.getSelectedPosition() == null || adapter?.getSelectedPosition()!! < 0 || adapter?.getSelectedPosition()!! >= adapter?.getItems()!!.size) {
            return
        }
        val selectedPosition = adapter?.getSelectedPosition()
        // svip is true only when the original voice (type 0) is selected. A user who is not SVIP
        // can confirm only that preset; any other preset opens the VIP page and leaves the dialog
        // open.
        val svip = adapter?.getItems()!![selectedPosition!!]!!.voiceType == 0
        if (!VipHelper.isSvip() && !svip) {
            val userId = AccountHelper.getUserId()
            VipHelper.openVipWebPage(userId, "", "voice_changer", 1)
            return
        }
        // A user who is not on the mic sees a toast and the dialog closes without posting any
        // event.
        if (!RoomStateManager.getInstance().micLinked) {
            ToastUtil.show("上麦后可使用")
            dismissAllowingStateLoss()
            return
        }
        // The selected voice type goes out through EventBus, and the dialog then closes.
        val voiceType = adapter?.getItems()!![adapter?.getSelectedPosition()!!]!!.voiceType
        EventBusUtil.postEvent(RoomCountEvent(voiceType))
        dismissAllowingStateLoss()
    }


    /**
     * The first item gets no left offset and every other item gets 10dp. Every item gets 10dp on
     * the right, so neighbouring items sit 20dp apart and the list starts flush at its left edge.
     */
    class ItemSpacingDecoration internal constructor() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val position = parent.getChildAdapterPosition(view)

            if (position == 0) {
                // 左边间距
                outRect.left = 0
            } else {
                // 左边间距
                outRect.left = DensityUtil.dp2px(AppEnvironment.context, 10f)
            }

            // 右边间距
            outRect.right = DensityUtil.dp2px(AppEnvironment.context, 10f)
            // 顶部和底部间距
            outRect.top = 0
            outRect.bottom = 0
        }
    }

    companion object

}
