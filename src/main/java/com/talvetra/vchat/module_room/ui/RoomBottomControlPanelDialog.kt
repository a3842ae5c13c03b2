/*
 * Shows a dimmed bottom dialog with two lists of room controls: a horizontal "mood" row and a
 * five-column "play" grid, both fed from one view model result. initData wires the views,
 * decorations and adapters, and initWidgets subscribes to the view model's LiveData and requests
 * the room's profile mode, whose mood and mode lists fill the two adapters. Tapping an item sends
 * it through one shared click listener to the room presenter, passing the dialog itself. Tapping
 * the background, or a notifyChanged callback, closes the panel.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.RoomCallback
import com.talvetra.vchat.module_room.RoomManagePanel
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.GridSpacingItemDecoration
import com.talvetra.vchat.module_room.adapter.RoomBottomControlAdapter
import com.talvetra.vchat.module_room.adapter.SuperRoomIncomeItemDecoration
import com.talvetra.vchat.module_room.entity.RoomBottomControlItemBean
import com.talvetra.vchat.module_room.viewmodel.RoomBottomControlPanelViewModel
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * desc   : 底部控制面板: 心情服饰，播放控制
 */
class RoomBottomControlPanelDialog : BaseDialogFragment(), RoomCallback {

    /**
     * Deferred so the provider is only built on first use; ViewModelProviders.of needs the
     * fragment attached, and the instance is scoped to this fragment.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(this).get(RoomBottomControlPanelViewModel::class.java)
    }

    private val viewModel: RoomBottomControlPanelViewModel
        get() = viewModelLazy.value

    private var functionRecyclerView: RecyclerView? = null    //功能区
    private var playTemplateRecyclerView: RecyclerView? = null    //播放控制区

    //心情区
    private var moodAdapter: RoomBottomControlAdapter? = null
    //播放控制区
    private var modeAdapter: RoomBottomControlAdapter? = null
    //房间presenter
    private var presenter: RoomManagePanel.PanelActionListener? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_room_bottom_control_panel
    }

    /**
     * The dialog window only exists once the dialog is created, so the dim is applied here rather
     * than earlier.
     */
    override fun onStart() {
        super.onStart()
        if (dialog!=null
            && dialog!!.window!=null
            && dialog!!.window!!.attributes!=null){
           val params = dialog!!.window!!.attributes
            // Background behind the panel is dimmed to 40 percent opacity.
            params.dimAmount = 0.4f
            dialog!!.window!!.attributes = params
        }
    }

    override fun initData() {
        super.initData()

       // The root view fills the area around the panels, so a tap outside them closes the dialog.
       contentView?.setOnClickListener {
           // Rapid repeat taps are dropped so one gesture gives at most one dismiss.
           if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
               return@setOnClickListener
           }

           // State-loss tolerant dismiss, so it does not throw if the host state is already saved.
           dismissAllowingStateLoss()
       }

        //init
        functionRecyclerView = contentView?.findViewById(R.id.room_bottom_control_function_rv)
        playTemplateRecyclerView = contentView?.findViewById(R.id.room_bottom_control_play_template_rv)

        //功能区
        functionRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        //移除已有的ItemDecoration
        functionRecyclerView?.let {
            // Removing from the last index avoids index shifts; this keeps exactly one decoration
            // if initData runs again on the same RecyclerView.
            while (it.itemDecorationCount > 0) {
                it.removeItemDecorationAt(it.itemDecorationCount - 1)
            }
        }
        functionRecyclerView?.addItemDecoration(SuperRoomIncomeItemDecoration())

        moodAdapter = RoomBottomControlAdapter()
        // Both adapters share itemClickListener, so routing depends only on the bean id, not on
        // which list was tapped.
        moodAdapter?.setClickListener(itemClickListener)
        functionRecyclerView?.adapter = moodAdapter

        //播放控制区
        playTemplateRecyclerView?.layoutManager = GridLayoutManager(context, 5)

        //移除已有的ItemDecoration
        playTemplateRecyclerView?.let {
            // Same clearing as the function list, so the grid spacing decoration is never stacked.
            while (it.getItemDecorationCount() > 0) {
                it.removeItemDecorationAt(it.getItemDecorationCount() - 1)
            }
        }
        playTemplateRecyclerView?.addItemDecoration(GridSpacingItemDecoration())

        // With five columns, seven mode items lay out as a row of five and a row of two.
        modeAdapter = RoomBottomControlAdapter()
        modeAdapter?.setClickListener(itemClickListener)
        playTemplateRecyclerView?.adapter = modeAdapter
    }

    override fun initWidgets() {
        super.initWidgets()
        //请求房间Mode
        viewModel.bottomControlLiveData.observe(this,
            Observer { model ->
                moodAdapter?.setItems(model?.mood)
                // A null model passes null to both adapters.
                modeAdapter?.setItems(model?.mode)
            })
        // Requested after the observer is registered, so the result reaches the adapters.
        viewModel.requestRoomProfileMode(RoomStateManager.getInstance().roomId)
    }


    /**
     * Also requests when shown again on an attached activity; the activity check avoids touching
     * the view model while detached.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        if (activity != null) {
            //请求房间信息
            viewModel.requestRoomProfileMode(RoomStateManager.getInstance().roomId)
        }
    }

    /**
     * 通知数据已改变
     */
    override fun notifyChanged() {
        // The dialog hands itself to the presenter in each click, so this callback lets the
        // presenter close the panel after acting.
        dismissAllowingStateLoss()
    }

    private val itemClickListener = object : RoomBottomControlAdapter.ControlItemClickListener {

        // Null beans are ignored; each known id calls one presenter method, and unknown ids do
        // nothing.
        override fun onItemClick(view: View, bean: RoomBottomControlItemBean?) {
            if (bean == null) {
                return
            }

            when (bean.id) {
                //背景处理
                5 -> if (presenter != null) {
                    presenter?.onRandomBackgroundClick(this@RoomBottomControlPanelDialog)
                }
                //换背景
                2 -> if (presenter != null) {
                    presenter?.onChangeBackgroundClick(this@RoomBottomControlPanelDialog)
                }
                //麦序动画
                11 -> if (presenter != null) {
                    presenter?.onSeatAnimationClick(this@RoomBottomControlPanelDialog)
                }
                //玫瑰雨
                8 -> if (presenter != null) {
                    presenter?.onRoseRainClick(this@RoomBottomControlPanelDialog)
                }
                //纸飞机
                6 -> if (presenter != null) {
                    presenter?.onPlaneClick(this@RoomBottomControlPanelDialog)
                }
                //音量
                15 -> if (presenter != null) {
                    presenter?.onVolumeClick(this@RoomBottomControlPanelDialog)
                }
                //美声模式
                10 -> if (presenter != null) {
                    presenter?.onAutoTuneClick(this@RoomBottomControlPanelDialog)
                }
                //移动背景
                7 -> if (presenter != null) {
                    presenter?.onMoveBackgroundClick(this@RoomBottomControlPanelDialog)
                }
                //房间举报
                9 -> if (presenter != null) {
                    presenter?.onReportClick(this@RoomBottomControlPanelDialog)
                }
                // Ids 12 and 14 both go to the same presenter call.
                12 -> if (presenter != null) {
                    presenter?.onFollowMoodOrBgmClick(this@RoomBottomControlPanelDialog)
                }
                14 -> if (presenter != null) {
                    presenter?.onFollowMoodOrBgmClick(this@RoomBottomControlPanelDialog)
                }
                else ->                 //Nothing
                {
                }
            }
        }
    }

    companion object

}
