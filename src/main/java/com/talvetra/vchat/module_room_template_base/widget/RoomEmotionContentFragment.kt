/*
 * Shows one page of room emotions in a grid and posts an EmotionClickEvent on the EventBus when an
 * item is tapped. newInstance stores the column count and the list, serialized to JSON, in the
 * fragment arguments. readArguments decodes both back into fields. setupRecyclerView then builds
 * the grid with that column count and passes the decoded list to EmotionAdapter. It relies on
 * bindViews having assigned emotionList and on gridCount being non-null.
 */
package com.talvetra.vchat.module_room_template_base.widget

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.bb.common.listener.RecyclerItemListener
import com.talvetra.vchat.bb.common.base.BaseFragment
import com.talvetra.vchat.framework.event.EventBus
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.module_room_template_base.adapter.EmotionAdapter
import com.talvetra.vchat.module_room_template_base.event.EmotionClickEvent
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo

class RoomEmotionContentFragment : BaseFragment(), RecyclerItemListener {

    companion object {

        fun newInstance(
            gridColumnCount: Int,
            emotionData: List<RoomEmotionInfo>
        ): RoomEmotionContentFragment {
            val fragment = RoomEmotionContentFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_KEY_GRID_NUMBER, gridColumnCount)
            // The list travels as a JSON string, so readArguments gets freshly decoded
            // RoomEmotionInfo objects rather than the instances passed in here.
            bundle.putString(ARG_KEY_DATA_JSON, Gson().toJson(emotionData))
            fragment.arguments = bundle
            return fragment
        }

        private const val ARG_KEY_DATA_JSON = "argument_key_data_json"
        private const val ARG_KEY_GRID_NUMBER = "argument_key_grid_count"
    }

    private var gridCount: Int? = 0
    private var emotionData: List<RoomEmotionInfo>? = null
    lateinit var emotionList: RecyclerView
    private var adapter: EmotionAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_emotion_content
    }

    override fun setupRecyclerView() {
        adapter = EmotionAdapter()
        adapter!!.setItemListener(this)
        // getInt yields 0 when the key is absent. GridLayoutManager requires a span count of at
        // least 1, so callers must pass a positive column count to newInstance.
        emotionList.layoutManager = GridLayoutManager(mContext, gridCount!!)
        emotionList.adapter = adapter
        adapter!!.setData(emotionData)
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        // The !! throws if the view is null or the layout lacks rlv_emotion_list.
        emotionList = view?.findViewById<RecyclerView>(R.id.rlv_emotion_list)!!
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun readArguments(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        gridCount = bundle.getInt(ARG_KEY_GRID_NUMBER)
        val dataJson = bundle.getString(ARG_KEY_DATA_JSON)
        if (!TextUtils.isEmpty(dataJson)) {
            // When the stored string is null or empty, emotionData stays null and the adapter
            // receives null.
            emotionData = Gson().fromJson<List<RoomEmotionInfo>>(dataJson, EmotionListType().type)
        }
    }

    override fun onItemClick(view: View?, position: Int, item: Any?) {
        // The adapter's item is cast to RoomEmotionInfo; any other type throws ClassCastException.
        onEmotionClick(view, position, item as RoomEmotionInfo?)
    }

    override fun onItemLongClick(view: View?, position: Int, item: Any?) {
        onEmotionLongClick(view, position, item as RoomEmotionInfo?)
    }

    fun onEmotionClick(view: View?, position: Int, emotionInfo: RoomEmotionInfo?) {
        // emotionInfo must be non-null here, since the event is built from it with !!.
        EventBus.post(EmotionClickEvent(emotionInfo!!))
    }

    fun onEmotionLongClick(view: View?, position: Int, emotionInfo: RoomEmotionInfo?) {

    }

    /**
     * The anonymous TypeToken subclass keeps the generic List<RoomEmotionInfo> type at runtime.
     * Gson can then build RoomEmotionInfo elements instead of generic maps.
     */
    class EmotionListType : TypeToken<List<RoomEmotionInfo>>() {

    }
}
