/*
 * Shows one page of emotions in a grid and turns taps into playback state and EmotionEvent posts.
 * newInstance stores the grid width and the list, as JSON, in the arguments. initArguments parses
 * them back, and onContentViewBound finds the RecyclerView. initEvents then wires the layout and
 * the adapter, so the view must be bound before initEvents runs. The adapter owns the list and
 * selectedPosition, which both item callbacks read and change: they clear the current item's
 * playing flag before another item is played or posted.
 */
package com.talvetra.vchat.module_room.emotion.widget

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.callback.ItemSelectionListener
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.emotion.adapter.EmotionAdapter
import com.talvetra.vchat.module_room.emotion.event.EmotionEvent
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.satistics.log.SvipLog
import com.meldatra.login.api.AccountHelper

class RoomEmotionContentFragment : BaseFragment(), ItemSelectionListener<RoomEmotionInfo> {

    private var recyclerView: RecyclerView? = null
    private var emotionList: List<RoomEmotionInfo>? = null
    /**
     * getInt yields 0 when the key is missing, but GridLayoutManager needs a span count of at
     * least 1, so the fragment should be created through newInstance.
     */
    private var gridCount: Int? = 0
    private val roomEmotionAdapter: EmotionAdapter by lazy { EmotionAdapter() }

    override fun initArguments(bundle: Bundle?) {
        // 参数初始化
        bundle ?: return
        gridCount = bundle.getInt(ARGUMENT_KEY_GRID_COUNT)
        val argumentJson = bundle.getString(ARGUMENT_KEY_DATA_JSON)
        if (!TextUtils.isEmpty(argumentJson)) {
            val gson = Gson()
            // Missing or empty JSON leaves emotionList null, and that null is passed to the
            // adapter unchanged.
            emotionList = gson.fromJson(argumentJson, EmotionInfoListType().type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_emotion_content
    }

    override fun onContentViewBound(contentView: View) {
        super.onContentViewBound(contentView)
        recyclerView = contentView?.findViewById<RecyclerView>(R.id.rlv_emotion_list)!!
    }

    override fun initEvents() {
        roomEmotionAdapter.setItemClickListener(this)
        // 表情视图展示
        recyclerView?.layoutManager = GridLayoutManager(context, gridCount!!)
        recyclerView?.adapter = roomEmotionAdapter
        roomEmotionAdapter.setEmotions(emotionList)
    }

    override fun onItemSelected(convertView: View?, position: Int, info: RoomEmotionInfo?) {
        info ?: return
        SvipLog.INSTANCE.clickSvipVoiceEffect(info.emotionid)
        // An item with status 1 opens its goTo page and posts no event.
        if (info.status == 1) {
            ServiceManager.gotoHelperService?.gotoPage(convertView?.context, info.goTo)
        } else if (StringUtil.isEqualStrings(info.checkType,"svip")) {
            if (VipHelper.isSvip()) {
                // selectedPosition is used only when it indexes into the adapter's current list.
                // That item's playing flag is cleared before the event is posted.
                if (!ListUtil.isListEmpty(roomEmotionAdapter.emotionList) && roomEmotionAdapter.selectedPosition >= 0 && roomEmotionAdapter.selectedPosition < roomEmotionAdapter.emotionList!!.size) {
                    roomEmotionAdapter.emotionList!![roomEmotionAdapter.selectedPosition].isPlaying = false
                    roomEmotionAdapter.notifyItemChanged(roomEmotionAdapter.selectedPosition)
                }
                EventBusUtil.postEvent(EmotionEvent(info))
            } else {
                VipHelper.openVipWebPage(AccountHelper.getUserIdLong().toString(), "", "voice_effect", 1)
            }
        } else {
            EventBusUtil.postEvent(EmotionEvent(info))
        }
    }

    /**
     * Toggles playback. Example: with item 2 selected and playing, tapping 5 clears item 2, sets
     * selectedPosition to 5 and marks 5 as playing. Tapping 5 again only clears its flag, and
     * selectedPosition stays at 5.
     */
    override fun onItemDeselected(convertView: View?, position: Int, info: RoomEmotionInfo?) {
        info ?: return
        if (info.isPlaying == true) {
            info.isPlaying = false
            roomEmotionAdapter.notifyItemChanged(position)
            return
        }
        if (ListUtil.isListEmpty(roomEmotionAdapter.emotionList)) return
        // Only a non-negative selectedPosition that differs from the tapped position is cleared
        // first.
        if (roomEmotionAdapter.selectedPosition != position && roomEmotionAdapter.selectedPosition >= 0) {
            roomEmotionAdapter.emotionList!![roomEmotionAdapter.selectedPosition].isPlaying = false
            roomEmotionAdapter.notifyItemChanged(roomEmotionAdapter.selectedPosition)
        }
        roomEmotionAdapter.selectedPosition = position
        roomEmotionAdapter.emotionList!![position].isPlaying = true
        roomEmotionAdapter.notifyItemChanged(position)

    }

    override fun initData() {
        // 此处不需要执行任何操作
    }

    override fun refreshData() {
        // 此处不需要执行任何操作
    }

    /**
     * The subclass keeps the generic List<RoomEmotionInfo> type at runtime, so Gson builds
     * RoomEmotionInfo items instead of maps.
     */
    private class EmotionInfoListType : TypeToken<List<RoomEmotionInfo>>()

    companion object Factory {
        private const val ARGUMENT_KEY_GRID_COUNT = "argument_key_grid_count"
        private const val ARGUMENT_KEY_DATA_JSON = "argument_key_data_json"

        /**
         * fragment
         *
         * @param gridCount grid count
         * @param emotionData data
         */
        fun newInstance(gridCount: Int, emotionData: List<RoomEmotionInfo>): RoomEmotionContentFragment {
            // The list travels through the arguments as a JSON string, and initArguments decodes
            // it with EmotionInfoListType.
            return RoomEmotionContentFragment().also {
                val argument = Bundle()
                argument.putInt(ARGUMENT_KEY_GRID_COUNT, gridCount)
                argument.putString(ARGUMENT_KEY_DATA_JSON, Gson().toJson(emotionData))
                it.arguments = argument
            }
        }
    }
}
