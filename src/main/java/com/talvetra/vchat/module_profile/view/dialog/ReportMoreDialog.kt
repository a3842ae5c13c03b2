/*
 * Shows a report menu dialog with feed, personal-info, chat and cancel entries. onCreate inflates
 * the layout and caches the button views. bindActions then wires each entry to a caller block
 * followed by dismiss(). In simplified mode, the single personal-info entry is replaced by
 * per-field entries that pass a field key to the personal-data block.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.util.DoubleClickInterceptor

class ReportMoreDialog(context: Context) : Dialog(context, R.style.VchatDialogTheme) {

    private var rootView: View? = null

    private var feedButton: View? = null
    private var personalInfoButton: View? = null
    private var chatButton: View? = null
    private var cancelButton: View? = null
    /**
     * The button fields are filled only here, so bindActions has to run after onCreate, which
     * means after show(). Called earlier, every safe call is skipped and no listeners are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = R.layout.profile_report_more_dialog
        rootView = View.inflate(context, layoutId, null)
        rootView?.let {
            setContentView(it)
        }
        feedButton = rootView?.findViewById(R.id.profile_report_feed)
        personalInfoButton = rootView?.findViewById(R.id.profile_report_info)
        chatButton = rootView?.findViewById(R.id.profile_report_chat)
        cancelButton = rootView?.findViewById(R.id.profile_report_cancle)

    }

    /**
     * showSonic has an effect only when simplified is true. Calling this again replaces the
     * earlier listeners.
     */
    fun bindActions(
        feedBlock: () -> Unit,
        personalDataBlock: (String?) -> Unit,
        chatBlock: () -> Unit,
        simplified : Boolean = false,
        showSonic : Boolean = true
    ) {
        feedButton?.setOnClickListener {
            // A tap the interceptor rejects is ignored and does not dismiss the dialog.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            feedBlock()
            dismiss()
        }
        personalInfoButton?.setOnClickListener {
            // The null argument marks a report on the personal info as a whole, while the
            // simplified entries pass a specific field key.
            personalDataBlock(null)
            dismiss()
        }
        chatButton?.setOnClickListener {
            chatBlock()
            dismiss()
        }
        cancelButton?.setOnClickListener {
            dismiss()
        }

        // For example, simplified=true with showSonic=false hides the info row and its divider,
        // and shows avatar, nickname and sign rows that pass "user_avatar", "user_name" and
        // "user_sign".
        if (simplified) {
            personalInfoButton?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.profile_report_info_line)?.visibility = View.GONE

            rootView?.findViewById<View>(R.id.profile_report_avatar_line)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(R.id.profile_report_avatar)?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    personalDataBlock("user_avatar")
                    dismiss()
                }
            }
            rootView?.findViewById<View>(R.id.profile_report_nickname_line)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(R.id.profile_report_nickname)?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    personalDataBlock("user_name")
                    dismiss()
                }
            }
            rootView?.findViewById<View>(R.id.profile_report_sign_line)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(R.id.profile_report_sign)?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    personalDataBlock("user_sign")
                    dismiss()
                }
            }

            // The sonic row and its divider appear only when both flags are true, and that row
            // passes "user_sonic".
            if (showSonic) {
                rootView?.findViewById<View>(R.id.profile_report_sonic_line)?.visibility = View.VISIBLE
                rootView?.findViewById<TextView>(R.id.profile_report_sonic)?.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        personalDataBlock("user_sonic")
                        dismiss()
                    }
                }
            }
        }
    }
}
