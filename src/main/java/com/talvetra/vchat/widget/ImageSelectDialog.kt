package com.talvetra.vchat.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.talvetra.vchat.R

/**
 * Asks where a picture comes from: the album (choice 1) or the camera (choice 2). The chosen item
 * goes to the listener and the dialog closes; cancel closes it with no choice.
 */
class ImageSelectDialog : DialogFragment() {

    /**
     * This is not kept across re-creation. A dialog rebuilt from saved state has no listener until
     * setItemClickListener is called again.
     */
    private var itemClickListener: ((Int) -> Unit)? = null

    fun setItemClickListener(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_image_select, container, false)
        view.findViewById<View>(R.id.tv_image_select_album).setOnClickListener { choose(CHOICE_ALBUM) }
        view.findViewById<View>(R.id.tv_image_select_camera).setOnClickListener { choose(CHOICE_CAMERA) }
        // Cancel never calls the listener.
        view.findViewById<View>(R.id.tv_image_select_cancel).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    private fun choose(choice: Int) {
        // The dialog is dismissed first, then the listener runs. State loss is allowed so that a
        // tap after onSaveInstanceState still closes the dialog.
        dismissAllowingStateLoss()
        itemClickListener?.invoke(choice)
    }

    companion object {
        const val CHOICE_ALBUM = 1
        const val CHOICE_CAMERA = 2

        @JvmStatic
        fun newInstance(): ImageSelectDialog = ImageSelectDialog()
    }
}
