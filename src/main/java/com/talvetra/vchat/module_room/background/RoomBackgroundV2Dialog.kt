/*
 * Shows a two-page room background picker: a preset list and the room's own uploaded images, both
 * held by RoomBackgroundPagerAdapter. Every server call goes through one
 * RoomBackgroundV2ViewModel, whose LiveData results reach the private on* handlers registered in
 * initListeners. Upload, delete, set and reset each end, on a non-null result, with a fresh fetch
 * of the custom list, so that list is redrawn from the server. The room's current picture in
 * RoomStateManager decides apply versus reset and immediate versus confirmed delete. initData uses
 * the views found in onViewReady, so onViewReady must run first.
 */
package com.talvetra.vchat.module_room.background

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.FixedViewPager
import com.talvetra.vchat.bb.common.widget.MyTabLayout
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundImageInfo
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundResponse
import com.talvetra.vchat.module_room.api.response.RoomChangeBackgroundResponse
import com.talvetra.vchat.module_room.background.adapter.BackgroundAdapter
import com.talvetra.vchat.module_room.background.adapter.RoomBackgroundPagerAdapter
import com.talvetra.vchat.module_room.background.viewmodel.RoomBackgroundV2ViewModel
import com.talvetra.vchat.module_room.background.widget.RoomBackgroundV2CustomLayout
import com.talvetra.vchat.module_room.event.RoomUpdateEvent
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomBackgroundResponse
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomBackgroundV2Dialog : BaseDialogFragment() {

    private var tabLayout: MyTabLayout? = null
    private var viewPager: FixedViewPager? = null
    private var adapter: RoomBackgroundPagerAdapter? = null
    /**
     * Cleared on every add-image click and read in onActivityResult, where its imageId goes with
     * the upload request.
     */
    private var pendingImageInfo: CustomRoomBackgroundImageInfo? = null

    /**
     * Built on first access and scoped to this fragment; getViewModel and getViewModelOf both hand
     * out this same instance, so RemoveConfirmListener acts on the dialog's own view model.
     */
    private val viewModelLazy by lazy { ViewModelProviders.of(this).get(RoomBackgroundV2ViewModel::class.java) }

    override fun getLayoutId() = R.layout.dialog_room_background_v2

    override fun onViewReady(view: View) {
        tabLayout = view.findViewById(R.id.room_background_tab_layout)
        viewPager = view.findViewById(R.id.room_background_view_pager)
    }

    override fun initData() {
        // Tapping the root content view closes the dialog, through the double-click guard in
        // onCloseClick.
        contentView?.setOnClickListener { onCloseClick(it) }

        // Keeps the tab selection in step when the user swipes between pages.
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout?.setupTabs(
            listOf("选择背景", "自定义背景"),
            viewPager
        )

        // contentListener is a property initializer, so it is already set when the constructor
        // finishes, before initData can run.
        adapter = RoomBackgroundPagerAdapter().apply {
            setItemClickListener(contentListener)
        }

        viewPager?.adapter = adapter

        (adapter?.getCustomLayout())?.onCustomRoomBackgroundItemClickListener = object : RoomBackgroundV2CustomLayout.OnCustomRoomBackgroundItemClickListener {
            // Request code 1002 must match the check in onActivityResult; since pendingImageInfo
            // is reset here, that upload sends a null imageId.
            override fun onAddImageClick() {
                pendingImageInfo = null
                val bundle = Bundle()
                bundle.putInt("CropWidth", 1080)
                bundle.putInt("CropHeight", 2340)
                SelectImageNavigator.startSelectFromFragment(this@RoomBackgroundV2Dialog, 1002, bundle)
            }

            override fun onImageDelete(info: CustomRoomBackgroundImageInfo?) {
                // The image in use is deleted at once; any other one asks for confirmation first
                if (info?.url == RoomStateManager.getInstance().background?.pic) {
                    getViewModelOf(this@RoomBackgroundV2Dialog).deleteCustomRoomBackgroundImage(RoomStateManager.getInstance().roomId, info?.imageId)
                } else {
                    // RemoveConfirmListener makes the same delete call as the branch above, but
                    // only after the user confirms in the child dialog.
                    CommonConfirmDialog.showAndGetTag(childFragmentManager, "RoomBackgroundV2RemoveDialogTag", "删除背景图", "确定要删除吗", null, RemoveConfirmListener(this@RoomBackgroundV2Dialog, info))
                }
            }

            // Acts as a toggle: picking the image already in use resets the background, any other
            // image is set. Example: the room picture is a.png and info.url is a.png, so
            // resetCustomRoomBackgroundImage runs. Two null URLs also count as equal.
            override fun onImageApply(info: CustomRoomBackgroundImageInfo?) {
                if (RoomStateManager.getInstance().background?.pic == info?.url) {
                    getViewModelOf(this@RoomBackgroundV2Dialog).resetCustomRoomBackgroundImage(RoomStateManager.getInstance().roomId)
                } else {
                    getViewModelOf(this@RoomBackgroundV2Dialog).setCustomRoomBackgroundImage(RoomStateManager.getInstance().roomId, info?.imageId, info?.url)
                }
            }

            // Dialogs opened by the custom layout are nested under this dialog's child manager,
            // not the activity's.
            override fun getFragmentManager(): FragmentManager {
                return this@RoomBackgroundV2Dialog.childFragmentManager
            }

            // Closes the gift panel if it is showing, then opens the room-level Flutter page 522dp
            // tall with roomId, innersource and ownerId, and closes this dialog.
            override fun onLockClick() {
                val giftWindowV2 = findGiftPanelFor(this@RoomBackgroundV2Dialog, context)

                if (giftWindowV2?.isAdded == true) {
                    giftWindowV2.dismissAllowingStateLoss()
                }

                (context?.findActivity() as? FragmentActivity)?.let {
                    val params = Bundle().apply {
                        putString("url", "RoomLevelMainPage")
                        putSerializable("url_param", kotlin.collections.HashMap<String, String?>().apply {
                            this["roomId"] = RoomStateManager.getInstance().roomId
                            this["innersource"] = "4"
                            // With no owner member, an empty ownerId is sent rather than null.
                            this["ownerId"] = RoomMemberManager.getInstance().ownerMember?.userid ?: ""
                        })
                        putString("flutterview_transparency_mode", "transparent")
                    }

                    ServiceManager.mFlutterServiceHelperService?.onActivityAttached(it)
                    ServiceManager.mFlutterServiceHelperService?.openFlutterPageWithArgs(it, DensityUtil.dp2px(522.0f), true, "RoomLevelMainPage", params)

                    // Inside the let block, so the dialog stays open when the context resolves to
                    // no FragmentActivity.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun initListeners() {
        // Each observer is bound to this fragment's lifecycle, so responses arriving after it is
        // destroyed are not delivered.
        getViewModel().backgroundLiveData.observe(this, androidx.lifecycle.Observer {
            onRecommendLoaded(it)
        })

        getViewModel().changeBackgroundLiveData.observe(this, androidx.lifecycle.Observer {
            onBackgroundChanged(it)
        })

        getViewModel().customImageInfoLiveData.observe(this, androidx.lifecycle.Observer {
            onCustomBackgroundsLoaded(it)
        })

        getViewModel().uploadLiveData.observe(this, androidx.lifecycle.Observer {
            onUploadResult(it)
        })

        getViewModel().deleteImageLiveData.observe(this, androidx.lifecycle.Observer {
            onCustomListChanged(it)
        })

        getViewModel().setImageLiveData.observe(this, androidx.lifecycle.Observer {
            onCustomImageChanged(it)
        })

        getViewModel().resetLiveData.observe(this, androidx.lifecycle.Observer {
            onStateChanged(it)
        })

        // The two first loads: the preset list feeds onRecommendLoaded, the custom images feed
        // onCustomBackgroundsLoaded.
        getViewModel().getRoomBackgroundList(RoomStateManager.getInstance().roomId)
        getViewModel().getCustomRoomBackgroundImageInfo(RoomStateManager.getInstance().roomId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Upload runs only for the picker's request code together with result code 2002; a missing
        // path extra becomes an empty string.
        if (requestCode == 1002 && resultCode == 2002) {
            getViewModel().uploadCustomRoomBackgroundImage(
                RoomStateManager.getInstance().roomId,
                pendingImageInfo?.imageId,
                data?.getStringExtra("bundle_key_4_select_portrait_edited") ?: ""
            )

            // Logged once the upload request is made, before its result is known.
            RoomFeedLogger.instance.logVoiceroomCustomBackgroundUpload(RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().ownerMember?.userid)
        }
    }

    /**
     * The tag comes from the gift window service and falls back to "RoomGiftPanelWindowV2" when
     * that tag is null or empty. The result is null when the context is not an AppCompatActivity
     * or no fragment has that tag.
     */
    private fun findGiftPanel(context: Context?) = if (context is AppCompatActivity) {
        context.supportFragmentManager.findFragmentByTag(if (TextFormatUtils.isNullOrEmpty(ServiceManager.bbcRoomGiftWindowService!!.getGiftPanelTag())) "RoomGiftPanelWindowV2" else ServiceManager.bbcRoomGiftWindowService!!.getGiftPanelTag()) as BbcGiftPanelWindowV2?
    } else null

    /**
     * Redraws both pages from their current data without any new fetch.
     */
    fun refreshTabLists() {
        adapter?.getContentListLayout()?.refreshList()
        adapter?.getCustomLayout()?.refreshList()
    }

    private fun onCloseClick(view: View) {
        // A second tap that comes too soon after the first is dropped here.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }

        dismissAllowingStateLoss()
    }

    /**
     * A null preset response closes the whole dialog rather than leaving an empty page.
     */
    private fun onRecommendLoaded(response: RoomBackgroundResponse?) {
        if (response != null) {
            adapter?.getContentListLayout()?.setBackgroundList(response.recommend)
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Null or empty URLs are ignored. Otherwise the shared room state takes the new picture first,
     * so later URL checks in onImageApply and onImageDelete compare against it, and both lists
     * redraw their selection.
     */
    private fun onBackgroundChanged(response: RoomChangeBackgroundResponse?) {
        if (!response?.url.isNullOrEmpty()) {
            RoomStateManager.getInstance().background?.let {
                it.pic = response?.url
            }

            adapter?.getContentListLayout()?.refreshList()
            adapter?.getCustomLayout()?.refreshList()

            // The room hears of its new background.
            EventBusUtil.postEvent(RoomUpdateEvent())
        }
    }

    private fun onCustomBackgroundsLoaded(response: CustomRoomBackgroundResponse?) {
        // The flag is true when currentLevelImageNum is 0 or below, or when the response is null.
        // Example: null gives 0, so the flag is true; 3 gives false.
        adapter?.getCustomLayout()?.updateContent((response?.currentLevelImageNum ?: 0) <= 0, response)
    }

    /**
     * Only a non-null response refetches the list and shows the success toast; a null one changes
     * nothing.
     */
    private fun onUploadResult(response: CustomRoomBackgroundResponse?) {
        if (response != null) {
            getViewModel().getCustomRoomBackgroundImageInfo(RoomStateManager.getInstance().roomId)
            ToastUtil.show("上传成功，请等待人工审核")
        }
    }

    /**
     * This and the two handlers after it do the same thing: a non-null response triggers a fresh
     * fetch of the custom list.
     */
    private fun onCustomListChanged(response: CustomRoomBackgroundResponse?) {
        if (response != null) {
            getViewModel().getCustomRoomBackgroundImageInfo(RoomStateManager.getInstance().roomId)
        }
    }

    private fun onCustomImageChanged(response: CustomRoomBackgroundResponse?) {
        if (response != null) {
            getViewModel().getCustomRoomBackgroundImageInfo(RoomStateManager.getInstance().roomId)
        }
    }

    private fun onStateChanged(data: Any?) {
        if (data != null) {
            getViewModel().getCustomRoomBackgroundImageInfo(RoomStateManager.getInstance().roomId)
        }
    }

    private fun getViewModel() = viewModelLazy

    private val contentListener = object : BackgroundAdapter.OnBackgroundSelectedListener {
        override fun onBackgroundSelected(entity: RoomBackgroundResponse.RoomBackgroundEntity) {
            // Passes the preset's picture and id; onBackgroundChanged handles the response.
            getViewModelOf(this@RoomBackgroundV2Dialog).changeRoomBackground(RoomStateManager.getInstance().roomId, entity.pic, entity.backgroundid)
        }
    }

    companion object {
        @JvmStatic
        fun showDialog(manager: FragmentManager?): RoomBackgroundV2Dialog? {
            if (manager == null) {
                return null
            }
            val fragment = manager.findFragmentByTag("RoomBackgroundV2Dialog")
            if (fragment is RoomBackgroundV2Dialog) {
                if (fragment.isAdded) {
                    fragment.dismissAllowingStateLoss()
                }
            }
            val dialog = RoomBackgroundV2Dialog()
            dialog.show(manager, "RoomBackgroundV2Dialog")
            return dialog
        }

        /**
         * Public route to the private view model for RemoveConfirmListener and the anonymous
         * listeners.
         */
        fun getViewModelOf(dialog: RoomBackgroundV2Dialog) = dialog.getViewModel()

        /**
         * Companion wrapper that lets the anonymous listener reach the private findGiftPanel.
         */
        private fun findGiftPanelFor(dialog: RoomBackgroundV2Dialog, context: Context?) = dialog.findGiftPanel(context)
    }
}
