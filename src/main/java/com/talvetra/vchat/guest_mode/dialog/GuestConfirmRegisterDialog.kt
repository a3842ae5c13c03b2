/*
 * Shows a full-screen confirmation dialog with no title that offers a login button and a cancel
 * button, and a tap outside it does not close it. The login button is handled by a
 * GuestModeClickListener, which is given a callback that dismisses this dialog. The cancel button
 * closes the dialog directly.
 */
package com.talvetra.vchat.guest_mode.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.R
import com.talvetra.vchat.guest_mode.click.GuestModeClickListener
import com.talvetra.vchat.util.DoubleClickInterceptor

class GuestConfirmRegisterDialog(context: Context) : android.app.Dialog(context, R.style.bbc_VchatFullDialogTheme) {

    private var cancelButton: AppCompatTextView? = null
    private var loginButton: AppCompatTextView? = null
    /**
     * Built on first access in onCreate, so the listener gets the dialog's context, and its
     * callback closes this same dialog.
     */
    private val controller by lazy {
        GuestModeClickListener(context) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_guest_confirm_register)
        setCanceledOnTouchOutside(false)
        // Runs after setContentView, so the window flags and transparent background apply to the
        // window that holds the inflated layout.
        ImmersiveWindowHelper.applyImmersiveWindow(window)

        loginButton=findViewById(R.id.btn_login)
        loginButton?.setOnClickListener(controller)
        cancelButton=findViewById(R.id.tv_cancel)
        cancelButton?.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onCancelClick(view: View) {
        // A tap that DoubleClickInterceptor rejects returns here and leaves the dialog open.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismiss()
    }
}
