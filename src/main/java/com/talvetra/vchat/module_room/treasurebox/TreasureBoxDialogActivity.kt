/*
 * Shows a TreasureBoxDialog inside an activity and keeps the activity open only while the dialog
 * is up. parseIntentExtras copies string extras and an int type from the launch bundle into
 * fields. initListeners then passes them to showDialog, which creates the dialog and shows it at
 * once. Dismissing the dialog finishes the activity, and a delayed post asks PushOptions to
 * dismiss the room float.
 */
package com.talvetra.vchat.module_room.treasurebox

import android.os.Bundle
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.entity.TreasureBoxDialogType
import com.talvetra.vchat.module_room.PushOptions
import com.talvetra.vchat.module_room.R

class TreasureBoxDialogActivity :
    BaseMvvmActivity(){
    private var dialog: TreasureBoxDialog? = null
    private var boxPic:String?=null
    private var boxSwingEffect:String?=null
    private var boxDesc:String?=null
    private var boxLevel:String?=null
    private var boxGifts:String?=null
    private var panelBackGroundUrl:String?=null
    private var panelBackGroundUrl2:String?=null
    private var buttonBackGroundUrl:String?=null
    private var dialogType=TreasureBoxDialogType.TREASURE_PREVIEW

    override fun parseIntentExtras(bundle: Bundle?) {
        boxSwingEffect = bundle?.getString("boxSwingEffect")
        boxPic = bundle?.getString("boxPic")
        boxDesc = bundle?.getString("boxDesc")
        boxLevel = bundle?.getString("boxLevel")
        boxGifts = bundle?.getString("boxGifts")
        panelBackGroundUrl = bundle?.getString("panelBackGroundUrl")
        panelBackGroundUrl2 = bundle?.getString("panelBackGroundUrl")
        buttonBackGroundUrl = bundle?.getString("buttonBackGroundUrl")
        // A null bundle makes openType null, and an int matching no ordinal also falls to the else
        // branch, so both cases open the preview type.
        val openType = bundle?.getInt("bundle_key_type")
        dialogType = when (openType) {
            TreasureBoxDialogType.TREASURE_PREVIEW.ordinal->TreasureBoxDialogType.TREASURE_PREVIEW
            TreasureBoxDialogType.TREASURE_OPEN_PIC.ordinal->TreasureBoxDialogType.TREASURE_OPEN_PIC
            TreasureBoxDialogType.TREASURE_OPEN_PAG.ordinal->TreasureBoxDialogType.TREASURE_OPEN_PAG
            TreasureBoxDialogType.TREASURE_OPENED.ordinal->TreasureBoxDialogType.TREASURE_OPENED
            else->TreasureBoxDialogType.TREASURE_PREVIEW
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_treasure_box
    }
    override fun initData() {
    }
    override fun initListeners() {
        // A missing boxPic or boxLevel becomes an empty string; the other extras stay nullable.
        showDialog(boxSwingEffect,boxPic?:"",boxDesc,boxLevel?:"",boxGifts,panelBackGroundUrl,panelBackGroundUrl2,buttonBackGroundUrl,dialogType)
        // Posted through DeviceInfo's handler, so the room float is dismissed 100 ms after the
        // dialog is shown rather than within this call.
        DeviceInfo.getHandler().postDelayed({
            PushOptions.getInstance().dismissRoomFloat()
        },100)
    }
    override fun initObservers() {
    }
    private fun showDialog(swingEffect: String?,boxPic:String?,boxDesc:String?,boxLevel:String?,boxGifts:String?,panelBackGroundUrl:String?,panelBackGroundUrl2:String?,buttonBackGroundUrl:String?,type: TreasureBoxDialogType) {
        // A second call keeps the existing dialog, dismissing and re-showing it with the arguments
        // it was created with; new arguments are not applied.
        if (dialog == null) {
            dialog = TreasureBoxDialog.create(swingEffect,boxPic,boxLevel,boxDesc,boxGifts,panelBackGroundUrl,panelBackGroundUrl2,buttonBackGroundUrl,type)
        } else {
            dialog?.dismissAllowingStateLoss()
        }
        dialog?.showNow(supportFragmentManager, "treasurebox")
        dialog?.setNonNullDismissListener { finish() }
    }
}
