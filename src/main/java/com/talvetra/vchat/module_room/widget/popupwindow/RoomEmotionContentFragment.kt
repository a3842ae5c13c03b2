/*
 * Shows one page of room emotions as a grid and reports taps on the event bus. newInstance packs
 * the column count and the list, serialized with Gson, into the fragment arguments. readArguments
 * reads them back with the same keys. setupRecyclerView builds a GridLayoutManager from gridCount
 * and hands emotionData to an EmotionAdapter whose click listener is this fragment. It relies on
 * emotionList having been bound in onViewCreated. A tap becomes a RoomEmotionSelectEvent, and a
 * long press does nothing.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.bb.common.base.BaseFragment
import com.talvetra.vchat.bb.common.listener.ItemClickListener
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.EmotionAdapter
import com.talvetra.vchat.module_room.eventcenter.event.RoomEmotionSelectEvent
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo

/**
 * description ： 房间表情内容界面
 */
class RoomEmotionContentFragment : BaseFragment(), ItemClickListener {

    lateinit var emotionList: RecyclerView

    /**
     * Used as the grid span count, which GridLayoutManager requires to be at least 1.
     */
    private var gridCount: Int? = 0
    /**
     * Stays null when the arguments hold no JSON. The adapter then receives null.
     */
    private var emotionData: List<RoomEmotionInfo>? = null
    private var emotionAdapter: EmotionAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_emotion_content
    }

    override fun setupRecyclerView() {
        emotionAdapter = EmotionAdapter()
        emotionAdapter!!.setItemClickListener(this)
        emotionList.layoutManager = GridLayoutManager(mContext, gridCount!!)
        emotionList.adapter = emotionAdapter
        emotionAdapter!!.setData(emotionData)
    }

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        // The !! throws if the base class passes a null view.
        emotionList = view?.findViewById<RecyclerView>(R.id.rlv_emotion_list)!!
    }

    override fun readArguments(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        // getInt yields 0 when the key is absent.
        gridCount = bundle.getInt("argument_key_grid_count")
        val json = bundle.getString("argument_key_data_json")
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken keeps the List<RoomEmotionInfo> element type, so Gson builds
            // RoomEmotionInfo objects rather than generic maps.
            emotionData = Gson().fromJson(json, object : TypeToken<List<RoomEmotionInfo>>() {}.type)
        }
    }

    override fun onItemClick(view: View?, position: Int, item: Any?) {
        // A null item passes this nullable cast but is rejected by the !! in onEmotionSelected.
        onEmotionSelected(view, position, item as RoomEmotionInfo?)
    }

    override fun onItemLongClick(view: View?, position: Int, item: Any?) {
        onEmotionLongSelected(view, position, item as RoomEmotionInfo?)
    }

    fun onEmotionSelected(view: View?, position: Int, item: RoomEmotionInfo?) {
        // Listeners of RoomEmotionSelectEvent receive the tapped item. A null item throws here.
        EventBusUtil.postEvent(RoomEmotionSelectEvent(item!!))
    }

    fun onEmotionLongSelected(view: View?, position: Int, item: RoomEmotionInfo?) {
    }

    override fun onFragmentResume() {

    }

    override fun onFragmentPause() {

    }

    companion object {

        fun newInstance(
            gridCount: Int,
            emotionData: List<RoomEmotionInfo>
        ): RoomEmotionContentFragment {
            val fragment = RoomEmotionContentFragment()
            val bundle = Bundle()
            bundle.putInt("argument_key_grid_count", gridCount)
            // These key strings must match the ones readArguments uses.
            bundle.putString("argument_key_data_json", Gson().toJson(emotionData))
            fragment.arguments = bundle
            return fragment
        }
    }
}
