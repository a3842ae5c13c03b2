package com.talvetra.vchat.bb.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment

/**
 * Asks for a relation name in a room: confirm hands the room id and the trimmed name to the
 * listener and closes; an empty name is not handed on.
 */
class RoomRelationInputDialog : DialogFragment() {

    interface OnConfirmListener {
        fun onConfirm(roomId: String?, relationName: String)
    }

    private var roomId: String? = null
    /**
     * This is not kept in the arguments. After recreation it stays null until set again, and
     * confirm then only closes the dialog.
     */
    var listener: OnConfirmListener? = null

    companion object {
        fun newInstance(roomId: String?): RoomRelationInputDialog {
            val dialog = RoomRelationInputDialog()
            dialog.arguments = Bundle().apply { putString("roomId", roomId) }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = arguments?.getString("roomId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        val input = EditText(requireContext())
        input.hint = "输入关系名称"
        input.setSingleLine()
        root.addView(input)
        val confirm = Button(requireContext())
        confirm.text = "确定"
        confirm.setOnClickListener {
            // Null text becomes empty, and the trim makes a name of spaces count as empty.
            val name = input.text?.toString()?.trim().orEmpty()
            // With an empty name the dialog stays open and nothing is handed on.
            if (name.isNotEmpty()) {
                listener?.onConfirm(roomId, name)
                // This does not throw if the state was already saved.
                dismissAllowingStateLoss()
            }
        }
        root.addView(confirm)
        return root
    }
}
