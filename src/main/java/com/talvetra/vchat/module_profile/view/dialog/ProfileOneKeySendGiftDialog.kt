/*
 * Shows a dialog listing the users held in a response shared through the companion, lets the user
 * toggle which of them to pick, and on submit either opens the payment cash desk or sends a gift
 * to each picked user. show() must run first, because it stores the response that initData and the
 * click handlers read later. Selection lives in each entity's isSelect flag: item clicks flip it
 * and update the button, and onSubmitClick reads it. Sends are queued on the DeviceInfo handler,
 * 300 ms apart, so they still run after the dialog has been dismissed.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.OneKeyUpRelationResponse
import com.talvetra.vchat.bb.common.entity.UpRelationEntity
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.SpaceItemDecoration
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.view.adapter.UpRelationAdapter
import com.talvetra.vchat.satistics.log.RelationshipGuideLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class ProfileOneKeySendGiftDialog:BaseDialogFragment() {
    private var submitButton: AppCompatTextView? = null
    private var tipView: AppCompatTextView?=null
    private var closeButton:ImageView?=null
    private var userListView:RecyclerView?=null
    private var adapter:UpRelationAdapter?=null
    companion object{
        /**
         * Held once for all instances: each show() call overwrites it, so any dialog still on
         * screen then reads the newer response.
         */
        private var response:OneKeyUpRelationResponse?=null

        /**
         * 一键送礼
         */
        private  fun onSubmitClick(dialog:ProfileOneKeySendGiftDialog, view: View){
            // Repeated taps that the interceptor rejects do nothing.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            val selectlists =
                    response?.userVoList?.filter { it.isSelect }
            if(selectlists!=null) {
                val selectSize = response?.userVoList?.filter { it.isSelect }?.size
                // With nothing picked, the tap does nothing: no log, no payment page and no gift.
                if (selectSize !=null &&selectSize==0)return //没有选择一键升温对象
                RelationshipGuideLog.INSTANCE.logIntimacyHeatingUpPopClick()
                // The count of picked users is compared directly with canPayMoney, so canPayMoney
                // acts as a number of gifts. For example, 3 picked with canPayMoney 2 opens the
                // cash desk and sends nothing.
                if (selectSize!! > response?.canPayMoney!!) { //跳转充值
                    ServiceManager.gotoHelperService?.gotoPaymentCashDesk(view.context,0)
                    return
                }
                // Delays grow by 300 ms per send. With three picked users, the gifts go out at 0,
                // 300 and 600 ms.
                var count=0
                selectlists.forEach {
                    if(it.isSelect)
                        DeviceInfo.getHandler().postDelayed({
                            sendGift(it)
                        }, count++ * 300L)
                }
                // The toast and dismissal run at once, before any delayed send has run. The queued
                // sends only use the companion response and the entity, so they do not need the
                // dialog.
                ToastUtil.showL("一键升温成功，对方已收到你的心意啦！")
                dialog.dismissAllowingStateLoss()
            }

        }
        private fun sendGift(entity: UpRelationEntity){
          // Each gift uses the response's giftPId and category, the target's userId and a fixed
          // source tag.
          com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService?.startRoomLink(response!!.giftPId,response!!.category,entity.userId, "from_up_relation")
        }


        private fun onCloseClick(dialog:ProfileOneKeySendGiftDialog, view: View){
            dialog.dismissAllowingStateLoss()
        }
        private fun onCancelClick(dialog:ProfileOneKeySendGiftDialog, view: View){
            dialog.dismissAllowingStateLoss()
        }
        /**
         * 显示对话框
         */
        fun show(manager: FragmentManager?, response: OneKeyUpRelationResponse?): ProfileOneKeySendGiftDialog {
            val dialog = ProfileOneKeySendGiftDialog()
            // This is stored before showNow, because showNow can run initData straight away, and
            // initData needs the response.
            Companion.response = response
            manager?.let {
                val existingFragment =
                        manager.findFragmentByTag("ProfileOneKeySendGiftDialog")
                // Any dialog already showing under the same tag is dismissed, so only the new one
                // stays. If manager is null, the dialog is returned without being shown.
                if (existingFragment is ProfileOneKeySendGiftDialog && existingFragment.isAdded) {
                    existingFragment.dismissAllowingStateLoss()
                }

                dialog.arguments = Bundle()
                dialog.showNow(manager, "ProfileOneKeySendGiftDialog")
            }
            return dialog
        }

    }



    override fun getLayoutId(): Int =  R.layout.profile_onekey_send_gift_dialog

    override fun initData() {
        super.initData()
        // Without a response, no texts, list or click listeners are set up.
        if(response==null)return
        RelationshipGuideLog.INSTANCE.logIntimacyHeatingUpPopShow()
        submitButton = contentView?.findViewById(R.id.tv_onekey_submit)
        tipView=contentView?.findViewById(R.id.onekey_tip)
        // The first total counts every user in the list, not only the picked ones. For example, 3
        // users at a discountPrice of 50 gives 150.
        submitButton?.text="一键升温 (${response?.userVoList?.size?.toLong()?.times((response?.discountPrice)!!)}钻石)"
        tipView?.text="给对方送出价值${(response?.discountPrice)!!}钻石的专属礼物"
        submitButton?.setTextColor(Color.parseColor("#FFFFFF"))
        submitButton?.setBackgroundResource(R.drawable.bg_onekey_send_gift_submit)
        closeButton=contentView?.findViewById(R.id.iv_onekey_close)
        userListView=contentView?.findViewById(R.id.rl_onekey_uesrs)
        adapter= UpRelationAdapter()
        userListView?.layoutManager= LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        response?.userVoList?.let { adapter?.setUpRelations(it) }
        userListView?.adapter=adapter
        // Item spacing depends on list size: one user gets 100dp, two users get 44dp plus a scroll
        // to position 1, and any other count gets 10dp.
        val halfItem = response?.userVoList?.size==1
        val twoItem =  response?.userVoList?.size==2
        if(halfItem){
            userListView?.addItemDecoration(SpaceItemDecoration(DeviceInfo.dpToPx(100f)))
        }else if(twoItem){
            userListView?.addItemDecoration(SpaceItemDecoration(DeviceInfo.dpToPx(44f)))
            userListView?.scrollToPosition(1)
        }else{
            userListView?.addItemDecoration(SpaceItemDecoration(DeviceInfo.dpToPx(10f)))
        }

        adapter?.setItemClickListener(object :UpRelationAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val item = response?.userVoList?.get(position)
                if(item!=null){
                    // This changes the shared entity itself, which is the state onSubmitClick
                    // filters on.
                    item.isSelect=!item.isSelect
                    val selectSize = response?.userVoList?.filter { it.isSelect }?.size
                    // When no one is picked, the button shows a plain label with faded colours.
                    // Its click listener stays on, and onSubmitClick returns early in that case.
                    if(selectSize==null || selectSize!=0){
                        submitButton?.text="一键升温 (${selectSize?.toLong()?.times((response?.discountPrice)!!)}钻石)"
                        submitButton?.setTextColor(Color.parseColor("#FFFFFF"))
                        submitButton?.setBackgroundResource(R.drawable.bg_onekey_send_gift_submit)
                    }else{
                        submitButton?.text="一键升温"
                        submitButton?.setTextColor(Color.parseColor("#80FFFFFF"))
                        submitButton?.setBackgroundResource(R.drawable.bg_onekey_send_gift_submit_disable)
                    }
                    adapter?.refreshItem(position)
                }
            }
        })

        submitButton?.setOnClickListener { ProfileOneKeySendGiftDialog.onSubmitClick(this,it) }
        // A tap on the root content view also closes the dialog.
        contentView?.setOnClickListener { ProfileOneKeySendGiftDialog.onCloseClick(this,it) }
        closeButton?.setOnClickListener { ProfileOneKeySendGiftDialog.onCancelClick(this,it) }

    }

    override fun initWidgets() {
        super.initWidgets()
    }
}
