/*
 * Shows a dialog saying a gift box was picked, with a title, a description and a button that
 * closes it. create builds a fresh dialog. On the first show() the platform runs onCreate, which
 * inflates the layout, binds its views and sets it as the content. setContent fills only the views
 * that are already bound, so text passed before onCreate has run does not appear. Each method
 * first calls PatchProxy and skips its normal body when the result isSupported, returning the
 * patched value where one is expected.
 */
package com.talvetra.vchat.module_room.gift

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class GiftBoxPickedDialog(context: Context) : Dialog(context, R.style.bbc_VchatFullDialogTheme) {
    /**
     * These view references stay null until bindViews runs inside onCreate, and every later use
     * checks for null.
     */
    private var layoutView: View? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var buttonView: TextView? = null

    companion object GiftBoxPickedDialogFactory {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns a new dialog on each call; nothing is cached or reused.
         */
        fun create(context: Context): GiftBoxPickedDialog {
            val params = arrayOf<Any?>(context)
            val parameterTypes = arrayOf<Class<*>?>(Context::class.java)
            val result: PatchProxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, false, 48183, parameterTypes, GiftBoxPickedDialog::class.java)
            if (result.isSupported) {
                return result.result as GiftBoxPickedDialog
            } else {
                return GiftBoxPickedDialog(context)
            }
        }

        @JvmStatic
        private fun onCloseClick(dialog: GiftBoxPickedDialog, view: View) {
            val params = arrayOf<Any?>(dialog, view)
            val parameterTypes = arrayOf<Class<*>?>(GiftBoxPickedDialog::class.java, View::class.java)
            if (PatchProxy.proxy(params, null, changeQuickRedirect, true, 48182, parameterTypes, Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            dialog.dismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        val params = arrayOf<Any?>(savedInstanceState)
        val parameterTypes = arrayOf<Class<*>?>(Bundle::class.java)
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 48178, parameterTypes, Void.TYPE).isSupported) {
            return
        } else {
            super.onCreate(savedInstanceState)
            // Views are bound from the inflated tree itself, so the lookups do not depend on
            // setContentView having run first.
            val view = View.inflate(context, R.layout.room_gift_box_picked_layout, null)
            bindViews(view)
            setContentView(view)
        }
    }

    private fun bindViews(view: View) {
        val params = arrayOf<Any?>(view)
        val parameterTypes = arrayOf<Class<*>?>(View::class.java)
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 48179, parameterTypes, Void.TYPE).isSupported) {
            return
        } else {
            layoutView = view.findViewById(R.id.gift_box_picked_layout)
            imageView = view.findViewById(R.id.gift_box_picked_image)
            titleView = view.findViewById(R.id.gift_box_picked_title)
            descView = view.findViewById(R.id.gift_box_picked_desc)
            buttonView = view.findViewById(R.id.gift_box_picked_btn)
            // The close handler is attached only when the layout contains the button, so a layout
            // without it leaves no way to close the dialog from inside it.
            if (null != buttonView) {
                buttonView!!.setOnClickListener(View.OnClickListener { view -> onCloseClick(this@GiftBoxPickedDialog, view) })
            }
        }
    }

    fun setContent(title: String?, desc: String?, button: String?) {
        val params = arrayOf<Any?>(title, desc, button)
        val parameterTypes = arrayOf<Class<*>?>(String::class.java, String::class.java, String::class.java)
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 48180, parameterTypes, Void.TYPE).isSupported) {
            return
        } else {
            if (null != titleView) titleView!!.setText(title)
            if (null != descView) descView!!.setText(desc)
            buttonView?.text = button
        }
    }

    /**
     * Only calls show(). The first call runs onCreate, and only after that can setContent take
     * effect.
     */
    fun showWithPosition(view: View?, x: Int, y: Int, z: Int) {
        val params = arrayOf<Any?>(view, x, y, z)
        val parameterTypes = arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 48181, parameterTypes, Void.TYPE).isSupported) {
            return
        } else {
            show()
        }
    }
}
