/*
 * An EditText that reports deletions to an optional listener by wrapping the input connection that
 * the keyboard talks to. Deletions arrive on two paths. deleteSurroundingText reports the
 * requested before and after counts. A DEL key event instead records the text length on key down
 * and reports that length with the length seen on key up. The listener's two arguments therefore
 * mean different things depending on which path fired.
 */
package com.meldatra.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText

/**
 * 能监听到软键盘删除按钮的EditText
 */
class DeleteCallbackEditText(context: Context, attrs: AttributeSet?) :
    AppCompatEditText(context, attrs) {
    var onEditTextDeleteListener: OnEditTextDeleteListener? = null

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        return DeleteInputConnection(this, super.onCreateInputConnection(outAttrs), true)
    }

    class DeleteInputConnection(
        private val editText: DeleteCallbackEditText?,
        connection: InputConnection?, fullEditor: Boolean
    ) : InputConnectionWrapper(
        connection,
        fullEditor,
    ) {

        /**
         * Holds the length recorded at DEL key down until the matching key up reads it; it starts
         * at 0.
         */
        private var lengthBeforeDelete = 0

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            //系统自带删除
            val deleted = super.deleteSurroundingText(beforeLength, afterLength)

            // This runs after super, and it fires even when deleted is false.
            editText?.onEditTextDeleteListener?.onDeleteText(beforeLength, afterLength)

            return deleted
        }


        override fun sendKeyEvent(event: KeyEvent?): Boolean {

            if (event != null) {
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {

                    //使用软键盘删除操作
                    lengthBeforeDelete = editText?.length() ?: 0
                } else if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DEL) {
                    // Stays 0 when no EditText was given, so the listener then gets the stored
                    // length paired with 0.
                    var currentLength = 0
                    if (editText != null) {
                        currentLength = editText.length()
                    }
                    // Reports the length stored at key down together with the current length, not
                    // a count of deleted characters.
                    editText?.onEditTextDeleteListener?.onDeleteText(lengthBeforeDelete, currentLength)
                }
            }
            return super.sendKeyEvent(event)
        }

    }

    interface OnEditTextDeleteListener {
        fun onDeleteText(beforeLength: Int, afterLength: Int)
    }

}
