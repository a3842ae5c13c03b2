/*
 * Shows the seat-picking panel for a PK round. After XML inflation it adds its content layout and
 * picks a seat grid and adapter based on the room's layout template. The pick button is enabled
 * only while at least two seats are selected, and it sends the selected user IDs to the PK API.
 * The close button, like losing the first mic member, turns off OneVsOnePkManager's active and
 * pick flags and notifies its listeners. Room events and resetPlayers keep the grid in step with
 * the shared on-mic member list.
 */
package com.talvetra.vchat.module_room.inroompk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.inroompk.api.PkApi
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class PkPickPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var tvPkPickBtn: TextView? = null
    var ivPkPickClose: ImageView? = null
    var rvPkPickPlayer: RecyclerView? = null
    var adapter: RoomOnMicGridAdapter? = null

    /**
     * Runs only when the view is inflated from XML; until then every view field and the adapter
     * stay null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(inflate(context, R.layout.pk_pick_player_layout, null))
        ivPkPickClose = findViewById(R.id.iv_pk_pick_close)
        tvPkPickBtn = findViewById(R.id.tv_pk_pick_btn)
        rvPkPickPlayer = findViewById(R.id.rv_pk_pick_player)



        setupRecyclerView()
        tvPkPickBtn?.setOnClickListener {
            // Drops repeated rapid taps so the stage request is not sent twice.
            if(!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            // 送到服务
            ServiceLocator.instance.createDefaultService(PkApi::class.java).advancePkStage(
                    RoomStateManager.getInstance().roomId,
                    "",
                    this.adapter?.getSelectedUserIds() ?: "",
                    2
            ).let { NetRequests.subscribe2(it, object : ResponseCallback<Any>() {
                // A reply that is not ok shows its em text; an ok reply changes nothing here.
                override fun onSuccess(vchatResponse: VchatResponse<Any>) {
                    if (!vchatResponse.isOk) {
                        ToastUtil.showShortToast(vchatResponse.em)
                    }
                }

                override fun onFailure(msg: String) {
                    ToastUtil.showShortToast(msg)
                }
            }) }
        }
        ivPkPickClose?.setOnClickListener {
            // Both flags are reset before notifying, so listeners see the ended state.
            OneVsOnePkManager.pkActive = false
            OneVsOnePkManager.pickMode = false
            OneVsOnePkManager.notifyListenerStart()
        }
    }

    /**
     * 初始化麦位数据
     */
    fun setupRecyclerView() {
        val layout = RoomStateManager.getInstance().layout
        // Pick-song rooms use the seven-position custom layout with seven slots. Accompany-play
        // rooms and all other templates use a four-column grid with eight slots.
        if (layout == RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.layoutValue) {
            rvPkPickPlayer?.layoutManager = GridLayoutManager(context, 4)
            adapter = RoomOnMicGridAdapter(8)
            rvPkPickPlayer?.adapter = adapter
        } else if (layout == RoomPlayTemplate.PICK_SONG_TYPE.layoutValue) {
            rvPkPickPlayer?.layoutManager = PkPickPlayerLayoutManager(context)
            adapter = RoomOnMicGridAdapter(7)
            rvPkPickPlayer?.adapter = adapter
        } else {
            rvPkPickPlayer?.layoutManager = GridLayoutManager(context, 4)
            adapter = RoomOnMicGridAdapter(8)
            rvPkPickPlayer?.adapter = adapter
        }

        // Each selection change re-checks the count. One selected seat leaves the button disabled;
        // two or more enable it.
        adapter?.setOnSelectListener(object : RoomOnMicGridAdapter.OnSelectListener{
            override fun onSelect(view: View) {
                tvPkPickBtn?.isEnabled = (adapter?.getSelectedCount() ?: 0) >= 2
            }

        })
    }


    fun onRoomMessage(message: RoomMessage?) {
        val messageText = message ?: return
        // Only the listed room, mic and member events go on to the check below; every other event
        // type returns here.
        when (messageText.eventType) {
            "roomKick" -> {}
            "roomLeave" -> {}
            "micOnline" -> {}
            "micOffline" -> {}
            "micNumberChange" -> {}
            "micKick" -> {}
            "micBanned" -> {}
            "micUnbanned" -> {}
            else -> return
        }
        // 检查房主是否在麦，主播是否在麦下麦，房主下麦核查
        val ownerMember = RoomMemberManager.getInstance().firstMicMember
        // If there is no first mic member, picking ends the same way the close button ends it.
        // Otherwise the slots are redrawn from the current members.
        if(ownerMember == null) {
            OneVsOnePkManager.pkActive = false
            OneVsOnePkManager.pickMode = false
            OneVsOnePkManager.notifyListenerStart()
        } else {
            adapter?.refreshMicSlots(rvPkPickPlayer!!)
        }
    }

    /**
     * Clears the adapter's selection; does nothing when the recycler view was not found.
     */
    fun notifyAdapterChanged() {
        if(rvPkPickPlayer == null) return
        adapter?.clearSelection()
    }

    fun refreshAdapterView() {
        if(rvPkPickPlayer == null) return
        adapter?.refreshMicSlots(rvPkPickPlayer!!)
    }

    fun resetPlayers() {
        // 清除所有在麦成员的选中状态
        val list = RoomMemberManager.getInstance().onMicList
        // Clears the selected flag on the shared member objects first, so the slot refresh that
        // follows draws them unselected.
        for (info in list) {
            info.selected = false
        }

        refreshAdapterView()
        notifyAdapterChanged()
        // Button state is read back from the adapter's count after clearing, not set directly.
        tvPkPickBtn?.isEnabled = ((adapter?.getSelectedCount() ?: 0) >= 2)
    }



}
