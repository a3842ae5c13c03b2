/*
 * Shows a relation request as a full-screen pop-up dialog with a title, an image, a rich-text
 * message and up to two buttons, all read from a RoomRelationApplyDialogInfo. DialogLauncher.show
 * first dismisses any dialog already shown under the "RelationApplyAlertDialog" tag, then passes
 * the info in the arguments under "data". onCreate reads that info back, onViewReady looks up the
 * views, and initData fills them and attaches the click handlers. A button click dismisses the
 * dialog and then opens that button's goto page through gotoHelperService. Both dismiss paths
 * notify the optional DismissListener.
 */
package com.talvetra.vchat.module_room.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.talvetra.vchat.roomlink.room.entity.RoomRelationApplyDialogInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 亲密请求弹窗
 */
class RelationApplyAlertDialog : BaseFullPopDialogFragment() ,LifecycleObserver{

    /**
     * View references stay null until onViewReady assigns them; every later use goes through safe
     * calls.
     */
    private var titleView: TextView? = null
    private var imageView: ImageView? = null
    private var messageView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var dialogInfo: RoomRelationApplyDialogInfo? = null

    /**
     * When this is null, dismissals notify no one.
     */
    private var dismissListener: DismissListener? = null

    fun setDismissListener(l: DismissListener?) {
        dismissListener = l
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves dialogInfo null when the argument is missing or of another type, so
        // initData then fills nothing in.
        dialogInfo = arguments?.getSerializable("data") as? RoomRelationApplyDialogInfo
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_relation_apply_layout
    }

    /**
     * initData reads these fields, so they must be assigned before it runs.
     */
    override fun onViewReady(view: View) {
        titleView = contentView?.findViewById(R.id.relation_apply_dialog_title)
        imageView = contentView?.findViewById(R.id.relation_apply_dialog_image)
        messageView = contentView?.findViewById(R.id.relation_apply_dialog_message)
        cancelView = contentView?.findViewById(R.id.relation_apply_dialog_cancel)
        confirmView  = contentView?.findViewById(R.id.relation_apply_dialog_confirm)
    }

    override fun initData() {
        // A tap anywhere on the root content view closes the dialog.
        contentView?.setOnClickListener {
            onCloseClick(this,it)
        }
        titleView?.text = dialogInfo?.title
        imageView?.let {
            // A null image URL is passed as an empty string rather than null.
            GlideManagers.with(it).load(dialogInfo?.img?:"").into(it)
        }
        messageView?.let {

            val spannableStringBuilder = SpannableStringBuilder()
            RichTextSpanBuilder.appendRichText(it,spannableStringBuilder, dialogInfo?.richText)
            it.text = spannableStringBuilder
        }

        val btns = dialogInfo?.btns
        // Button 0 fills cancelView and button 1 fills confirmView. With a single button,
        // confirmView keeps its layout text and gets no listener. With no buttons, neither view is
        // changed.
        if (!btns.isNullOrEmpty()) {
            cancelView?.text = btns[0]?.title
            cancelView?.setOnClickListener {
                onFirstButtonClick(this,it)
            }

            if ((dialogInfo?.btns?.size?:0) > 1) {
                confirmView?.text = dialogInfo?.btns?.get(1)?.title
                confirmView?.setOnClickListener {
                    onSecondButtonClick(this,it)
                }
            }
        }

    }

    private fun onCloseClick(dialog: RelationApplyAlertDialog, v: View) {
        // Only this close path is filtered through DoubleClickInterceptor; a click it rejects
        // leaves the dialog open.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        dialog.dismissAllowingStateLoss()
    }

    private fun onFirstButtonClick(dialog: RelationApplyAlertDialog, v: View) {
        // The dialog is dismissed before navigating, so a null or empty goto simply closes it. The
        // page is opened with the clicked view's context.
        dialog.dismissAllowingStateLoss()
        val gotoPage = dialog.dialogInfo?.btns?.get(0)?.goto
        if (TextUtils.isEmpty(gotoPage)) {
            return
        }
        ServiceManager.gotoHelperService?.gotoPage(v.context, dialog.dialogInfo?.btns?.get(0)?.goto)
    }

    private fun onSecondButtonClick(dialog: RelationApplyAlertDialog, v: View) {
        dialog.dismissAllowingStateLoss()
        val gotoPage = dialog.dialogInfo?.btns?.get(1)?.goto
        if (TextUtils.isEmpty(gotoPage)) {
            return
        }
        ServiceManager.gotoHelperService?.gotoPage(v.context, dialog.dialogInfo?.btns?.get(1)?.goto)
    }

    /**
     * Dismisses the shown dialog and stops observing the host activity once it is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {

        try {
            // If the context does not resolve to an AppCompatActivity, both calls below are
            // skipped through the null-safe chain. Any exception raised here is caught and
            // ignored.
            val activity = context?.findActivity()
            val compatActivity = activity as? AppCompatActivity

            // The lookup goes by tag, so whatever instance currently holds the tag is dismissed.
            dismissExisting(compatActivity?.supportFragmentManager)
            compatActivity?.lifecycle?.removeObserver(this)
        } catch (e: Exception) {
        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Overriding both dismiss variants means the listener hears about the close on either
        // path.
        dismissListener?.onDismiss()
    }

    override fun dismiss() {
        super.dismiss()
        dismissListener?.onDismiss()
    }

    interface DismissListener {
        fun onDismiss()
    }

    companion object DialogLauncher {

        /**
         * Returns null without showing anything when either argument is null. Otherwise it returns
         * the new instance, so the caller can attach a DismissListener.
         */
        fun show(fragmentManager: FragmentManager?, dialogModel: RoomRelationApplyDialogInfo?): RelationApplyAlertDialog? {
            if (fragmentManager == null || dialogModel == null) {
                return null
            }


            // Clears the previous tagged instance so at most one of these dialogs is showing.
            dismissExisting(fragmentManager)

            val dialog = RelationApplyAlertDialog()

            val bundle = Bundle()
            bundle.putSerializable("data", dialogModel)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "RelationApplyAlertDialog")

            return dialog
        }

        fun dismissExisting(fragmentManager: FragmentManager?) {
            if (fragmentManager == null) {
                return
            }

            val existing = fragmentManager.findFragmentByTag("RelationApplyAlertDialog") as? RelationApplyAlertDialog
            // An instance that is found but not added is left alone.
            if (existing != null && existing.isAdded()) {
                existing.dismissAllowingStateLoss()
            }
        }
    }
}
