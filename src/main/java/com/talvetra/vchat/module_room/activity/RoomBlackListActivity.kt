/*
 * Shows a room's blacklist, which is fetched page by page from RoomApi, and lets the user remove
 * an entry by clicking it. initListeners attaches the RecyclerView to the adapter, registers
 * loadBlackList as the load-more callback and requests the first page. Each successful response
 * goes to the adapter: it replaces the list when nextIndex is 0 and appends otherwise. The
 * activity then stores the server's next cursor and turns load-more on or off from hashNextPage. A
 * successful removal resets nextIndex to 0 and reloads, so paging, removal and the empty-view
 * check all share that one cursor.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BlackUserEntity
import com.talvetra.vchat.bb.common.entity.BlackUserResponse
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.BlackUserAdapter
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.roomlink.room.RoomStateManager

class RoomBlackListActivity : BaseMvvmActivity() {

    private var rlvRoom: RecyclerView? = null
    private var layoutViewEmpty: ViewStub? = null
    private var mEmptyView: LinearLayout? = null
    /**
     * Paging cursor sent to getBlackList: 0 requests the first page, and after each successful
     * load it holds the server's nextIndex, or 0 when that is absent.
     */
    var nextIndex = 0

    /**
     * The lazy delegate defers construction until initListeners first touches the adapter, by
     * which time the init block has assigned mItemClickListener for getItemListener to return.
     */
    private val adapter: BlackUserAdapter by lazy {
        BlackUserAdapter(this, supportFragmentManager, getItemListener())
    }

    private val roomApiService: RoomApi by lazy { ServiceLocator.instance.createDefaultService(RoomApi::class.java) }
    private var mItemClickListener: ItemClickListener<BlackUserEntity>

    init {
        mItemClickListener = object : ItemClickListener<BlackUserEntity> {
            override fun onItemClick(v: View?, position: Int, blackUserEntity: BlackUserEntity?) {
                removeBlackUser(v, position, blackUserEntity)
            }

            override fun onItemLongClick(v: View?, position: Int, blackUserEntity: BlackUserEntity?) {
                onLongClickEntity(v, position, blackUserEntity)
            }

            fun onLongClickEntity(v: View?, position: Int, blackUserEntity: BlackUserEntity?) {

            }

            fun removeBlackUser(v: View?, position: Int, blackUserEntity: BlackUserEntity?) {
                // Sends the current room id and the clicked entry's userid; on an ok response the
                // list reloads from the first page so the removed user drops out, otherwise the
                // server's em message is toasted.
                NetRequests.subscribe3(this@RoomBlackListActivity, roomApiService.removeBlack(RoomStateManager.getInstance().roomId, blackUserEntity?.userid!!), object : ResponseCallback<Any>() {
                    override fun onSuccess(data: VchatResponse<Any>?) {
                        if (data != null && data.isOk) {
                            // Must be reset before loadBlackList so updateData sees nextIndex == 0
                            // and replaces the rows instead of appending a page to the stale list.
                            nextIndex = 0
                            loadBlackList()
                            ToastUtil.show("已移除")
                        } else {
                            ToastUtil.show(data?.em)
                        }
                    }

                    override fun onFailure(err: String?) {
                        ToastUtil.show(err)
                    }
                })
            }

        }
    }

    override fun getLayoutId() = R.layout.activity_all_follow_room

    fun getItemListener(): ItemClickListener<BlackUserEntity> {
        return mItemClickListener
    }

    override fun initObservers() {

    }

    override fun parseIntentExtras(extras: Bundle?) {

    }

    override fun initListeners() {
        setTitleDesc("房间黑名单")
        rlvRoom = findViewById(R.id.rlv_all_follow_room)
        layoutViewEmpty = findViewById(R.id.layout_view_empty_stub)

        rlvRoom?.layoutManager = LinearLayoutManager(this)
        rlvRoom?.adapter = adapter
        // Each load-more call reuses the nextIndex left by the previous page.
        adapter.setOnLoadMoreListener { loadBlackList() }
        loadBlackList()

    }

    // Shows the empty-state view, inflating it on first use.
    fun showEmptyView() {
        // A ViewStub can be inflated only once, so the inflated layout is cached in mEmptyView and
        // later calls only change its visibility.
        if (mEmptyView == null) {
            var view = layoutViewEmpty!!.inflate() as LinearLayout
            mEmptyView = view
            var img = view?.findViewById<View>(R.id.iv_empty)
            var params = img?.layoutParams

            var emptyParam: LinearLayout.LayoutParams = params as LinearLayout.LayoutParams
            // Pushes the empty image down by a tenth of the screen height, e.g. a 2400 px screen
            // gives a 240 px top margin.
            emptyParam.topMargin = DeviceInfo.getScreenHeight() / 10

        }
        mEmptyView?.visibility = View.VISIBLE

    }

    // Hides the empty-state view.
    fun hideEmptyView() {
        // Until showEmptyView has inflated the stub there is no view to hide.
        if (mEmptyView != null) {
            mEmptyView?.visibility = View.GONE
        }
    }

    fun loadBlackList() {
        NetRequests.subscribe3(this, roomApiService.getBlackList(RoomStateManager.getInstance().roomId, nextIndex), object : ResponseCallback<BlackUserResponse>() {
            override fun onSuccess(data: VchatResponse<BlackUserResponse>?) {

                if (data != null && data.isOk) {

                    setTitleDesc(data.data.title)
                    // The replace flag is read from nextIndex before the next line overwrites it,
                    // so this order decides between replacing and appending.
                    adapter.updateData(nextIndex == 0, data?.data?.blackUserVOList)
                    nextIndex = data.data?.nextIndex ?: 0
                    adapter.setLoadMoreEnabled(data.data?.hashNextPage ?: false)
                    // Empty state only when no further cursor came back and the adapter holds no
                    // rows, e.g. a first page with an empty list and no nextIndex gives 0 and 0.
                    if (nextIndex == 0 && adapter.itemCount == 0) {
                        showEmptyView()
                    } else {
                        hideEmptyView()
                    }


                } else {

                    // A null or not-ok response shows the empty view without clearing rows the
                    // adapter already holds.
                    showEmptyView()

                }
            }

            override fun onFailure(err: String?) {

                showEmptyView()
                ToastUtil.show(err)


            }
        })


    }

    override fun initData() {


    }


}
