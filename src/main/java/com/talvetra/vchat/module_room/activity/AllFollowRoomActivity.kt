/*
 * Shows the rooms the user follows as a two-column grid. The rooms arrive as a JSON string in the
 * intent extras, and Gson from ServiceManager turns them into roomList. initListeners then hands
 * that list to a single lazily created adapter.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RoomRecommendAdapter3
import com.talvetra.vchat.module_room.home.adapter.GridSpacingDecoration

class AllFollowRoomActivity : BaseMvvmActivity() {

    private var recyclerView: RecyclerView? = null
    private var roomList: List<RoomRecommendBean>? = null
    /**
     * Created lazily, so every roomAdapter call returns this one instance.
     */
    private val friendOnlineRoomAdapter by lazy { RoomRecommendAdapter3(true) }

    override fun parseIntentExtras(extras: Bundle?) {
        extras?.getString("bundle_key_for_all_follow_room")?.let {
            // The anonymous TypeToken subclass keeps the full generic type
            // List<RoomRecommendBean>, which would otherwise be lost to erasure when Gson builds
            // the list.
            val type = object : TypeToken<List<RoomRecommendBean>>(){}.type
            // If the application service or its Gson is null, the safe calls leave roomList null,
            // and setRooms later receives null.
            roomList = ServiceManager.vchatApplicationLikeService?.getGson()?.fromJson(it, type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_all_follow_room
    }

    override fun initListeners() {
        setTitleDesc("我关注的聊天室")
        recyclerView = findViewById(R.id.rlv_all_follow_room)
        recyclerView?.addItemDecoration(GridSpacingDecoration())
        // A span count of 2 gives two room cards per row, with spacing from GridSpacingDecoration.
        recyclerView?.layoutManager = GridLayoutManager(this, 2)
        // The adapter is attached before its rooms are set. Because roomAdapter
        // returns the same lazy instance, the assignment below updates the list already on screen.
        recyclerView?.adapter = roomAdapter()

        roomAdapter().setRooms(roomList)
    }

    override fun initObservers() {
    }

    override fun initData() {
    }

    private fun roomAdapter(): RoomRecommendAdapter3 = friendOnlineRoomAdapter

}
