/*
 * Lets the user edit a room's name and topic in a dialog. newInstance stores the room values in
 * the arguments bundle, and onCreate reads them into fields. onViewCreated prefills the two inputs
 * and wires the submit button to a RoomDialogPresenter that it creates and attaches to this view.
 * On submit, a non-empty trimmed name is sent through the presenter, whose answer arrives in
 * onSubmitResult; that method reports failures, hides the keyboard and closes the dialog. The
 * context saved in onAttach backs getContext for the EditRoomView contract.
 */
package com.talvetra.vchat.bb.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.presenter.RoomDialogPresenter
import com.talvetra.vchat.bb.common.view.EditRoomView
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.trello.rxlifecycle3.components.support.RxDialogFragment

class SuperRoomEditDialog : RxDialogFragment(), EditRoomView {
    lateinit var ivClose : ImageView
    lateinit var tvEdit : TextView
    lateinit var evNameInput : EditText
    lateinit var evTopicInput : EditText


    /**
     * Created and attached in onViewCreated; the result of its submit call comes back through
     * onSubmitResult.
     */
    private var presenter: RoomDialogPresenter? = null

    private  var roomId : String? = null
    private  var tagId : String? = null
    private  var roomName : String? = null
    private  var topicName : String? = null
    private  var superRoomTag : Boolean = false
    /**
     * Held from onAttach so that getContext can return it as a non-null Context.
     */
    private var context : Context? = null

    companion object {
        /**
         * The tag id is stored under the lower-case key "tagid", and onCreate must read it with
         * the same spelling.
         */
        fun newInstance(roomId:String?,tagId:String?,roomName:String?,topicName:String?,superRoomTag:Boolean): SuperRoomEditDialog {
            val dialog = SuperRoomEditDialog()
            val bundle = Bundle()
            bundle.putString("roomId",roomId)
            bundle.putString("tagid",tagId)
            bundle.putString("roomName",roomName)
            bundle.putString("topicName",topicName)
            bundle.putBoolean("superRoomTag",superRoomTag)
            dialog.arguments = bundle
            return dialog
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.bbc_translucent_back_dialog)
        val args = arguments
        if (args != null) {
            // A missing key or a null value turns into ""; if arguments is null, the fields keep
            // their initial null and false values.
            roomId = args.getString("roomId", "")
            tagId = args.getString("tagid", "")
            roomName = args.getString("roomName", "")
            topicName = args.getString("topicName", "")
            superRoomTag = args.getBoolean("superRoomTag")
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        val view = inflater.inflate(R.layout.bbc_edit_super_room_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // The presenter is created here, before the click listener below is set, so a submit can
        // never run before the presenter exists.
        presenter = RoomDialogPresenter()
        presenter?.attachView(this)
        if (!TextUtils.isEmpty(roomName)) {
            evNameInput.setText(roomName)
            // Puts the cursor after the prefilled text, for example at position 5 for a
            // five-character name.
            evNameInput.setSelection(evNameInput.text.toString().length)
        }
        if (!TextUtils.isEmpty(topicName)) {
            evTopicInput.setText(topicName)
            evTopicInput.setSelection(evTopicInput.text.toString().length)
        }
        tvEdit.setOnClickListener {
            onSubmitClick(it)
        }


    }

    /**
     * Unlike the create dialog, this method sets no listener on the close icon.
     */
    private fun initViews(view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        tvEdit = view.findViewById(R.id.tv_copy_sec)
        evNameInput = view.findViewById(R.id.bbc_room_name_input)
        evTopicInput = view.findViewById(R.id.bbc_room_topic_input)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val dm = DisplayMetrics()
            if (activity != null) {
                activity!!.windowManager.defaultDisplay.getMetrics(dm)
            }
            // The width is 80% of the display width; for example, a 1080-pixel display gives 864
            // pixels. The height wraps the content.
            val window = dialog.window
            // Dialog takes 80% of the screen width
            window?.setLayout((dm.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
    override fun showNow(manager: FragmentManager, tag: String?) {
        // Skips the call when the manager is destroyed or this fragment is already added, and
        // prints and swallows any exception from the framework call.
        if (manager.isDestroyed) return
        if (isAdded) return
        try {
            super.showNow(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Hides the soft keyboard that the inputs may have opened whenever the dialog goes away,
     * whatever closed it.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        val dialog = dialog
        if (dialog != null) {
            KeyboardUtil2.hideSoftInputForDialog(dialog)
        }
    }

    /**
     * The message and loading callbacks from EditRoomView are left empty, so nothing is shown
     * while the presenter works.
     */
    override fun showMessage(msg: String) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * Returns the context saved in onAttach; it is only non-null once the fragment is attached.
     */
    override fun getContext(): Context {
        return context!!
    }


    private fun onSubmitClick(v: View) {
        // Taps rejected by the interceptor end here, before validation or any request.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        // The name is trimmed before the check, so whitespace-only input such as "  " counts as
        // empty: it shows a toast and sends nothing.
        if(TextUtils.isEmpty(evNameInput.text.toString().trim())){
            ToastUtil.show("房间名称不能为空！")
            return
        }
        // Sends the room id, a null second argument, and the trimmed name and topic. An empty
        // topic is allowed.
        presenter?.submitRoomInfo(roomId,null,evNameInput.text.toString().trim(),evTopicInput.text.toString().trim());
    }

    override fun onSubmitResult(response: VchatResponse<Any>?) {
        // On a null or not-ok response, the toast shows the response's em text if it has one,
        // otherwise a generic failure text. After that, and also on success, the keyboard is
        // hidden and the dialog closes.
        if (response == null || !response.isOk) {
            if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("修改失败，请稍后重试")
            }
        }
        val dialog = dialog
        if (dialog != null) {
            KeyboardUtil2.hideSoftInputForDialog(dialog)
        }
        // The state-loss variant lets the dismiss go through even if the result arrives after the
        // host has saved its state.
        dismissAllowingStateLoss()
    }
}
